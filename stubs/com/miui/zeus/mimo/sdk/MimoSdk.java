/*
 * Stand-in for Xiaomi's Mimo ad SDK. It reaches no ad service: init always succeeds.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public class MimoSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, InitCallback callback) {
        callback.success();
    }
}
