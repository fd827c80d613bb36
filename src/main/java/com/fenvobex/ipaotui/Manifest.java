package com.fenvobex.ipaotui;

public final class Manifest {
    /**
     * Permission names built on the app package com.fenvobex.ipaotui, one per push channel.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.fenvobex.ipaotui.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE="com.fenvobex.ipaotui.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE="com.fenvobex.ipaotui.permission.MIPUSH_RECEIVE";
    }
}
