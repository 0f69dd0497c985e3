/*
 * Stand-in for the Xiaomi game-center sign-in SDK. It reaches no account service: every login
 * answers -102 (login failed) and every exit request answers 10001 (the player confirms leaving),
 * unless a test's own call sets another answer.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();
    private int loginCode = -102;
    private MiAccountInfo account;
    private int exitCode = 10001;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(loginCode, account);
    }

    /**
     * Answers at once; the real SDK asks the player first.
     */
    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(exitCode);
    }

    /** For tests only: the answer that the next logins give. */
    public void setLoginResult(int code, MiAccountInfo account) {
        loginCode = code;
        this.account = account;
    }

    /** For tests only: the answer that the next exit requests give. */
    public void setExitCode(int code) {
        exitCode = code;
    }
}
