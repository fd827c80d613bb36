/*
 * Shows the user's accounts in a pull-to-refresh list and hands the tapped one back to the caller.
 * initView sets up the list, then getAccountList posts once and adds the parsed AccountBean list
 * to the adapter. Pull-to-refresh clears the adapter and repeats the request. Tapping a row puts
 * that row's account number in the "account" extra, sets RESULT_OK and finishes.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.AccountAdapter;
import com.fenvobex.ipaotui.bean.AccountBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_erlv)
public class MyAccountAc extends BaseActivity {

    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;
    List<AccountBean> accountBeanList;
    AccountAdapter adapter;
    @Override
    public void initView() {
        initErlv();
        getAccountList();
    }

    private void initErlv() {
        erlv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter=new AccountAdapter(mActivity);
        // The account list comes whole (no pages), so there is no load-more: it would append the
        // same accounts again.
        erlv.setAdapterWithProgress(adapter);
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
                // onSuccess only appends, so clearing first keeps a refresh from showing the old
                // rows followed by the same rows again.
                adapter.clear();
                getAccountList();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the adapter's own item list, which holds exactly what
                // getAccountList added.
                AccountBean account= adapter.getItem(position);
                intent=new Intent();
                intent.putExtra("account",account.getAccount_num());
                setResult(RESULT_OK,intent);
                ActivityUtil.FinishActivity(mActivity);
            }
        });
    }
    private void getAccountList() {
        new WebUtil().Post(null, Http.getAccountList, null, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // The reply body must be a JSON array of AccountBean objects; the TypeToken
                // carries the generic List type, which a plain class literal cannot express.
                accountBeanList=new Gson().fromJson(data, new TypeToken<List<AccountBean>>() {}.getType());
                adapter.addAll(accountBeanList);
            }

            @Override
            public void onFail(String info, String code) {
                // A failed request swaps the list for its error view instead of leaving the
                // progress view spinning.
                erlv.showError();
            }
        });
    }
}
