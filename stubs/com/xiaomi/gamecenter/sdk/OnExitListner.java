/*
 * Stand-in for the Xiaomi game-center sign-in SDK: the exit callback that AntiAddictionMi
 * implements.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
