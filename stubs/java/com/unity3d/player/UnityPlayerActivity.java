/*
 * Stand-in for the Unity engine's host activity, which is not rebuilt here: a plain Activity, so
 * that MainActivity can be launched and called as Unity would call it.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
