/*
 * Reuses the PinTuanAc list screen, overriding only its activity type string and its title.
 */
package com.fenvobex.commonmall.activity;

/**
 * 秒杀：和拼团列表相同，只是活动类型为 "miaosha"。
 */
public class MiaoShaAc extends PinTuanAc {

    @Override
    public String getType() {
        return "miaosha";
    }

    @Override
    public String getTitleText() {
        return "秒杀";
    }
}
