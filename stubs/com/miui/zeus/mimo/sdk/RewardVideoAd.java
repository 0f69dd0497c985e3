/*
 * Stand-in for Xiaomi's Mimo ad SDK. It reaches no ad service: a load with a position id
 * succeeds, one without fails, and showing a video presents and dismisses it at once.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

public class RewardVideoAd {
    public interface RewardVideoLoadListener {
        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);

        void onAdRequestSuccess();
    }

    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onAdClick();

        void onVideoSkip();

        void onVideoComplete();

        void onVideoStart();

        void onVideoPause();

        void onReward();

        void onAdFailed(String errorMsg);

        void onAdDismissed();

        void onPicAdEnd();
    }

    public void loadAd(String posId, RewardVideoLoadListener listener) {
        if (posId == null || posId.isEmpty()) {
            listener.onAdLoadFailed(-1, "empty position id");
            return;
        }
        listener.onAdRequestSuccess();
        listener.onAdLoadSuccess();
    }

    public void showAd(Activity activity, RewardVideoInteractionListener listener) {
        listener.onAdPresent();
        listener.onAdDismissed();
    }
}
