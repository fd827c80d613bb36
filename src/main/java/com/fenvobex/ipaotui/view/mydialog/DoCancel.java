/*
 * When set on MyDialog through setcancelClick, it replaces the left button's default dismiss.
 */
package com.fenvobex.ipaotui.view.mydialog;

/**
 * 点击弹窗左边(取消)按钮的回调
 */
public interface DoCancel {
    void doCancel();
}
