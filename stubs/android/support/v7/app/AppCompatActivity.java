// Stand-in for the support library's AppCompatActivity: a platform Activity whose action bar is the platform one.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
	public boolean supportRequestWindowFeature(int featureId) {
		return requestWindowFeature(featureId);
	}

	public void setSupportActionBar(Toolbar toolbar) {
		setActionBar(toolbar);
	}
}
