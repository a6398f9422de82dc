package com.calrenor.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calrenor.base.ui.GridDividerDecoration;
import com.calrenor.base.ui.PictureAdapter;
import com.calrenor.base.utils.SdkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地图片
 * Grid of the device's images, newest first; the chosen paths go back to the screen named by the
 * "source" extra.
 */
public class PictureListActivity extends BaseActivity {

	/** Paths picked so far, in order of picking; the grid marks these. */
	public List<String> imagePaths = new ArrayList<String>();
	String source;
	int maxCount;
	private TextView doneView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdk_picture_list);
		initToolbar(R.drawable.sdk_common_head_sysback, 0, null);
		setTitle("");
		source = getIntent().getStringExtra("source");
		// The most that may be picked; 1 when the caller sets no limit.
		maxCount = getIntent().getIntExtra("maxCount", 1);

		List<String> paths = new ArrayList<String>();
		// Reads only the file path column, newest modification first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// The query may return null; the grid is then empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}

		// Three columns with 4dp gaps, the spacing PictureAdapter sizes its items by.
		RecyclerView grid = (RecyclerView) findViewById(R.id.sdk_picture_list_grid);
		grid.setLayoutManager(new GridLayoutManager(this, 3));
		// 4dp in pixels, rounded to the nearest pixel: a density of 2.75 gives 11 + 0.5 = 11.5,
		// which the cast makes 11.
		grid.addItemDecoration(new GridDividerDecoration(this, 3, (int) (4 * SdkUtils.getDensity() + 0.5f)));
		PictureAdapter adapter = new PictureAdapter(this, paths, 3);
		adapter.listener = new PictureSelectListener(this);
		grid.setAdapter(adapter);

		doneView = (TextView) findViewById(R.id.sdk_picture_list_done);
		doneView.setOnClickListener(new PictureDoneClickListener(this));
		// Run once here so the button starts as "(0/maxCount)" and is disabled.
		onSelectionChanged();
	}

	/**
	 * Shows the count picked on the done button, which is usable once one picture is picked.
	 */
	final void onSelectionChanged() {
		doneView.setText(getString(android.R.string.ok) + " (" + imagePaths.size() + "/" + maxCount + ")");
		doneView.setEnabled(imagePaths.size() > 0);
	}
}
