/*
 * Cocos2dx activity that, under the runtime permission model (device and target SDK both at least
 * M), asks at creation for phone state, coarse location and external storage write. When a request
 * result arrives with any of these still missing, it shows a dialog leading to the app's system
 * settings page, limited to once per two days through shared preferences. permissionAllowed tells
 * callers whether to proceed, and gotPermissionResult links it to the request callback.
 * permissionCheck and permissionAllowed both return true without checking while enablePermCheck is
 * false.
 */
package com.renvabex.truckgo.mi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WrapperActivity extends Cocos2dxActivity {

    private boolean gotPermissionResult = false;
    protected boolean permissionAllowedCalled = false;
    private boolean enablePermCheck = false;

    private static final int REQUEST_CODE = 1;
    /**
     * Returns false at the first of the three permissions not granted; the list matches the one in
     * requestMultiplePermissions.
     */
    public boolean isAllGranted(){
        String[] permissions = {
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE",
        };
        for (String s : permissions) {
            if (checkSelfPermission(s) != PackageManager.PERMISSION_GRANTED){ return false; }
        }
        return true;
    }

    private void openAppDetails() {
        SharedPreferences prefs = getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // timestamps are stored in minutes; prompt at most once every two days
        int lastCheck = prefs.getInt("last_check", 0);
        // Example: a stored 1000 and a now of 3000 differ by 2000, below 2880, so no dialog; a
        // stored 0 means no earlier prompt, so the dialog is always shown.
        int now = (int) (System.currentTimeMillis() / (1000*60));
        if (lastCheck > 0 && now-lastCheck < 24*60*2) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Saved before the dialog appears, so a dismissed prompt still starts the two-day wait.
        editor.putInt("last_check", now);
        editor.commit();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("The game need some permissons, please set them.");
        builder.setPositiveButton("Setup", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's system details page in a new task that leaves no back-stack or
                // recents entry.
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        builder.show();
     }

    private void requestMultiplePermissions() {
        String[] permissions = {
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // Set so permissionAllowed stops reporting false once the user has answered, even with
            // a denial.
            gotPermissionResult = true;
            if (!isAllGranted()) {
                openAppDetails();
            }
        }
    }

    public boolean permissionCheck() {
        if (!enablePermCheck) { return true; }
        if (isAllGranted()) {
            return true;
        }
        // Returns false here; the outcome reaches onRequestPermissionsResult later.
        requestMultiplePermissions();
        return false;
    }

    public boolean permissionAllowed() {
        if (!enablePermCheck) { return true; }
        permissionAllowedCalled = true;
        // Gives false only when the runtime model applies, a permission is missing and no result
        // has arrived yet; otherwise true.
        return !((getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                && !isAllGranted() && !gotPermissionResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // checkSelfPermission and requestPermissions exist only from API level M, so the check
        // runs only under this condition.
        if ((getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            permissionCheck();
        }
    }
}
