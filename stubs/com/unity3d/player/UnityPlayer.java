/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (the Unity engine is not served by any
 * registry): only the members the game calls. currentActivity is the activity hosting the engine;
 * UnitySendMessage prints each message and keeps it so a run or a test can read it.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;

	/** Every message sent so far: {gameObject, method, message}. */
	public static final List<String[]> messages = new ArrayList<String[]>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
		synchronized (messages) {
			messages.add(new String[] {gameObject, method, message});
		}
	}
}
