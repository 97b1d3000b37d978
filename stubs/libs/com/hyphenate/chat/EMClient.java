/*
 * Stand-in for the Hyphenate chat SDK's EMClient (the served SDK needs native libraries and the
 * vendor's server): a small in-process chat service with static in-memory state. It keeps the
 * accounts and the logged-in user; login and logout check that state and call their callback
 * back on the main thread, so callers may touch views and show toasts in it.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMClient {

    private static final int ERROR_AUTHENTICATION_FAILED = 202;
    private static final int ERROR_USER_NOT_FOUND = 204;

    private static final EMClient instance = new EMClient();

    /** user name -> password */
    private final Map<String, String> accounts = new HashMap<String, String>();
    private String currentUser;
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    /** Blocking; throws for a name that is already taken. */
    public synchronized void createAccount(String username, String password) throws HyphenateException {
        if (accounts.containsKey(username)) {
            throw new HyphenateException("用户名已存在");
        }
        accounts.put(username, password);
    }

    public void login(String username, String password, final EMCallBack callback) {
        final int code;
        final String error;
        synchronized (this) {
            String stored = accounts.get(username);
            if (stored == null) {
                code = ERROR_USER_NOT_FOUND;
                error = "用户不存在";
            } else if (!stored.equals(password)) {
                code = ERROR_AUTHENTICATION_FAILED;
                error = "密码错误";
            } else {
                code = 0;
                error = null;
                currentUser = username;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(code, error);
                }
            }
        });
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /** The logged-in user's name, null when no one is logged in. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
