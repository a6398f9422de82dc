// Stand-in for Unity's expansion-file downloader activity: no store to download from here, so it closes without delivering files.
package com.unity3d.plugin.downloader;

import android.app.Activity;
import android.os.Bundle;

public class UnityDownloaderActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Closes at once; Unity's downloader fetches expansion files.
		finish();
	}
}
