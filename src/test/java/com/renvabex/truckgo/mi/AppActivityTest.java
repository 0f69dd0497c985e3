/*
 * Launches AppActivity under Robolectric and checks its login gate, its back handling, its ad
 * start and its permission prompt. The Xiaomi classes on the classpath give whatever login and
 * exit answers a test sets through MiCommplatform. Those answers live on one shared instance, so
 * the After method puts the defaults back. Timed retries and posted ad work run only when a test
 * idles the main looper, so log counts are read after each idle.
 */
package com.renvabex.truckgo.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Granted or denied together as one set, with result arrays of the same length and order.
     */
    private static final String[] PERMISSIONS = {
        "android.permission.READ_PHONE_STATE",
        "android.permission.ACCESS_COARSE_LOCATION",
        "android.permission.WRITE_EXTERNAL_STORAGE",
    };

    /**
     * setup() takes the activity through create, start, resume and visible, so the login and ad
     * init in onCreate have already run when it returns.
     */
    static AppActivity launch() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    static List<ShadowLog.LogItem> logs(String tag) {
        return ShadowLog.getLogsForTag(tag);
    }

    @After
    public void restoreStandIn() {
        // -102 and 10001 are the answers the shared instance starts with; without this, a changed
        // code would carry over into the next test.
        MiCommplatform.getInstance().setLoginResult(-102, null);
        MiCommplatform.getInstance().setExitCode(10001);
    }

    @Test
    public void startResumesAsksLoginAndDrivesAds() {
        AppActivity activity = launch();
        assertTrue(activity.isResumed());
        // The default -102 answer makes the login at onCreate log a failure, which leaves the gate
        // shut.
        assertEquals("login failed", logs("MIGAME").get(0).msg);
        assertFalse(activity.antiAddiction.passAnti());

        assertEquals(1, ADManager.geneAD(5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ADManager.geneAD(8));
    }

    @Test
    public void loginGateRetriesOnceUntilSuccess() {
        AntiAddictionMi anti = launch().antiAddiction;
        // the failed login at start has a retry pending: a cancel now adds no second one
        MiCommplatform.getInstance().setLoginResult(-12, null);
        anti.login();
        // One line comes from launch and one from this call; the retry that launch left pending
        // has not run yet.
        assertEquals(2, logs("MIGAME").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Within 5 seconds the retry pending since launch runs and logs a third line.
        assertEquals(3, logs("MIGAME").size());
        assertEquals("cancel login", logs("MIGAME").get(2).msg);

        // already logged in: no retry, and the gate stays shut
        MiCommplatform.getInstance().setLoginResult(-18006, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        // Within 25 more seconds, one further attempt logs the fourth line, answered with -18006.
        assertEquals(4, logs("MIGAME").size());
        assertFalse(anti.passAnti());

        MiCommplatform.getInstance().setLoginResult(0, new MiAccountInfo("1001"));
        anti.login();
        // Index 4 is the fifth line: a successful answer logs the uid and opens the gate.
        assertEquals("login succ\nuid:1001", logs("MIGAME").get(4).msg);
        assertTrue(anti.passAnti());
    }

    @Test
    public void backAsksXiaomiExitAndEndsOnlyOnConfirm() {
        AppActivity activity = launch();
        MiCommplatform.getInstance().setExitCode(10002);
        // Code 10002 neither kills the process nor finishes the activity; 10001 kills the process.
        activity.onBackPressed();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(activity.isFinishing());

        MiCommplatform.getInstance().setExitCode(10001);
        activity.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void missingPermissionsPromptForSettingsAtMostEveryTwoDays() {
        AppActivity activity = launch();
        assertTrue(activity.permissionCheck());
        assertTrue(activity.permissionAllowed());

        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED};
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(1, PERMISSIONS, granted);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(activity.getApplication()).denyPermissions(PERMISSIONS);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED};
        // With all three denied, the result shows a dialog whose positive button opens this app's
        // details page in system settings.
        activity.onRequestPermissionsResult(1, PERMISSIONS, denied);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.renvabex.truckgo.mi", settings.getDataString());

        // A second denial straight after leaves the same dialog as the latest one, so no new
        // prompt is built.
        activity.onRequestPermissionsResult(1, PERMISSIONS, denied);
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }
}
