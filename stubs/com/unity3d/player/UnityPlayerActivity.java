// Stand-in for Unity's player activity, which ships only inside the Unity engine.
package com.unity3d.player;

public class UnityPlayerActivity extends android.app.Activity {
}
