/*
 * Three lifecycle callbacks all go through lazyLoad: activity created, visible-hint change, and
 * hidden change. onLoazyLoad fires only when the view is bound, not yet loaded for this view,
 * user-visible and not hidden. onDestroyView clears both flags and unbinds ButterKnife, so the
 * next view created loads once again.
 */
package com.fenvobex.commonlib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 懒加载的 Fragment 基类：填充 getLayout() 的布局并用 ButterKnife 绑定，
 * 等页面第一次真正可见（未被 hide，在 ViewPager 里是当前页）时才调用一次 onLoazyLoad()。
 * 视图重建后，再次可见时重新加载。
 */
public abstract class BaseLazyFragmnet extends Fragment {
    public Activity mActivity;
    public Context mContext;
    public Intent intent;
    public String TAG = "";
    private Unbinder unbinder;
    /**
     * 视图已创建并绑定
     */
    private boolean isPrepared;
    /**
     * 本次视图已加载过
     */
    private boolean isLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = getActivity();
        TAG = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        unbinder = ButterKnife.bind(this, view);
        isPrepared = true;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lazyLoad();
    }

    private void lazyLoad() {
        // In a ViewPager, setUserVisibleHint(true) can arrive before onCreateView. isPrepared is
        // still false then, so nothing loads, and the later onActivityCreated call performs the
        // load. isLoaded stops a second call, for example a hint toggled back to true.
        if (isPrepared && !isLoaded && getUserVisibleHint() && !isHidden()) {
            isLoaded = true;
            onLoazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
        // Both flags reset here, so a recreated view is treated as unloaded and loads again when
        // it next becomes visible.
        isLoaded = false;
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public abstract int getLayout();

    /**
     * 第一次可见时调用，视图已绑定
     */
    protected abstract void onLoazyLoad();
}
