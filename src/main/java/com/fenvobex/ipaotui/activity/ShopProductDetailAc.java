/*
 * Shows one seller's page from a SellersBean passed in the launching Intent: the title, a flipping
 * strip of promotions and notice, a favorite toggle, and three fragment pages kept in step with a
 * TabLayout. initView reads the bean and fills the header, then initData2 builds the pager. The
 * favorite state lives in isfavorite, which is read from the bean at start and flipped only after
 * the server answers. While ll_shoptitle is hidden, tab changes, page changes and the back key
 * send a "GoodsDetail" broadcast, and a tap on tv_newnum opens a dialog with the notice and
 * numbered promotions.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.FragmentAdapter;
import com.fenvobex.ipaotui.adapter.MyPagerAdapter;
import com.fenvobex.ipaotui.bean.PromotionBean;
import com.fenvobex.ipaotui.bean.SellersBean;
import com.fenvobex.ipaotui.fragment.ShopIndexFM;
import com.fenvobex.ipaotui.fragment.ShopMenuFM;
import com.fenvobex.ipaotui.fragment.ShopPingJiaFM;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.CircleImageView;
import com.fenvobex.ipaotui.view.FlipTextView;
import com.fenvobex.ipaotui.view.dialog.BaseAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 商家主页
@ContentView(R.layout.ac_shopproductdetail)
public class ShopProductDetailAc extends BaseActivity {

    @ViewInject(R.id.tv_newuser)
    FlipTextView tv_newuser;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.img_search)
    ImageView img_search;
    @ViewInject(R.id.tablayout)
    TabLayout tablayout;
    @ViewInject(R.id.myviewpager)
    ViewPager myviewpager;
    @ViewInject(R.id.iv_newuser)
    ImageView iv_newuser;
    @ViewInject(R.id.tv_newnum)
    TextView tv_newnum;
    @ViewInject(R.id.ll_newuser)
    LinearLayout ll_newuser;
    @ViewInject(R.id.ll_notice)
    LinearLayout ll_notice;
    @ViewInject(R.id.tv_notice)
    TextView tv_notice;
    @ViewInject(R.id.ll_shoptitle)
    LinearLayout ll_shoptitle;
    /**
     * Read from the Intent extra "BuyForMe", 0 when absent; nothing else in this class reads it.
     */
    int BuyForMe;

    SellersBean sellersBean;
    private ArrayList<Fragment> mFragments;
    FragmentAdapter fragmentAdapter;
    /**
     * Listener handed to the flip strip; a tap on an item does nothing.
     */
    private FlipTextView.ItemDataListener itemDataListener = new FlipTextView.ItemDataListener() {
        @Override
        public void onItemClick(int position) {

        }

    };

    @Override
    public void initView() {

        // The Intent must carry a "sellersBean" extra; without it this is null and the next line
        // throws.
        sellersBean = getIntent().getParcelableExtra("sellersBean");
        tv_title.setText(sellersBean.getSeller_name());
        BuyForMe = getIntent().getIntExtra("BuyForMe", 0);
        // A null or empty notice becomes "", so it is neither shown as text nor added to the strip
        // below.
        String notice = TextUtils.isEmpty(sellersBean.getNotice()) ? "" : sellersBean.getNotice();
        tv_notice.setText(notice + "");
        // Strip items come in this order: each promotion's info, then the notice last, so two
        // promotions and a notice give three items.
        List<String> datas = new ArrayList<>();
        if (sellersBean.getPromotion() != null && sellersBean.getPromotion().size() > 0) {
            for (int i = 0; i < sellersBean.getPromotion().size(); i++) {
                datas.add( sellersBean.getPromotion().get(i).getInfo());
            }
        }
        if (!TextUtils.isEmpty(notice)){
            datas.add(notice);
        }
        // With no promotions and no notice, the whole strip row is hidden.
        if (datas.size() > 0) {
            tv_newuser.setData(datas, itemDataListener, ll_newuser);
            tv_newnum.setText("活动与公告");
            ll_newuser.setVisibility(View.VISIBLE);
        } else {
            ll_newuser.setVisibility(View.GONE);
        }
        //判断是否收藏
        img_search.setVisibility(View.VISIBLE);
        // The favorite flag must be non-null; only the exact string "1" counts as favorited, and
        // isfavorite is seeded here so Favorite() knows which request to send.
        if (sellersBean.getFavorite().equals("1")) {
            img_search.setImageResource(R.mipmap.shopfavorite_on);
            isfavorite = true;
        } else {
            img_search.setImageResource(R.mipmap.shopfavorite_off);
            isfavorite = false;
        }

        initData2();
        Log.e("id", "" + sellersBean.getSeller_id());
        Log.e("sellersBean", "" + new Gson().toJson(sellersBean).toString());
    }

    /**
     * Current favorite state, kept in step with the icon and changed only on a successful server
     * reply.
     */
    boolean isfavorite = false;

    /**
     * Tab titles, index-matched to the three fragments added in initData2.
     */
    public String[] mTitles = {"菜单", "评价", "店铺"};

    /**
     * The page order menu, reviews, shop must stay matched to mTitles by index.
     */
    public void initData2() {
        mFragments = new ArrayList<>();
        mFragments.add(new ShopMenuFM());
        mFragments.add(new ShopPingJiaFM());
        mFragments.add(new ShopIndexFM());
        myviewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles));
        myviewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When the shop title bar is hidden, a page change first broadcasts "GoodsDetail";
                // the matching tab is then selected so the tabs follow the page.
                if (ll_shoptitle.getVisibility() == View.GONE) {
                    Intent intent = new Intent("GoodsDetail");
                    sendBroadcast(intent);
                }
                tablayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Same broadcast rule as the page listener; the pager then moves to the tapped
                // tab's index.
                if (ll_shoptitle.getVisibility() == View.GONE) {
                    Intent intent = new Intent("GoodsDetail");
                    sendBroadcast(intent);
                }
                myviewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Links the tab strip to the pager so tabs are built from the adapter's titles.
        tablayout.setupWithViewPager(myviewpager);
    }

    /**
     * When true, leaving through back sets RESULT_OK with an empty Intent for the caller.
     */
    boolean isChange = false;

    @Event(value = {R.id.iv_back, R.id.img_search, R.id.tv_newnum}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // While isChange is false the result is left unset before finishing.
                if (isChange) {
                    intent = new Intent();
                    setResult(RESULT_OK, intent);
                }
                ActivityUtil.FinishActivity(mActivity);
                break;
            case R.id.img_search://收藏
                Favorite();

                break;
            case R.id.tv_newnum:
                notice();
                break;
        }
    }

    /**
     * Picks the request from the current state: not favorited posts to addFavorite, favorited
     * posts to deleteFavorite, with seller_id as the only parameter.
     */
    private void Favorite() {
        HashMap<String, String> params = new HashMap<>();
        params.put("seller_id", sellersBean.getSeller_id());
        String url;
        if (!isfavorite) {
            url = Http.addFavorite;
        } else {
            url = Http.deleteFavorite;
        }
        WebUtil webUtil = new WebUtil();
        webUtil.Post(null, url, params, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // The icon and toast are chosen from the old state, and only then is isfavorite
                // flipped, so false shows the "on" icon and "收藏成功", then becomes true.
                if (!isfavorite) {
                    img_search.setImageResource(R.mipmap.shopfavorite_on);
                    ToastUtil.show(mActivity, "收藏成功");
                } else {
                    img_search.setImageResource(R.mipmap.shopfavorite_off);
                    ToastUtil.show(mActivity, "取消收藏成功");
                }
                isfavorite = !isfavorite;
                isChange = false;
            }

            // On failure the state, the icon and isChange all stay as they were.
            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    /**
     * A fresh dialog is built on each tap.
     */
    private void notice() {
        NoticeDailog noticeDailog = new NoticeDailog(mContext);
        noticeDailog.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back finishes only while the title bar is visible; when it is hidden, back only
            // broadcasts "GoodsDetail" and the screen stays open. Either way the key is consumed.
            if (ll_shoptitle.getVisibility() == View.VISIBLE) {
                if (isChange) {
                    intent = new Intent();
                    setResult(RESULT_OK, intent);
                }
                ActivityUtil.FinishActivity(mActivity);
            } else if (ll_shoptitle.getVisibility() == View.GONE) {
                Intent intent = new Intent("GoodsDetail");
                sendBroadcast(intent);
            }
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Dialog filled from the outer activity's sellersBean, showing avatar, name, notice and
     * numbered promotions.
     */
    private class NoticeDailog extends BaseAlertDialog {

        Context mContext;

        public NoticeDailog(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public View initView() {

            View v = View.inflate(mContext, R.layout.dialog_notice, null);
            CircleImageView iv_head = (CircleImageView) v.findViewById(R.id.iv_head);
            TextView tv_sellername = (TextView) v.findViewById(R.id.tv_sellername);
            TextView tv_news = (TextView) v.findViewById(R.id.tv_news);
            TextView tv_notices = (TextView) v.findViewById(R.id.tv_notices);
            TextView tv_close = (TextView) v.findViewById(R.id.tv_close);
            Glide.with(mActivity).load(sellersBean.getPic_url()).centerCrop().into(iv_head);
            tv_sellername.setText("" + sellersBean.getSeller_name());
            tv_notices.setText(TextUtils.isEmpty(sellersBean.getNotice()) ? "" : sellersBean.getNotice());
            String news = "";
            if (sellersBean.getPromotion() != null && sellersBean.getPromotion().size() > 0) {
                for (int i = 0; i < sellersBean.getPromotion().size(); i++) {
                    // Numbers start at 1 and sit directly before the text, one per line, so
                    // promotions "A" and "B" give "1A\n2B\n".
                    news += (i + 1) + sellersBean.getPromotion().get(i).getInfo() + "\n";
                }
            }
            tv_news.setText(news);

            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Close only dismisses the dialog; nothing else changes.
                    dismiss();
                }
            });

            return v;
        }
    }
}
