/*
 * Scans codes with the legacy Camera API, or from a picked gallery image, and returns the first
 * decoded text. The surface callbacks, the permission result and onResume/onPause all funnel into
 * openCamera and closeCamera, which share the camera and holder fields. The camera runs only while
 * a surface exists and the permission is granted. Each preview frame goes to zxing, and the first
 * non-null text goes to handleResult, which sets done, closes the camera and finishes.
 */
package com.fenvobex.ipaotui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.ToastUtil;

import java.io.InputStream;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 扫一扫: 相机预览的每一帧(或相册里选的图)交给 zxing 识别, 识别出的文字以 RESULT_OK 放在 "result" 里返回;
 * 不是为结果打开的且扫到网址时直接打开该网页.
 */
@ContentView(R.layout.ac_capture)
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    @ViewInject(R.id.preview_view)
    SurfaceView preview_view;
    @ViewInject(R.id.tv_title02)
    TextView tv_title02;

    Camera camera;
    SurfaceHolder holder;
    /**
     * Set once a code is read, so frames still queued after that are skipped.
     */
    boolean done = false;

    @Override
    public void initView() {
        SetTitle("扫一扫");
        tv_title02.setText("相册");
        preview_view.getHolder().addCallback(this);
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // If the user grants the request, onRequestPermissionsResult opens the camera when the
            // surface already exists; otherwise surfaceCreated does.
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Event(value = {R.id.tv_title02}, type = View.OnClickListener.class)
    private void onClick(View v) {
        // Request code 2 marks the gallery pick that onActivityResult handles.
        intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 2 && data != null && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // decodeStream gives null for data that is not an image, which is reported the
                // same way as an image without a code.
                String text = bitmap == null ? null : decode(bitmap);
                if (text != null) {
                    handleResult(text);
                } else {
                    ToastUtil.show(mActivity, "未识别到二维码");
                }
            } catch (Exception e) {
                ToastUtil.show(mActivity, "图片读取失败");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && holder != null) {
            openCamera();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        closeCamera();
    }

    private void openCamera() {
        // The guard makes repeated calls harmless: surfaceCreated, onResume and the permission
        // result can all reach here for the same camera.
        if (camera != null || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // A failure after open succeeded still releases the camera, so the next attempt can
            // open it.
            closeCamera();
            ToastUtil.show(mActivity, "无法打开相机");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed before stopping, so no frame reaches onPreviewFrame for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A surface that survived the pause is not recreated, so the camera must be reopened here;
        // otherwise surfaceCreated does it.
        if (holder != null) {
            openCamera();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (done || data == null) {
            return;
        }
        // The size is read from the camera for each frame because the byte array carries no
        // dimensions.
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            handleResult(text);
        }
    }

    /**
     * 识别一帧相机预览(YUV, 亮度在前 width*height 字节), 没有码时返回 null
     */
    public static String decode(byte[] yuv, int width, int height) {
        // The crop covers the whole frame and false means no horizontal flip. The frame is in
        // sensor orientation, since setDisplayOrientation only turns the on-screen preview.
        return decode(new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false));
    }

    /**
     * 识别一张图, 没有码时返回 null
     */
    public static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, so a 1080 by 1920 image needs about 2 million ints, roughly 8
        // MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    private static String decode(LuminanceSource source) {
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private void handleResult(String text) {
        done = true;
        closeCamera();
        intent = new Intent();
        intent.putExtra("result", text);
        setResult(RESULT_OK, intent);
        // Only when the screen was not started for a result does a web address open in ShuoMingAc,
        // while any other text is shown as a toast. The result extra is set either way and is read
        // only by a caller that asked for it.
        if (getCallingActivity() == null && (text.startsWith("http://") || text.startsWith("https://"))) {
            Intent web = new Intent(mActivity, ShuoMingAc.class);
            web.putExtra("type", 13);
            web.putExtra("title", "扫描结果");
            web.putExtra("url", text);
            startActivity(web);
        } else if (getCallingActivity() == null) {
            ToastUtil.show(mActivity, text);
        }
        ActivityUtil.FinishActivity(mActivity);
    }
}
