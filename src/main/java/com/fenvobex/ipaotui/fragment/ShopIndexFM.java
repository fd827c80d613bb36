/*
 * Shows one seller's profile and lets the user map, dial or share it as a QR code. initData reads
 * the seller from the host activity's "sellersBean" intent extra, fills the injected views and
 * starts downloading the seller picture to a file. The download callback decodes that file into
 * the shared bitmap field. code() needs that bitmap: it shrinks it to a centre logo and draws it
 * into a QR code of the seller's share link. onDestroy recycles both bitmaps.
 */
package com.fenvobex.ipaotui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.MapShopAc;
import com.fenvobex.ipaotui.bean.SellersBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.AddressUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.HttpDownLoadUtils;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.view.ImageViewRoundOval;
import com.fenvobex.ipaotui.view.MyRatingBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frag_shopindex)
public class ShopIndexFM extends Fragment {
    @ViewInject(R.id.iv_pic)
    ImageViewRoundOval iv_pic;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_sales)
    TextView tv_sales;
    @ViewInject(R.id.tv_min_price)
    TextView tv_min_price;
    @ViewInject(R.id.rb_server)
    MyRatingBar rb_server;
    @ViewInject(R.id.tv_pingfen)
    TextView tv_pingfen;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_distance)
    TextView tv_distance;
    @ViewInject(R.id.tv_peisongfei)
    TextView tv_peisongfei;
    @ViewInject(R.id.tv_notice)
    TextView tv_notice;

    /**
     * Captured in onCreate so initData and the click handlers can use the host activity for the
     * intent extra, Glide, toasts and starting activities.
     */
    public Activity mActivity;
    SellersBean sellersBean;
    Intent intent;
    /**
     * QR code built by code(); handed to SharedUtil for sharing and recycled in onDestroy.
     */
    Bitmap mBitmap;
    String url;
    /**
     * Half the side of the square logo pasted into the QR code, so the logo is 2 * 25 = 50 pixels
     * wide and high.
     */
    int iv_halfWidth = 25;
    /**
     * Seller picture decoded once the download finishes; it stays null until then, and while it is
     * null code() does nothing.
     */
    Bitmap bitmap;
    /**
     * Path the seller picture is downloaded to, rebuilt on each down() call.
     */
    String picpath = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout named by @ContentView and fills every @ViewInject field, so
        // the views exist before onActivityCreated runs initData.
        return x.view().inject(this, inflater, container);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public void initData() {
        // The host activity must put a SellersBean under "sellersBean"; every later line in this
        // class reads from it.
        sellersBean = mActivity.getIntent().getParcelableExtra("sellersBean");

        Log.e("name", sellersBean.getSeller_name());
        Glide.with(mActivity).load(sellersBean.getPic_hd()).error(R.mipmap.ic_launcher).into(iv_pic);
        tv_name.setText(sellersBean.getSeller_name());
        tv_sales.setText("销量" + sellersBean.getSales());
        tv_min_price.setText(sellersBean.getMin_price() + "元起送");
        // An empty service score falls back to "0"; any other value must parse as a float or
        // Float.valueOf throws.
        String service = "0";
        if (TextUtils.isEmpty(sellersBean.getService())) {
            service = "0";

        } else {
            service = sellersBean.getService();
        }
        rb_server.setRating(Float.valueOf(service));
        tv_pingfen.setText(service + "分");
        tv_address.setText("" + sellersBean.getAddress());
        tv_time.setText(sellersBean.getSell_time());
        // Passes the distance view and the seller position as a "longitude,latitude" string.
        AddressUtil.juli(tv_distance, sellersBean.getLongitude() + "," + sellersBean.getLatitude(), 1);
        String s = "";
        if (TextUtils.isEmpty(sellersBean.getNotice())) {
            s = "";
        } else {
            s = sellersBean.getNotice();
        }
        tv_notice.setText("" + s);

        // The picture is fetched only when the seller has one, which is also the condition the
        // share button checks.
        if (!TextUtils.isEmpty(sellersBean.getPic_hd())) {
            down(sellersBean.getPic_hd());
        }


    }

    @Event(type = View.OnClickListener.class, value = {2131624533, 2131624084, 2131624534, 2131624535, 2131624536})
    private void onClick(View v) {
        // Dispatches by view id to the map, dial, share and help actions.
        switch (v.getId()) {
            case R.id.tv_address://地址信息
                // Opens the map screen with the seller's coordinates and name as extras.
                intent = new Intent(mActivity, MapShopAc.class);
                intent.putExtra("lat", sellersBean.getLatitude());
                intent.putExtra("lng", sellersBean.getLongitude());
                intent.putExtra("name", sellersBean.getSeller_name());
                startActivity(intent);
                break;
            case R.id.iv_phone://电话号码
                if (TextUtils.isEmpty(sellersBean.getPhone())) {
                    ToastUtil.show(mActivity, "电话号码为空");
                } else {
                    // ACTION_DIAL only opens the dialer with the number filled in. The
                    // resolveActivity check skips the launch on devices with no app to handle it,
                    // instead of throwing.
                    intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + sellersBean.getPhone()));
                    if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                        mActivity.startActivity(intent);
                    }
                }
                break;
            case R.id.ll_code:
                // Share link for this seller; it becomes the QR code content in code().
                url = "http://m.shop-share.example/mall/shop?id=" + sellersBean.getSeller_id();
                if (!TextUtils.isEmpty(sellersBean.getPic_hd())) {
                    code();
                } else {
                    ToastUtil.show(mActivity, "商家还没有上传店铺头像，无法分享");
                }

                break;
            case R.id.ll_help:
                // Help contact goes through Http.callphone with a fixed number.
                Http.callphone(mActivity, "4000000000");
                break;
        }
    }


    /**
     * Shrinks the downloaded picture to the 50x50 logo size, then encodes the share URL into a QR
     * code with the logo in its centre and shares it. Example: a 200x100 picture gets sx = 50 /
     * 200 = 0.25 and sy = 50 / 100 = 0.5, giving 50x50.
     */
    private void code() {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            float sx = (float) 2 * iv_halfWidth / bitmap.getWidth();
            float sy = (float) 2 * iv_halfWidth / bitmap.getHeight();
            matrix.setScale(sx, sy);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            try {
                mBitmap = createBitmap(new String(url.getBytes(), "ISO-8859-1"));

                if (mBitmap != null) {
                    new SharedUtil().FenXiangImage(mActivity, mBitmap);
                }
            } catch (WriterException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Encodes content as a 300x300 QR code and copies it into an int pixel array. Modules set in
     * the matrix become opaque black and the rest opaque white, except in the centre square, which
     * takes pixels from the scaled logo in the bitmap field.
     */
    private Bitmap createBitmap(String content) throws WriterException {

        BitMatrix mBitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
        int w = mBitMatrix.getWidth();
        int h = mBitMatrix.getHeight();
        int halfw = w / 2;
        int halfh = h / 2;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int outputOffset = y * w;
            for (int x = 0; x < w; x++) {
                // With w = h = 300 and halfw = halfh = 150, the strict bounds select x and y from
                // 126 to 174. The logo is read at x - 125, which is 1 to 49, inside the 50-pixel
                // logo.
                if (x > halfw - iv_halfWidth && x < halfw + iv_halfWidth && y > halfh - iv_halfWidth && y < halfh + iv_halfWidth) {
                    pixels[outputOffset + x] = bitmap.getPixel(x - halfw + iv_halfWidth, y - halfh + iv_halfWidth);
                } else {
                    if (mBitMatrix.get(x, y)) {
                        pixels[outputOffset + x] = 0xff000000;
                    } else {
                        pixels[outputOffset + x] = 0xffffffff;
                    }
                }
            }
        }
        // This local bitmap shadows the logo field; only the new QR image is returned.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

        return bitmap;
    }

    /**
     * Downloads the picture at downappurl to a fixed file under ActivityUtil.mSavePath. When the
     * transfer ends, the file is decoded into the bitmap field for code().
     */
    private void down(String downappurl) {


        Log.e("downappurl", "" + downappurl);

        new HttpDownLoadUtils();

        picpath = ActivityUtil.mSavePath + "/shareshop.JPEG";
        // Deleting an existing file first stops a picture left by an earlier download from being
        // decoded as this seller's.
        File file = new File(picpath);
        if (file.exists()) {
            file.delete();
        }
        HttpDownLoadUtils.DownLoadFile(downappurl, picpath, new Callback.ProgressCallback<File>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {

            }

            // onFinished is where the file is decoded, and it stays empty on error.
            @Override
            public void onFinished() {
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                newOpts.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeFile(picpath);
                // nothing to decode when the download failed
                if (bitmap == null) {
                    return;
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // The second decode reads the file at full size (sample size 1) and replaces the
                // bitmap field.
                newOpts.inJustDecodeBounds = false;
                newOpts.inSampleSize = 1;
                bitmap = BitmapFactory.decodeFile(picpath, newOpts);
            }

            @Override
            public void onLoading(long arg0, long arg1, boolean arg2) {


            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onSuccess(File result) {


            }

            @Override
            public void onWaiting() {

            }

        });
    }

    /**
     * Frees the native memory of the QR bitmap and the seller picture when the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBitmap != null) {
            mBitmap.recycle();
        }

        if (bitmap != null) {
            bitmap.recycle();
        }
    }

}
