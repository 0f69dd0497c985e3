package com.renvabex.truckgo.mi;

import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher activity: starts the Xiaomi login gate and the ads, and hands them the activity's
 * lifecycle, back and result calls.
 */
public class AppActivity extends WrapperActivity {
    AntiAddictionMi antiAddiction;
    ADManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        antiAddiction = new AntiAddictionMi(this);
        adManager = new ADManager();
        // 6 is the Xiaomi network; empty ids fall back to ADDefaultId
        adManager.init(this, 6, "", "", "", "", 0, 0, 0, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        adManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adManager.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adManager.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Ads get the first say, then the login gate; a true from either ends handling here, so
        // the default back runs only when neither claims it.
        if (adManager.onBackPressed() || antiAddiction.onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login gate gets activity results; the ad manager is not told of them.
        antiAddiction.onActivityResult(requestCode, resultCode, data);
    }
}
