/*
 * Answers login questions from values read through SharedUtil. A missing or empty userid counts as
 * logged out, and a missing is_sub_user counts as not a sub-account.
 */
package com.fenvobex.commonlib.util;

import android.text.TextUtils;

import com.fenvobex.ipaotui.util.SharedUtil;

/**
 * 登录状态，读登录时存下的"userid"和"is_sub_user"。
 */
public class UserUtil {

    /** 存有用户id就算已登录 */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(SharedUtil.getString("userid"));
    }

    /** 企业子账户（登录时存下"is_sub_user"为"1"） */
    public static boolean is_sub_user() {
        return "1".equals(SharedUtil.getString("is_sub_user"));
    }
}
