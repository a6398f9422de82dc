// Stand-in for the Mole SDK's helpers: asset text reading and events to the Unity side.
package com.mole.sdk;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MoleUtil {
	/** The Unity GameObject that receives the SDK's events; the event name is the method. */
	public static final String UNITY_OBJECT = "GoldSdk";

	/** The asset's text (UTF-8), or "" when it is missing or unreadable. */
	public static String getFromAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			MoleLog.e("getFromAssets " + fileName + ": " + e);
			return "";
		}
	}

	public static void SendUnityEvent(String event, String data) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, event, data);
	}
}
