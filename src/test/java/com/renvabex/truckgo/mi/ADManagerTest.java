/*
 * Drives ADManager through its static geneAD entry point under Robolectric and reads the outcome
 * from geneAD's return codes and from the "ADManager" log tag. Each test launches an activity
 * first, so an ADManager is already set up for network 6. Posted work runs only when a test idles
 * the main looper, so every request is followed by an idle before its effect is counted.
 */
package com.renvabex.truckgo.mi;

import static com.renvabex.truckgo.mi.AppActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Instrumented, so that the ad interval follows Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.renvabex.truckgo.mi")
public class ADManagerTest {
    /**
     * Read when the class loads, so that the After method can undo the blanking done in
     * initRulesPickIdsAndFoldNetworks.
     */
    private static final String INTER_ID = ADDefaultId.mi_default_interid;
    private static final String VIDEO_ID = ADDefaultId.mi_default_videoid;

    private static int hoursPassed;

    /**
     * Robolectric's clock restarts with each test, but ADManager's last show time is static: this
     * moves past every show that an earlier test in this sandbox made.
     */
    private static void passInterval() {
        // The nth call moves the clock n hours, one hour past anything an earlier call reached:
        // calls give 1h, then 2h, then 3h, so a show logged a few seconds after an earlier call
        // lies far behind.
        ShadowSystemClock.advanceBy(Duration.ofHours(++hoursPassed));
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Asserts that the first code answers 1 and lets posted work run, then returns the second
     * code's answer.
     */
    private static int checked(int check, int ret) {
        assertEquals(1, ADManager.geneAD(check));
        idleFor(0);
        return ADManager.geneAD(ret);
    }

    private static long count(String msg) {
        return ShadowLog.getLogsForTag("ADManager").stream().filter(l -> l.msg.equals(msg)).count();
    }

    @After
    public void restoreDefaultIds() {
        ADDefaultId.mi_default_interid = INTER_ID;
        ADDefaultId.mi_default_videoid = VIDEO_ID;
    }

    @Test
    public void interstitialShowsOnceAWhileAndReloads() {
        launch();
        passInterval();
        assertEquals(1, checked(3, 7));
        ADManager.geneAD(4);
        idleFor(0);
        assertEquals(1, count("MI inter onAdShow"));
        // Two successes: the load from launch, plus one more after the shown ad.
        assertEquals(2, count("MI inter load succ"));

        assertEquals(0, ADManager.geneAD(3));
        ADManager.geneAD(4);
        // After 29 seconds the request still answers 0 and no second show is logged; one more
        // second, 30 in all, lets it answer 1 again.
        idleFor(29);
        assertEquals(1, count("MI inter onAdShow"));
        assertEquals(0, ADManager.geneAD(3));
        idleFor(1);
        assertEquals(1, checked(3, 7));
    }

    @Test
    public void rewardVideoShowsAndReloads() {
        launch();
        assertEquals(1, checked(5, 8));
        ADManager.geneAD(6);
        idleFor(0);
        assertEquals(1, count("MI video onAdPresent"));
        assertEquals(2, count("MI video load succ"));
        // No clock advance is needed for the video: right after it closes and reloads, the pair
        // answers 1 again.
        assertEquals(1, checked(5, 8));
    }

    @Test
    public void initRulesPickIdsAndFoldNetworks() {
        AppActivity activity = launch();
        passInterval();
        ADDefaultId.mi_default_interid = "";
        ADDefaultId.mi_default_videoid = "";
        // 6 is not first: the passed ids are ignored, the empty defaults fail, and a check reloads
        new ADManager().init(activity, 26, "app", "ban", "inter", "video", 0, 0, 0, 0);
        assertEquals(0, checked(3, 7));
        assertEquals(0, checked(5, 8));
        assertEquals(2, count("MI inter onAdLoadFailed errorMsg=empty position id"));
        assertEquals(2, count("MI video onAdLoadFailed errorMsg=empty position id"));

        // 6 first: the passed ids are used
        new ADManager().init(activity, 62, "app", "ban", "inter", "video", 0, 0, 0, 0);
        assertEquals(1, checked(3, 7));
        assertEquals(1, checked(5, 8));

        // 3 folds into 0; a show request walks the order, then rotates it
        new ADManager().init(activity, 36, "", "", "", "", 0, 0, 0, 0);
        assertEquals(1, count("init admob"));
        ADManager.geneAD(4);
        idleFor(0);
        assertEquals(1, count("showInterstitial: 0"));
        // The order 06 is tried from the front, so network 0 shows, and the order then rotates to
        // 60.
        assertEquals(1, count("strADIndex: 60"));
    }

    @Test
    public void bannersTryEveryNetworkAndShowNone() {
        AppActivity activity = launch();
        ADManager manager = new ADManager();
        manager.init(activity, 62, "", "", "", "", 0, 0, 0, 0);
        ADManager.geneAD(2);
        idleFor(0);
        manager.updateBanners();
        idleFor(0);
        // Two attempts per network: one walk after geneAD(2) and one from updateBanners, each
        // trying both 6 and 2.
        assertEquals(2, count("showBanner: 6"));
        assertEquals(2, count("showBanner: 2"));

        ADManager.geneAD(1);
        idleFor(0);
        manager.updateBanners();
        idleFor(0);
        // After geneAD(1) the update adds no attempt, so the count for 6 stays at 2.
        assertEquals(2, count("showBanner: 6"));
    }
}
