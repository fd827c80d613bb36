/*
 * Handles getting images, uploading them and playing an order's voice message. SelectCamera and
 * takePhoto launch the camera or a gallery for result; for the camera, the target path is kept in
 * SharedUtil, and getPicPtah copies a picked image to a local file. An instance made with the full
 * constructor uploads pathList one image at a time through chained xUtils callbacks. It sends
 * either the ordered id list or an error message to the handler. downVoice downloads an order's
 * voice file into ActivityUtil.mSavePath and plays it with MediaPlayer.
 */
package com.fenvobex.ipaotui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvobex.commonlib.photopicker.PhotoPickerActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照或从相册选图、上传图片（结果经handler返回）、下载并播放订单语音。
 */
public class PhotoUtil {

    /** 相册多选时最多可选的张数，页面在建图片列表前设置 */
    public static int selectNum = 9;

    /**
     * These fields are set only by the five-argument constructor; UploadImg and its helpers need
     * all of them.
     */
    Activity mActivity;
    Handler handler;
    int what;
    /**
     * Uploads go in list order, and the returned ids keep that order.
     */
    List<String> pathList;
    int type;
    /** 图片上传接口 */
    protected String uploadUrl = Http.uploadPic;

    /**
     * This constructor leaves the upload fields null; it suits the static helpers and downVoice
     * only.
     */
    public PhotoUtil() {
    }

    /**
     * @param what     上传全部成功时发给handler的消息号，obj是按图片顺序的id列表；失败时发9999，obj是错误文字
     * @param pathList 要上传的本地图片路径
     * @param type     上传接口的type字段（图片用途）
     */
    public PhotoUtil(Activity mActivity, Handler handler, int what, List<String> pathList, int type) {
        this.mActivity = mActivity;
        this.handler = handler;
        this.what = what;
        this.pathList = pathList;
        this.type = type;
    }

    /**
     * 弹出"拍照/相册"选择。拍照的图片路径存在SharedUtil的"imgpath"，结果回到cameraCode；
     * single为true时用系统相册选一张（结果用getPicPtah读），否则多选，
     * 路径列表在结果的"select_result"里，最多selectNum - hasNum张；两者都回到photoCode。
     *
     * @param hasNum 已经选了的张数
     */
    public static void SelectCamera(final Activity activity, final int hasNum, final int cameraCode, final int photoCode, final boolean single) {
        // Item 0 is the camera; item 1 uses the system picker or the multi-picker, depending on
        // single.
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            takePhoto(activity, cameraCode);
                        } else if (single) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(intent, photoCode);
                        } else {
                            Intent intent = new Intent(activity, PhotoPickerActivity.class);
                            // At least 1 is always allowed. For example, with selectNum 9 and
                            // hasNum 4 the limit is 5, and with hasNum 9 it is still 1.
                            intent.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, Math.max(selectNum - hasNum, 1));
                            intent.putExtra(PhotoPickerActivity.EXTRA_RESULT_KEY, "select_result");
                            activity.startActivityForResult(intent, photoCode);
                        }
                    }
                })
                .show();
    }

    private static void takePhoto(Activity activity, int cameraCode) {
        // The directory is created on demand, because the camera app needs an existing file
        // location.
        File dir = new File(ActivityUtil.mSavePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The path is saved before launching, because the camera result intent does not carry it
        // when EXTRA_OUTPUT is set; the result handler reads "imgpath" back.
        SharedUtil.putString("imgpath", file.getPath());
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            // The authority must match the provider declared in the app's manifest, or
            // getUriForFile throws.
            uri = FileProvider.getUriForFile(activity, "me.fileprovider", file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The flags let the camera app write through the granted content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, cameraCode);
    }

    /**
     * 把系统相册选中的图片复制成本地文件，显示在imageView上并返回路径；读不到时返回""
     */
    public static String getPicPtah(Activity activity, Intent data, ImageView imageView) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return "";
        }
        File dir = new File(ActivityUtil.mSavePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The copy gets a time-based name, so each pick makes a new local file that later code can
        // upload by path.
        File file = new File(dir, "PICK_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return "";
            }
            // A failed read or write deletes nothing; a partial file may stay behind while "" is
            // returned.
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // Both streams are closed whether the copy finished or not.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The image is shown from the local copy, not from the content URI.
        Glide.with(activity).load(file).centerCrop().into(imageView);
        return file.getPath();
    }

    /**
     * 按顺序逐张上传pathList，全部成功后把id列表发给handler；任何一张失败就发9999并停止
     */
    public void UploadImg() {
        upload(0, new ArrayList<String>());
    }

    private void upload(final int index, final List<String> idList) {
        // Recursion stops after the last image. An empty pathList sends an empty list at once.
        if (index >= pathList.size()) {
            handler.sendMessage(handler.obtainMessage(what, idList));
            return;
        }
        // Each step builds a new multipart request with a 60-second connect timeout and re-reads
        // the credentials from SharedUtil.
        RequestParams params = new RequestParams(uploadUrl);
        params.setMultipart(true);
        params.setConnectTimeout(60000);
        // type labels what the image is for; the server field is text, so the int is turned into a
        // string.
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("user_id", SharedUtil.getString("userid"));
        params.addBodyParameter("user_token", SharedUtil.getString("usertoken"));
        params.addBodyParameter("app_v", SharedUtil.getString("app_v"));
        // Only the image at index is sent in this request; the next one starts from onSuccess.
        params.addBodyParameter("img", new File(pathList.get(index)));
        // 正式环境和WebUtil一样绑定证书
        if (!Http.ip.contains("test")) {
            params.setSslSocketFactory(WebUtil.getSSLContext(mActivity).getSocketFactory());
        }
        // The next upload is started only inside onSuccess, so requests never overlap, and idList
        // is changed by one callback at a time.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("Success".equals(json.optString("State"))) {
                        // data is itself a JSON text, so it is parsed a second time to read the
                        // id.
                        idList.add(new JSONObject(json.getString("data")).getString("id"));
                        upload(index + 1, idList);
                    } else {
                        // A non-Success State stops the chain with the server's info text; ids
                        // collected so far are not sent.
                        fail(json.optString("info"));
                    }
                } catch (JSONException e) {
                    fail("图片上传返回数据错误");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors, parsing errors and cancellation all become message 9999, each
                // with its own text.
                fail("图片上传失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                fail("图片上传已取消");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void fail(String error) {
        // 9999 is the shared failure code, separate from the success code in what; a caller that
        // uses 9999 for what cannot tell the two apart.
        handler.sendMessage(handler.obtainMessage(9999, error));
    }

    /**
     * 下载订单的语音并播放
     */
    public void downVoice(final Activity activity, String order_id) {
        RequestParams params = new RequestParams(Http.getVoice);
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("user_id", SharedUtil.getString("userid"));
        params.addBodyParameter("user_token", SharedUtil.getString("usertoken"));
        params.addBodyParameter("app_v", SharedUtil.getString("app_v"));
        if (!Http.ip.contains("test")) {
            params.setSslSocketFactory(WebUtil.getSSLContext(activity).getSocketFactory());
        }
        File dir = new File(ActivityUtil.mSavePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // One file per order id, and with auto-rename off a repeated download writes over the same
        // path.
        params.setSaveFilePath(new File(dir, "voice_" + order_id + ".amr").getPath());
        params.setAutoRename(false);
        x.http().post(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                // A new player is created for each download and released on completion or on a
                // preparation error.
                final MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(file.getPath());
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The completion listener releases the player, so each playback frees
                            // its own resources.
                            mp.release();
                        }
                    });
                    player.prepare();
                    player.start();
                } catch (IOException e) {
                    // On failure the player is released before the toast, so no MediaPlayer is
                    // left open.
                    player.release();
                    Toast.makeText(activity, "语音播放失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(activity, "语音下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
