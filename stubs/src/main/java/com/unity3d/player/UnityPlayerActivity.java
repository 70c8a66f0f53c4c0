package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity: the game engine is not part of this build,
 * so this is a plain Activity that the bridge activity extends and whose lifecycle it calls
 * through to.
 */
public class UnityPlayerActivity extends Activity {
}
