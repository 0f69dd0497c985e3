/*
 * Stand-in for the Cocos2d-x engine's activity. The engine is not part of this build: this is a
 * plain Activity so that WrapperActivity and AppActivity run under Robolectric.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
