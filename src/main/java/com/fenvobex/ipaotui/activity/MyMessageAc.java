/*
 * Lists the user's messages in two tabs, pages through them, and lets the user open or delete one.
 * Every load goes through getMessage, which sends the current tab type and the page counter
 * last_id and appends the parsed list to the adapter. Tab taps, pull-to-refresh and a returning
 * detail screen all reset last_id to 0 and clear the adapter before calling it, while load-more
 * increments it. requestSeq makes sure only the newest request's answer is applied. Leaving by the
 * back arrow or the back key always returns RESULT_OK to the caller.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.MessageAdapter;
import com.fenvobex.ipaotui.bean.MessageDetailBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_mymessage)
public class MyMessageAc extends BaseActivity {
    ZProgressHUD pop;

    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;

    @ViewInject(R.id.tv_yijie)
    TextView tv_yijie;
    @ViewInject(R.id.tv_yifa)
    TextView tv_yifa;

    MessageAdapter adapter;

    /**
     * "0" and "1" are the two tab values sent to the server; tv_yifa selects "0" and tv_yijie
     * selects "1".
     */
    String type = "0";

    @Override
    public void initView() {
        pop = new ZProgressHUD(this);
        initErlv();
        tv_yijie.setBackgroundResource(R.drawable.yuanjiao_right_white);
        tv_yifa.setBackgroundResource(R.drawable.yuanjiao_left_blue);
        tv_yijie.setTextColor(mActivity.getResources().getColor(R.color.txt666));
        tv_yifa.setTextColor(mActivity.getResources().getColor(R.color.white));
        // The start state matches a tap on tv_yijie: the same styles, type "1" and a fresh first
        // page.
        type = "1";
        last_id = 0;
        adapter.clear();
        getMessage();
    }

    @Event(type = View.OnClickListener.class, value = {R.id.iv_back, R.id.ll_title01, R.id.ll_title02, R.id.tv_yijie, R.id.tv_yifa})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                intent = new Intent();
                setResult(mActivity.RESULT_OK, intent);
                ActivityUtil.FinishActivity(mActivity);
                break;
            case R.id.tv_yifa:
                tv_yifa.setBackgroundResource(R.drawable.yuanjiao_left2);
                tv_yijie.setBackgroundResource(R.drawable.yuanjiao_right_blue);
                tv_yifa.setTextColor(mActivity.getResources().getColor(R.color.txt666));
                tv_yijie.setTextColor(mActivity.getResources().getColor(R.color.white));
                type = "0";
                last_id = 0;
                // The adapter is cleared before the request, so the new tab's first page does not
                // append to the old tab's items.
                adapter.clear();
                getMessage();
                break;
            case R.id.tv_yijie:
                tv_yijie.setBackgroundResource(R.drawable.yuanjiao_right_white);
                tv_yifa.setBackgroundResource(R.drawable.yuanjiao_left_blue);
                tv_yijie.setTextColor(mActivity.getResources().getColor(R.color.txt666));
                tv_yifa.setTextColor(mActivity.getResources().getColor(R.color.white));
                type = "1";
                last_id = 0;
                adapter.clear();
                getMessage();
                break;
        }

    }


    private void initErlv() {
        erlv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new MessageAdapter(mActivity);
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // last_id counts pages from 0, so the first load-more requests 1 and the next
                // requests 2.
                last_id++;
                getMessage();
            }
        });
        erlv.setAdapterWithProgress(adapter);
        adapter.setNoMore(R.layout.view_no, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                // Both callbacks put the footer back into load-more mode, so reaching the end can
                // trigger onLoadMore again instead of staying on the no-more view.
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
                last_id = 0;
                adapter.clear();
                getMessage();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MessageDetailBean bean = adapter.getItem(position);
                intent = new Intent(mActivity, MyMessageDetailAc.class);
                intent.putExtra("bean", bean);
                // onActivityResult handles request code 1 and reloads the list when the detail
                // screen reports RESULT_OK.
                startActivityForResult(intent, 1);
            }
        });

        adapter.setOnItemLongClickListener(new RecyclerArrayAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                MessageDetailBean bean = adapter.getItem(position);
                // The adapter position is captured now and used later to remove the row once the
                // server confirms.
                deleteMessage(bean.getId(), position);
                return true;
            }
        });
    }

    /**
     * Page counter sent to the server as last_id; 0 means the first page.
     */
    int last_id = 0;
    List<MessageDetailBean> messageDetailBeanList;
    /**
     * Counts requests so that only the answer to the latest one is applied.
     */
    int requestSeq = 0;

    private void getMessage() {
        // Only the first page shows the full-screen HUD; later pages rely on the list's load-more
        // footer.
        if (last_id == 0) {
            pop.show();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("last_id", "" + last_id);
        params.put("type", "" + type);
        // Each call takes a new number, and the callbacks compare it with the latest one. For
        // example, tapping tv_yifa then tv_yijie quickly issues requests 1 and 2; if reply 1
        // arrives last, it is dropped instead of adding the "0" tab's items to the "1" tab's list.
        final int seq = ++requestSeq;
        new WebUtil().Post(pop, Http.getMessage, params, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                if (seq != requestSeq) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(data);
                    // The "list" entry is read as text and parsed by Gson into message beans; a
                    // missing entry throws JSONException, and a null parse result adds nothing.
                    String jiedan = object.getString("list");
                    messageDetailBeanList = new Gson().fromJson(jiedan, new TypeToken<List<MessageDetailBean>>() {
                    }.getType());
                    if (messageDetailBeanList != null) {
                        adapter.addAll(messageDetailBeanList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String info, String code) {
                if (seq != requestSeq) {
                    return;
                }
                // Rolling back keeps the counter on the last page that loaded, so the next
                // load-more retries the failed page: a failure at 2 drops it to 1, and the retry
                // asks for 2 again.
                if (last_id > 0) {
                    last_id--;
                }
                adapter.stopMore();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == mActivity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The detail screen returns RESULT_OK after marking the message read or
                    // deleting it, so the whole list is reloaded from page 0.
                    last_id = 0;
                    adapter.clear();
                    getMessage();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void deleteMessage(final String id, final int pos) {
        String Content = "是否确定要删除这条消息?";
        final MyDialog dialog = new MyDialog(mContext);
        dialog.show();
        dialog.setmContent(Content);
        dialog.setokClick(new DoOk() {
            @Override
            public void doOk() {
                dialog.dismiss();
                HashMap<String, String> params = new HashMap<>();
                params.put("id", id);
                pop.show();
                new WebUtil().Post(pop, Http.deleteMessage, params, new WebUtil.MyCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Only this row is removed locally; the list is not reloaded.
                        adapter.remove(pos);
                    }

                    @Override
                    public void onFail(String info, String code) {

                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Matches the back arrow: RESULT_OK is set before finishing so the caller can react, and
        // the key event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            intent = new Intent();
            setResult(mActivity.RESULT_OK, intent);
            ActivityUtil.FinishActivity(mActivity);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
