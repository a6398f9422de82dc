// Stand-in for Unity's UnityPlayerActivity: a plain platform Activity (no Unity engine here).
package com.unity3d.player;

import android.app.Activity;

/**
 * Shows nothing, unlike Unity's player activity.
 */
public class UnityPlayerActivity extends Activity {
}
