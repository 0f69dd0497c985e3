/*
 * Accepts every check: passAnti always returns true, back presses go unhandled and activity
 * results are ignored.
 */
package com.renvabex.truckgo.mi;

import android.content.Intent;

public class AntiFake {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onBackPressed() {
        return false;
    }
    public boolean passAnti() {
        return true;
    }
}
