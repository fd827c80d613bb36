/*
 * When set on MyDialog through setokClick, it replaces the right button's default dismiss.
 */
package com.fenvobex.ipaotui.view.mydialog;

/**
 * 点击弹窗右边(确定)按钮的回调
 */
public interface DoOk {
    void doOk();
}
