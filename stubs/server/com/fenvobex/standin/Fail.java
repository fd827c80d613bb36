// Stand-in for the app's backend (the real server can't be had): a refused request.
package com.fenvobex.standin;

/**
 * Thrown by a handler to answer {"State":"Fail","info":info,"code":code,"data":""}.
 */
public class Fail extends RuntimeException {

    /** 通用失败 */
    public static final String FAIL = "1";
    /** 未登录或登录信息无效 */
    public static final String NOT_SIGNED_IN = "1003";
    /** 账号在别的设备登录（令牌已被新的登录替换） */
    public static final String SIGNED_IN_ELSEWHERE = "1004";

    public final String info;
    public final String code;

    public Fail(String info) {
        this(info, FAIL);
    }

    public Fail(String info, String code) {
        super(info + " (" + code + ")");
        this.info = info;
        this.code = code;
    }
}
