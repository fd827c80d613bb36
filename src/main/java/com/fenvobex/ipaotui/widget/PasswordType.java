package com.fenvobex.ipaotui.widget;

/**
 * 密码类型
 * 
 */
public enum PasswordType {
    /**
     * 数字
     */
    NUMBER,

    /**
     * 文本 对用户隐藏
     */
    TEXT,

    /**
     * 文本 对用户 可见
     */
    TEXTVISIBLE,

    /**
     * 网络类型
     */
    TEXTWEB
}
