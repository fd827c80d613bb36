/*
 * Push-notification activity that gives HomeAc to its base class as the screen to open when a
 * notification is tapped.
 */
package com.fenvobex.ipaotui.activity;

import com.fenvobex.commonlib.activity.MipushTestActivity;

public class UMPushAc  extends MipushTestActivity{

    @Override
    public Class<?> clickGotoActivity() {
        return HomeAc.class;
    }
}
