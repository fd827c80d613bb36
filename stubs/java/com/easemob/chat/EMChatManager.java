// Stand-in for the Easemob chat SDK (not served by any registry): a plain in-process chat service (accounts, login state, connection listeners).
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accounts live in memory for the life of the process. An account this process never created
 * (it was made on the real server before) logs in with any password; a known one needs its own.
 */
public class EMChatManager {

    /** The action of the ordered broadcast that announces a new chat message. */
    public static final String NEW_MESSAGE_ACTION = "com.easemob.chat.NEW_MESSAGE";

    private static final int ERROR_INVALID_USER_NAME = -1005;
    private static final int ERROR_INVALID_PASSWORD = -1006;
    private static final int ERROR_USER_ALREADY_EXISTS = -1015;

    private static EMChatManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> accounts = new HashMap<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private String currentUser;

    private EMChatManager() {
    }

    public static synchronized EMChatManager getInstance() {
        if (instance == null) {
            instance = new EMChatManager();
        }
        return instance;
    }

    public String getNewMessageBroadcastAction() {
        return NEW_MESSAGE_ACTION;
    }

    public synchronized void createAccountOnServer(String userName, String password) throws EaseMobException {
        if (TextUtils.isEmpty(userName)) {
            throw new EaseMobException(ERROR_INVALID_USER_NAME, "用户名不能为空");
        }
        if (TextUtils.isEmpty(password)) {
            throw new EaseMobException(ERROR_INVALID_PASSWORD, "密码不能为空");
        }
        if (accounts.containsKey(userName)) {
            throw new EaseMobException(ERROR_USER_ALREADY_EXISTS, "用户已存在");
        }
        accounts.put(userName, password);
    }

    /** Answers on the main thread; on success the connection listeners hear onConnected. */
    public void login(final String userName, String password, final EMCallBack callback) {
        final int code;
        final String message;
        synchronized (this) {
            String known = accounts.get(userName);
            if (TextUtils.isEmpty(userName)) {
                code = ERROR_INVALID_USER_NAME;
                message = "用户名不能为空";
            } else if (TextUtils.isEmpty(password) || (known != null && !known.equals(password))) {
                code = ERROR_INVALID_PASSWORD;
                message = "密码错误";
            } else {
                code = 0;
                message = null;
                currentUser = userName;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    for (EMConnectionListener listener : connectionListeners) {
                        listener.onConnected();
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /** The signed-in user, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Conversations are not stored by this stand-in (it carries no messages), so there is nothing to load. */
    public void loadAllConversations() {
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public synchronized void logout() {
        currentUser = null;
    }
}
