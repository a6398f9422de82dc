// Stand-in for Unity's expansion-file downloader service: keeps the licensing key it is given.
package com.unity3d.plugin.downloader;

public class UnityDownloaderService {
	static String publicKey;

	public static void setPublicKey(String key) {
		publicKey = key;
	}
}
