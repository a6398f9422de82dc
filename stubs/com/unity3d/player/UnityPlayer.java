// Stand-in for Unity's UnityPlayer: UnitySendMessage prints each message and keeps it so the example and tests can read what the game would receive.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	/** Every message sent so far, in order, as {object, method, text}. */
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

	/**
	 * Records only; Unity calls game objects.
	 */
	public static void UnitySendMessage(String object, String method, String text) {
		System.out.println("UnitySendMessage " + object + " " + method + " " + text);
		messages.add(new String[] {object, method, text});
	}
}
