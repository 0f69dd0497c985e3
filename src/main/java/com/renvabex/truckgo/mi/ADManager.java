/*
 * Turns numeric ad commands from the static geneAD entry point into messages for a Handler built
 * in the constructor. Interstitial and reward-video requests walk strADIndex, a string of network
 * digits, stop at the first network that shows an ad, and then rotate the list. Only the MI
 * network can show anything here: it loads an interstitial and a reward video once in createADs
 * and reloads each after it closes or fails. A readiness check is asynchronous: geneAD with code 3
 * or 5 queues a check, and a later geneAD with code 7 or 8 reads the stored result. The
 * constructor must run before geneAD, and init must run before any ad can load.
 */
package com.renvabex.truckgo.mi;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.RewardVideoAd;

public class ADManager {
    private static final String TAG = "ADManager";
    private static final String VER = "1.08";
    /**
     * Network indices are single digits inside strADIndex. ADMOB2 (3) is rewritten to ADMOB (0) by
     * init and createADs, so 3 never reaches the show loops.
     */
    private static final int AD_IDX_ADMOB = 0;
    private static final int AD_IDX_REM1 = 1;
    private static final int AD_IDX_GDT = 2;
    private static final int AD_IDX_ADMOB2 = 3;
    private static final int AD_IDX_TT = 4;
    private static final int AD_IDX_CB = 5;
    private static final int AD_IDX_MI = 6;
    /**
     * Commands accepted by geneAD. Codes 1 to 6 are also posted as Handler message codes, while 7
     * and 8 only return a stored result.
     */
    private static final int AD_CODE_BA_HIDE = 1;
    private static final int AD_CODE_BA_SHOW = 2;
    private static final int AD_CODE_IT_CHECK = 3;
    private static final int AD_CODE_IT_SHOW = 4;
    private static final int AD_CODE_VD_CHECK = 5;
    private static final int AD_CODE_VD_SHOW = 6;
    private static final int AD_CODE_IT_RET = 7;
    private static final int AD_CODE_VD_RET = 8;
    /**
     * Static and replaced by each constructor, so geneAD posts to the Handler of the most recently
     * built instance and needs one to exist.
     */
    private static Handler handler;
    Activity context = null;
    /**
     * Remembers the last banner request so that updateBanners can reapply it.
     */
    private int lastAdVisible = View.GONE;
    private static int adIndex;
    private static String paraAppId = "", paraBanId = "", paraInterId = "", paraVideoId = "";
    private static int paraInt1, paraInt2, paraInterInterval, paraInt4;
    /**
     * Written on the Handler's thread by check messages and read by geneAD codes 7 and 8. A read
     * made right after queuing a check can return the previous result if the message has not run
     * yet.
     */
    private static int itResult, videoResult;
    public int magic_code = 1;

    /**
     * In seconds. Used when paraInterInterval is zero or negative.
     */
    private static int min_interstitial_interval = 60;
    /**
     * Starts at class load, so the interstitial interval also applies to the very first
     * interstitial. With 60 s, nothing shows in the first minute.
     */
    private static long lastAdTick = System.currentTimeMillis();
    // each decimal digit selects an ad network, in priority order
    private static String strADIndex = "";

    public ADManager() {
        Log.w(TAG, "version:" + VER);
        this.magic_code = this.magic_code * 11;

        // The no-argument Handler binds to the Looper of the thread that runs this constructor,
        // and all ad calls below run on that thread in message order.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case AD_CODE_BA_HIDE:
                        hideBanners();
                        lastAdVisible = View.GONE;
                        break;
                    case AD_CODE_BA_SHOW:
                        // Hides any current banner first, so only one network's banner can be up
                        // after the loop.
                        hideBanners();
                        for (int i = 0; i < strADIndex.length(); i++) {
                            // Subtracting '0' turns a digit character into its network index, e.g.
                            // '6' becomes 6. The loop stops at the first network that reports a
                            // banner shown.
                            if (showBanner(strADIndex.charAt(i) - '0')) break;
                        }
                        lastAdVisible = View.VISIBLE;
                        break;
                    case AD_CODE_IT_CHECK:
                        // Reset to 0 before the check, so the result is 1 only while the MI
                        // interstitial is loaded. A failed load (-1) starts a reload, which a
                        // later check can see once it succeeds.
                        itResult = 0;
                        if (mMIInterstitialAd != null) {
                            if (miInterReady == 1) itResult = 1;
                            else if (miInterReady == -1) miLoadInterstitial();
                        }
                        break;
                    case AD_CODE_IT_SHOW:
                        for (int i = 0; i < strADIndex.length(); i++) {
                            if (showInterstitial(strADIndex.charAt(i) - '0')) break;
                        }
                        // Rotation happens even when no network showed an ad, so the next request
                        // starts from the next network either way.
                        wrapIndex();
                        break;
                    case AD_CODE_VD_CHECK:
                        videoResult = 0;
                        if (mMIRewardVideoAd != null) {
                            if (miRewardReady == 1) videoResult = 1;
                            else if (miRewardReady == -1) miLoadRewardAd();
                        }
                        break;
                    case AD_CODE_VD_SHOW:
                        for (int i = 0; i < strADIndex.length(); i++) {
                            if (showRewardVideoAd(strADIndex.charAt(i) - '0')) break;
                        }
                        wrapIndex();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    // rotates the network order so the next request starts with another network
    public void wrapIndex() {
        if (strADIndex.length() < 2) return;
        String s = strADIndex.substring(0, 1);
        strADIndex = strADIndex.substring(1) + s;
        Log.i(TAG, "strADIndex: " + strADIndex);
    }

    /**
     * Reapplies the last state: a hide runs directly on the calling thread, while a show is queued
     * to the Handler.
     */
    public void updateBanners() {
        if (lastAdVisible == View.GONE) {
            hideBanners();
        }
        if (lastAdVisible == View.VISIBLE) {
            handler.sendEmptyMessage(AD_CODE_BA_SHOW);
        }
    }

    public void hideBanners() {
    }

    public boolean showBanner(int network) {
        Log.i(TAG, "showBanner: " + network);
        return false;
    }

    /**
     * Returns true only for the MI index with a loaded interstitial. False lets the caller's loop
     * try the next digit.
     */
    public boolean showInterstitial(int network) {
        Log.i(TAG, "showInterstitial: " + network);
        boolean shown = false;
        if (network == AD_IDX_MI && mMIInterstitialAd != null) {
            if (miInterReady == 1) {
                miShowInterstitial();
                shown = true;
            }
        }
        return shown;
    }

    /**
     * Same rule as showInterstitial, but for the MI reward video and its own readiness flag.
     */
    public boolean showRewardVideoAd(int network) {
        Log.i(TAG, "showRewardVideoAd: " + network);
        boolean shown = false;
        if (network == AD_IDX_MI && mMIRewardVideoAd != null) {
            if (miRewardReady == 1) {
                miShowRewardAd();
                shown = true;
            }
        }
        return shown;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Returning false tells the caller that this class did not handle the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onDestroy() {
    }

    /**
     * Returns 1 unless a branch sets another value. For codes 7 and 8 it returns the last check
     * result, and for code 3 it returns 0 while the interval has not yet passed.
     */
    public static int geneAD(int id) {
        int ret = 1;
        if (id == AD_CODE_BA_HIDE) {
            handler.sendEmptyMessage(AD_CODE_BA_HIDE);
        } else if (id == AD_CODE_BA_SHOW) {
            handler.sendEmptyMessage(AD_CODE_BA_SHOW);
        } else if (id == AD_CODE_IT_RET) {
            ret = itResult;
        } else if (id == AD_CODE_VD_RET) {
            ret = videoResult;
        } else if (id == AD_CODE_IT_CHECK) {
            // A non-positive interval falls back to min_interstitial_interval.
            int miItInterval = paraInterInterval;
            if (miItInterval <= 0) miItInterval = min_interstitial_interval;
            // Example: with paraInterInterval = 30, checks return 0 for 30000 ms after the last
            // show request.
            if ((System.currentTimeMillis() - lastAdTick) < miItInterval * 1000) {
                ret = 0;
            } else {
                // Returns 1 here, which only means the check was queued. The real readiness comes
                // from a later call with code 7.
                handler.sendEmptyMessage(AD_CODE_IT_CHECK);
            }
        } else if (id == AD_CODE_VD_CHECK) {
            // Reward videos have no interval, so a video check is always queued.
            handler.sendEmptyMessage(AD_CODE_VD_CHECK);
        } else if (id == AD_CODE_IT_SHOW) {
            int miItInterval = paraInterInterval;
            if (miItInterval <= 0) miItInterval = min_interstitial_interval;
            // An early return leaves lastAdTick unchanged, so a refused request does not extend
            // the wait.
            if ((System.currentTimeMillis() - lastAdTick) < miItInterval * 1000) return ret;
            // The interval restarts before any network tries to show. A request where no network
            // is ready still blocks interstitials for the full interval.
            lastAdTick = System.currentTimeMillis();
            handler.sendEmptyMessage(AD_CODE_IT_SHOW);
        } else if (id == AD_CODE_VD_SHOW) {
            handler.sendEmptyMessage(AD_CODE_VD_SHOW);
        }
        return ret;
    }

    public void init(Activity context,
                     int index,
                     String appId, //APPID
                     String banId, //BANNER
                     String interId, //INTERSTITIAL
                     String videoId, //Video
                     int int1,
                     int int2,
                     int interInterval, //interstitial间隔时间,单位秒
                     int int4
    ) {
        // Only the first call with a non-null Activity takes effect. A null Activity leaves this
        // guard open for a later call.
        if (this.context != null) return;

        this.context = context;
        adIndex = index;
        paraAppId = appId;
        paraBanId = banId;
        paraInterId = interId;
        paraVideoId = videoId;
        paraInt1 = int1;
        paraInt2 = int2;
        paraInterInterval = interInterval;
        paraInt4 = int4;

        // An int has no leading zeros, so AdMob can lead the list only when given as 3: index 36
        // becomes "06".
        strADIndex = String.valueOf(adIndex);
        strADIndex = strADIndex.replace(String.valueOf(AD_IDX_ADMOB2), String.valueOf(AD_IDX_ADMOB));

        createADs();
    }

    /**
     * Keeps a 6.4:1 banner shape. In landscape, a screen 1080 high gives 691 x 108. In portrait, a
     * screen 1080 wide gives 864 x 135.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(screenSize);
        if (screenSize.x > screenSize.y) {
            return new FrameLayout.LayoutParams(Math.round(screenSize.y * 0.1f * 6.4f), Math.round(screenSize.y * 0.1f));
        }
        return new FrameLayout.LayoutParams(Math.round(screenSize.x * 0.8f), Math.round(screenSize.x * 0.8f / 6.4f));
    }

    private boolean isLandscape() {
        Point screenSize = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return (screenSize.x > screenSize.y);
    }

    /**
     * Created lazily by the load methods and then reused for every reload.
     */
    private InterstitialAd mMIInterstitialAd;
    private RewardVideoAd mMIRewardVideoAd;
    // 0 = loading, 1 = ready, -1 = load failed
    private int miInterReady = 0;
    private int miRewardReady = 0;
    /**
     * Set by createADs before the first load, and empty until then.
     */
    private String mMiInterPosId = "";
    private String mMiRewardPosId = "";

    private void miLoadInterstitial() {
        // Drops readiness to 0 at once, so checks and shows refuse the ad while this request is in
        // flight.
        miInterReady = 0;
        if (mMIInterstitialAd == null) mMIInterstitialAd = new InterstitialAd();
        mMIInterstitialAd.loadAd(mMiInterPosId, new InterstitialAd.InterstitialAdLoadListener() {
            @Override
            public void onAdLoadSuccess() {
                Log.i(TAG, "MI inter load succ");
                miInterReady = 1;
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                Log.i(TAG, "MI inter onAdLoadFailed errorMsg=" + errorMsg);
                miInterReady = -1;
            }

            @Override
            public void onAdRequestSuccess() {
                Log.i(TAG, "MI inter onAdRequestSuccess");
            }
        });
    }

    /**
     * These guards repeat the caller's checks, so the method also returns quietly when called on
     * its own.
     */
    private void miShowInterstitial() {
        if (mMIInterstitialAd == null) return;
        if (miInterReady != 1) return;
        InterstitialAd.InterstitialAdInteractionListener listener = new InterstitialAd.InterstitialAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.i(TAG, "MI inter onAdShow");
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoResume() {

            }

            @Override
            public void onVideoEnd() {

            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "MI inter onAdClosed");
                // The flag stays 1 while the ad is on screen. Reloading on close resets it to 0
                // and fetches a fresh ad for the next request.
                miLoadInterstitial();
            }

            @Override
            public void onRenderFail(int errorCode, String errorMsg) {
                Log.i(TAG, "MI inter onRenderFail");
                // A render failure also reloads, so a failed show does not leave a stale ready
                // flag.
                miLoadInterstitial();
            }
        };
        mMIInterstitialAd.show(context, listener);
    }

    /**
     * Mirrors miLoadInterstitial for the reward video, with its own flag and position id.
     */
    private void miLoadRewardAd() {
        miRewardReady = 0;
        if (mMIRewardVideoAd == null) mMIRewardVideoAd = new RewardVideoAd();
        mMIRewardVideoAd.loadAd(mMiRewardPosId, new RewardVideoAd.RewardVideoLoadListener() {
            @Override
            public void onAdLoadSuccess() {
                Log.i(TAG, "MI video load succ");
                miRewardReady = 1;
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                Log.i(TAG, "MI video onAdLoadFailed errorMsg=" + errorMsg);
                miRewardReady = -1;
            }

            @Override
            public void onAdRequestSuccess() {
                Log.i(TAG, "MI video onAdRequestSuccess");
            }
        });
    }

    private void miShowRewardAd() {
        if (mMIRewardVideoAd == null) return;
        if (miRewardReady != 1) return;

        RewardVideoAd.RewardVideoInteractionListener rewardVideoInteractionListener = new RewardVideoAd.RewardVideoInteractionListener() {
            @Override
            public void onAdPresent() {
                Log.i(TAG, "MI video onAdPresent");
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onVideoSkip() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onReward() {

            }

            @Override
            public void onAdFailed(String errorMsg) {
                Log.i(TAG, "MI video onAdFailed");
                // Any failure or dismissal reloads, keeping one reward video ready or loading.
                miLoadRewardAd();
            }

            @Override
            public void onAdDismissed() {
                Log.i(TAG, "MI video onAdDismissed");
                miLoadRewardAd();
            }

            @Override
            public void onPicAdEnd() {

            }
        };
        mMIRewardVideoAd.showAd(context, rewardVideoInteractionListener);
    }

    /**
     * Of all the networks, only MI does real setup here; the other branches only log.
     */
    private void createADs() {
        Log.w(TAG, "adIndex:" + adIndex);
        String s = String.valueOf(adIndex);

        s = s.replace(String.valueOf(AD_IDX_ADMOB2), String.valueOf(AD_IDX_ADMOB));

        // The first digit decides whether the caller's ids are used.
        int first = s.charAt(0) - '0';

        if (s.contains(String.valueOf(AD_IDX_ADMOB))) {
            Log.i(TAG, "init admob");
        }

        if (s.contains(String.valueOf(AD_IDX_REM1))) {
            Log.i(TAG, "init rem1");
        }

        if (s.contains(String.valueOf(AD_IDX_GDT))) {
            Log.i(TAG, "init gdt");
        }

        if (s.contains(String.valueOf(AD_IDX_CB))) {
            Log.i(TAG, "init cb");
        }

        if (s.contains(String.valueOf(AD_IDX_TT))) {
            Log.i(TAG, "init tt");
        }

        if (s.contains(String.valueOf(AD_IDX_MI))) {
            // passed-in ids are used only when MI is the primary network
            boolean isFirst = (first == AD_IDX_MI);
            Log.i(TAG, "init mi");
            // Example: index 6 with appId "x" uses "x", while index 26 falls back to ADDefaultId
            // for every MI id.
            String miId = (isFirst && paraAppId.length() > 0) ? paraAppId : ADDefaultId.mi_default_appid;
            String miBId = (isFirst && paraBanId.length() > 0) ? paraBanId : ADDefaultId.mi_default_banid;
            String miIId = (isFirst && paraInterId.length() > 0) ? paraInterId : ADDefaultId.mi_default_interid;
            String miVId = (isFirst && paraVideoId.length() > 0) ? paraVideoId : ADDefaultId.mi_default_videoid;
            mMiInterPosId = miIId;
            mMiRewardPosId = miVId;
            // Both ads start loading right after this call, without waiting for the init callback.
            MimoSdk.init(context, new MimoSdk.InitCallback() {
                @Override
                public void success() {
                    Log.i(TAG, "MI init succ");
                }

                @Override
                public void fail(int errorCode, String errorMsg) {
                    Log.i(TAG, "MI init fail code=" + errorCode + ",msg=" + errorMsg);
                }
            });
            miLoadInterstitial();
            miLoadRewardAd();
            // Replaces whatever interval the caller passed to init with 30 seconds whenever MI is
            // in the list.
            paraInterInterval = 30;
        }
    }
}
