/*
 * Signs the player in through the game-center SDK as soon as an instance is built, after recording
 * the user's agreement. A failed or cancelled login schedules one retry 5 s later on an otherwise
 * empty Handler, and jobFlag keeps at most one retry pending. passAnti reports whether a login has
 * succeeded, and a back press opens the SDK's exit flow.
 */
package com.renvabex.truckgo.mi;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class AntiAddictionMi {
    private Activity mainActivity;
    private boolean loginSucc = false;
    private boolean jobFlag = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };


    public AntiAddictionMi(Activity context) {
        mainActivity = context;
        MiCommplatform.getInstance().onUserAgreed(mainActivity);
        login();
    }

    public void login() {
        MiCommplatform.getInstance().miLogin(mainActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                switch (code) {
                    case 0: // login success
                        Log.w("MIGAME", "login succ\nuid:" + miAccountInfo.getUid() );
                        loginSucc = true;
                        break;
                    case -102: // login failed
                        Log.w("MIGAME", "login failed" );
                        // Only codes -102 and -12 schedule a retry. An already-logged-in result or
                        // an unknown code leaves loginSucc unchanged.
                        startLoginJob();
                        break;
                    case -18006: // already logged in
                        Log.w("MIGAME", "just login, do not repeat!" );
                        break;
                    case -12: // login cancelled
                        Log.w("MIGAME", "cancel login" );
                        startLoginJob();
                    default:
                        break;
                }
            }
        });
    }

    // retries login after 5 seconds until it succeeds
    public void startLoginJob() {
        // A second failure during the 5 s wait does not stack another retry.
        if (jobFlag) return;
        jobFlag = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared before login, so a failure inside this retry can schedule the next one.
                jobFlag = false;
                if (!loginSucc) login();
            }
        }, 5000);
    }
    public boolean passAnti() { return loginSucc; }
    /**
     * Always consumes the back press. The process is killed only when the exit callback reports
     * 10001.
     */
    public boolean onBackPressed() {
        MiCommplatform.getInstance().miAppExit(mainActivity, new OnExitListner() {

            @Override
            public void onExit(int code) {
                if (code == 10001) {
                    android.os.Process.killProcess( android.os.Process.myPid() );
                }

            }
        });
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
