/*
 * Shows the share-reward screen: a paged list of the user's share records fetched from the server,
 * the total reward earned, buttons that share a coupon link to social platforms, and a popup with
 * a QR code for the user. initView sets up the list and requests the first page. Load-more,
 * pull-to-refresh and a successful return from the invite screen all go through getUserShare. They
 * share the last_id page counter, the adapter and the progress HUD. The share link is the url1
 * prefix plus the user id from SharedUtil, so every share button sends the same link and text.
 */
package com.fenvobex.ipaotui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.ShareAdapter;
import com.fenvobex.ipaotui.bean.ShareBean;
import com.fenvobex.ipaotui.util.AnimatorUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_share)
public class ShareAc extends BaseActivity {

    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;


    @ViewInject(R.id.ll_up)
    LinearLayout ll_up;

    @ViewInject(R.id.tv_title02)
    TextView tv_title02;

    @ViewInject(R.id.tv_money)
    TextView tv_money;


    ShareAdapter adapter;

    AlertDialog dialog;
    ZProgressHUD pop;
    /**
     * Title and content are passed unchanged as the share text for every platform; url stays empty
     * until initView appends the stored user id to url1.
     */
    String title = "快达";
    String content = "送货快达，去哪儿都放心！优惠券大派送，分享多多，优惠多多！ ";
    String url1 = "http://api.kuaida.example/index.php?m=Home&c=AppShare&a=getCoupon&id=";
    String url = "";

    /**
     * Page counter sent to the server as "last_id". 0 means the first page, which is also the only
     * case that shows the progress HUD; each load-more adds 1, and refresh or reload resets it to
     * 0.
     */
    int last_id = 0;

    @Override
    public void initView() {
        pop = new ZProgressHUD(this);
        SetTitle("分享有奖");
        tv_title02.setText("邀请码管理");
        tv_title02.setVisibility(View.VISIBLE);
        initErlv();
        getUserShare();
        // Every share case in onClick reads this url, so shares use the link built here from the
        // user id stored at setup.
        url = url1 + SharedUtil.getString("userid");

        Log.e("分享的url",url + "===" + title + "===" + content);
    }

    /**
     * The listener is bound to the numeric ids listed here, while the switch compares against R.id
     * constants, so a click whose id matches no case does nothing.
     */
    @Event(value = {2131624117, 2131624176, 2131624360, 2131624177, 2131624361,
            2131624362, 2131624363, 2131624290, 2131624515}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                intent = new Intent(mActivity, YaoQingRenAc.class);
                // Request code 1 is what onActivityResult checks to reload the list after the
                // invite screen returns RESULT_OK.
                startActivityForResult(intent, 1);
                break;

            case R.id.tv_title02:
                intent = new Intent(mActivity, YaoQingMaAc.class);
                startActivity(intent);
                break;
            case R.id.iv_qq:
                // The four share cases differ only in the SHARE_MEDIA target; url, title and
                // content are identical.
                new SharedUtil().FenXiangHow(mActivity, SHARE_MEDIA.QQ,url,title,content);
                break;
            case R.id.iv_qqkongjian:
                new SharedUtil().FenXiangHow(mActivity, SHARE_MEDIA.QZONE,url,title,content);
                break;
            case R.id.iv_weixin:
                new SharedUtil().FenXiangHow(mActivity, SHARE_MEDIA.WEIXIN,url,title,content);
                break;
            case R.id.iv_pengyouquan:
                new SharedUtil().FenXiangHow(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE,url,title,content);
                break;
            case R.id.iv_qcode:
                popCode();
                break;

        }
    }

    /**
     * Shows the user's QR code in a centred popup and dims the activity window to 50% alpha; the
     * dismiss listener restores alpha 1.0, so the dimming lasts exactly as long as the popup.
     */
    private void popCode() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_img, null);
        PopupWindow popWin = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //更新view的状态或者使view获取焦点（设置view可点击）
        popWin.setTouchable(true);
        //设置输入法模式。 INPUT_METHOD_NEEDED 指示弹出的pop window是否需要输入法,SOFT_INPUT_ADJUST_RESIZE 软键盘需要调整屏幕pop window
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch unconsumed, so the popup handles touches
                // normally.
                return false;
            }
        });
        popWin.setBackgroundDrawable(mActivity.getResources().getDrawable(R.color.transparent));
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        //改变不透明度
        lp.alpha = 0.5f;//设值范围0.0f~1.0f 0.0f为完全透明, 1.0f为完全不透明
        mActivity.getWindow().setAttributes(lp);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                mActivity.getWindow().setAttributes(lp);
            }
        });
        //显示PopupWindow
        popWin.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // The image view is filled after the popup is shown; Glide loads the QR image
        // asynchronously for the stored user id.
        ImageView iv_code = (ImageView) contentView.findViewById(R.id.iv_code);
        Glide.with(mActivity)
                .load("http://www.kuaida.example/index.php?m=Home&c=Code&a=showQR_share&v=release&id="
                        + SharedUtil.getString("userid")).into(iv_code);

    }

    private void initErlv() {
        erlv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new ShareAdapter(mActivity);
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Advances to the next page before the request, so results append after what is
                // already in the adapter.
                last_id = last_id + 1;

                getUserShare();

            }
        });
        erlv.setAdapterWithProgress(adapter);
        // Both showing and clicking the no-more footer call resumeMore, which re-arms load-more so
        // another page is requested on the next scroll to the bottom.
        adapter.setNoMore(R.layout.view_no, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                adapter.resumeMore();
            }

            @Override
            public void onNoMoreClick() {
                adapter.resumeMore();
            }
        });
        erlv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The counter is reset and the adapter cleared before the request, so the list
                // restarts from page 0 with the HUD instead of appending duplicates.
                last_id = 0;
                adapter.clear();
                getUserShare();

            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        // Toggles ll_up by scroll position. If the list can't scroll up (-1), it is at the top and
        // ll_up is shown if gone. At the bottom nothing changes. Elsewhere, a negative dy hides
        // ll_up if visible.
        erlv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(-1)) {
                    Log.e("eee", "在顶部");
                    if (ll_up.getVisibility() == View.GONE) {
                        AnimatorUtil.ShowAnimator(ll_up);
                    }
                } else if (!recyclerView.canScrollVertically(1)) {
                    Log.e("eee", "在底部");
                } else if (dy < 0) {
                    //上滑
                    if (ll_up.getVisibility() == View.VISIBLE)
                        AnimatorUtil.HideAnimator(ll_up);
                }
            }
        });
    }

    /**
     * Posts last_id to the server. On success the JSON is parsed into a ShareBean, the reward text
     * is updated and the list items are appended; a null bean changes nothing. On failure
     * pauseMore stops the load-more footer until it is resumed.
     */
    private void getUserShare() {
        HashMap map = new HashMap<String, String>();
        map.put("last_id", last_id + "");
        if (last_id == 0)
            pop.show();
        new WebUtil().Post(pop, Http.getUserShare, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ShareBean bean = new Gson().fromJson(data, ShareBean.class);
                if (bean != null) {
                    tv_money.setText("您已赢得" + bean.getCoupon_money_gets() + "元推荐奖励");
                    // addAll appends, so pages accumulate; callers that want a fresh list clear
                    // the adapter and reset last_id first.
                    adapter.addAll(bean.getList());

                }
            }

            @Override
            public void onFail(String info, String code) {
                adapter.pauseMore();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result from the invite screen (request code 1) with RESULT_OK reloads the list
        // from page 0.
        if (requestCode == 1 && resultCode == RESULT_OK) {
                adapter.clear();
            last_id=0;
            getUserShare();

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
