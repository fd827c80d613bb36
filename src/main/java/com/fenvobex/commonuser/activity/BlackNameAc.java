/*
 * Lists blacklisted runners page by page with RunnerAdapter and, after a confirm dialog, removes a
 * tapped runner through deleteBlack. ListPager calls load() to fetch a page, and getBlackList()
 * sends pager.page as read at that moment. Unlike the other lists, the reply body itself is the
 * runner array. After a successful removal the row is taken out locally without reloading the
 * list.
 */
package com.fenvobex.commonuser.activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.BaseActivity;
import com.fenvobex.ipaotui.adapter.RunnerAdapter;
import com.fenvobex.ipaotui.bean.RunnerBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.ListPager;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 骑手黑名单：列出被我拉黑的骑手，点一行确认后移出黑名单。
 */
@ContentView(R.layout.user_ac_blackname)
public class BlackNameAc extends BaseActivity {

    /**
     * 黑名单列表，参数 page(从0开始)，data 为骑手数组
     */
    public static final String getBlackList = Http.User + "getBlackList";
    /**
     * 移出黑名单，参数 runner_id
     */
    public static final String deleteBlack = Http.User + "deleteBlack";

    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;

    /**
     * Holds RunnerBean rows; both the click handler and the removal step look items up in it.
     */
    RunnerAdapter adapter;
    ListPager pager;

    @Override
    public void initView() {
        SetTitle("骑手黑名单");
        adapter = new RunnerAdapter(mActivity);
        pager = new ListPager(erlv, adapter) {
            @Override
            public void load() {
                getBlackList();
            }
        };
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // The bean is captured as final, so the dialog's callback removes the runner that
                // was tapped even if positions shift before the confirm.
                final RunnerBean bean = adapter.getItem(position);
                final MyDialog dialog = new MyDialog(mContext);
                dialog.show();
                dialog.setmContent("是否将骑手" + bean.getNick() + "移出黑名单?");
                dialog.setokClick(new DoOk() {
                    @Override
                    public void doOk() {
                        // The dialog closes before the request is sent. Only the OK callback set
                        // here leads to deletion.
                        dialog.dismiss();
                        deleteBlack(bean);
                    }
                });
            }
        });
        // The first page is fetched directly; the pager fetches the rest.
        getBlackList();
    }

    private void getBlackList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", pager.page + "");
        new WebUtil().Post(null, getBlackList, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // Parsed straight from the body as a JSON array of RunnerBean, with no "list"
                // wrapper.
                List<RunnerBean> list = new Gson().fromJson(data, new TypeToken<List<RunnerBean>>() {
                }.getType());
                adapter.addAll(list);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    private void deleteBlack(final RunnerBean bean) {
        HashMap<String, String> map = new HashMap<>();
        // runner_id is taken from the bean's user id field.
        map.put("runner_id", bean.getUser_id());
        new WebUtil().Post(null, deleteBlack, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "已移出黑名单");
                // 按对象删，位置可能已因刷新而变化
                int pos = adapter.getAllData().indexOf(bean);
                // indexOf gives -1 when the list no longer holds this bean, and then nothing is
                // removed.
                if (pos >= 0) {
                    adapter.remove(pos);
                }
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }
}
