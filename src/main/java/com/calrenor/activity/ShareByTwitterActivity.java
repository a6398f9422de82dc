/*
 * Shares an image, text and link on Twitter. Without an image path it goes straight to
 * LoginByTwitter; with one it first asks for storage permission through GoldSdk.checkPermissions
 * and logs in only once that is granted. After a successful login it opens the installed Twitter
 * app through TweetComposer, or, when the app is missing, the Twitter Kit ComposerActivity with
 * the saved session. The screen finishes in every branch, including when permission or login
 * fails.
 */
package com.calrenor.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calrenor.GoldSdk;
import com.calrenor.base.utils.SdkGlobals;
import com.calrenor.base.utils.SdkUtils;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ShareByTwitterActivity extends BaseActivity {

	/**
	 * Read from the share_img_url, share_link and share_text extras; imageUrl is used as a local
	 * file path, since toMediaUri wraps it in a File.
	 */
	private String imageUrl, linkUrl, text;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageUrl = getIntent().getStringExtra("share_img_url");
        linkUrl = getIntent().getStringExtra("share_link");
        text = getIntent().getStringExtra("share_text");
        if (TextUtils.isEmpty(imageUrl)) {
	        Intent it = new Intent();
			it.setClass(this, LoginByTwitter.class);
	    	startActivityForResult(it, 65000);
        } else {
			GoldSdk.checkPermissions(this, 65534, Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.sdk_permissions_storage));
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 65000 is the login request, started both from onCreate and after a granted permission.
		if (requestCode == 65000) {
	    	if (resultCode == RESULT_OK) {
	    		if (SdkUtils.isPackageInstalled(this, "com.twitter.android")) {
	    			TweetComposer.Builder builder = new TweetComposer.Builder(this);
	        		if (!TextUtils.isEmpty(imageUrl)) {
	        			Uri uri = toMediaUri(new File(imageUrl));
	        			if (uri != null) {
	        				builder.image(uri);
	        			}
	        		}
	        		 
	        		if (!TextUtils.isEmpty(text)) {
	        			builder.text(text);
	        		}
	        		// A malformed link is printed and left out, and the tweet is still shown.
	        		if (!TextUtils.isEmpty(linkUrl)) {
	        			try {
							builder.url(new URL(linkUrl));
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
	        		}
	        		builder.show();
	        		
	        		finish();
	        		
	    		} else {
	    			// This fallback composer gets the session, image and text; the link is not
	    			// passed to it.
	    			ComposerActivity.Builder builder = new ComposerActivity.Builder(this);
					builder.session(SdkGlobals.twitterSession).createIntent();
					if (!TextUtils.isEmpty(imageUrl)) {
						Uri uri = toMediaUri(new File(imageUrl));
        				if (uri != null) {
        					builder.image(uri);
        				}
					}
					 
					if (!TextUtils.isEmpty(text)) {
						builder.text(text);
					}
					startActivity(builder.createIntent());
					finish();
	    		}
	    	} else {
	    		finish();
	    	}
		}

		// 65534 is the code given to checkPermissions; only RESULT_OK goes on to login.
		if (requestCode == 65534) {
			if (resultCode == RESULT_OK) {
				Intent it = new Intent();
				it.setClass(this, LoginByTwitter.class);
				startActivityForResult(it, 65000);
			} else {
				finish();
			}
		}
	}

	/**
	 * Turns an image file into a MediaStore content URI: a row whose DATA column equals the
	 * absolute path is reused by appending its id to the external images URI, otherwise a new row
	 * with that path is inserted. Returns null when the path is not a regular file.
	 */
	private Uri toMediaUri(File imageFile) {
		if (!imageFile.isFile()) {
			return null;
		}

		String filePath = imageFile.getAbsolutePath();

		Cursor cursor = getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}
				, MediaStore.Images.Media.DATA + "=?"
				, new String[] {filePath}, null);

		Uri uri;

		// The cursor is closed on both branches before any URI is built.
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();

			uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), String.valueOf(id));
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				uri = null;
			}
		}

		return uri;
	}
}
