/*
 * Stand-in for Xiaomi's Mimo ad SDK. It reaches no ad service: a load with a position id
 * succeeds, one without fails, and showing an ad opens and closes it at once.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

public class InterstitialAd {
    public interface InterstitialAdLoadListener {
        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);

        void onAdRequestSuccess();
    }

    public interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoEnd();

        void onAdClosed();

        void onRenderFail(int errorCode, String errorMsg);
    }

    public void loadAd(String posId, InterstitialAdLoadListener listener) {
        if (posId == null || posId.isEmpty()) {
            listener.onAdLoadFailed(-1, "empty position id");
            return;
        }
        listener.onAdRequestSuccess();
        listener.onAdLoadSuccess();
    }

    public void show(Activity activity, InterstitialAdInteractionListener listener) {
        listener.onAdShow();
        listener.onAdClosed();
    }
}
