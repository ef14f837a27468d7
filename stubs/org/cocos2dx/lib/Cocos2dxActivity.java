package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity, which is not part of this repository: a plain
 * Activity, so that the game's Java side can start without the native engine.
 */
public class Cocos2dxActivity extends Activity {
}
