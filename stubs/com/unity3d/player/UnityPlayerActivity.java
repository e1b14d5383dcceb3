/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayerActivity (the Unity engine is not served by
 * any registry): a plain Activity that, like Unity's, makes itself UnityPlayer.currentActivity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
