/*
 * Stand-in for Unity's player, the host program of the Unity bridges. It holds the Activity the
 * game runs in and takes the messages that the Java side sends to the game's script objects:
 * it prints each one as object.method(message) and keeps it for a run to read.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + "(" + message + ")";
		synchronized (messages) {
			messages.add(line);
		}
		System.out.println(line);
	}
}
