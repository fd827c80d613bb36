// Stand-in for the Easemob chat UI demo (not served by any registry): the app-wide chat helper.
package com.easemob.chatuidemo;

import com.easemob.chat.EMChatManager;

public class DemoHXSDKHelper {

    private static DemoHXSDKHelper instance;

    public static synchronized DemoHXSDKHelper getInstance() {
        if (instance == null) {
            instance = new DemoHXSDKHelper();
        }
        return instance;
    }

    /** True while a user is signed in to the chat service. */
    public boolean isLogined() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
