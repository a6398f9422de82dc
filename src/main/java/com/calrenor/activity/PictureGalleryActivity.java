/*
 * Shows a swipeable full-screen gallery of image files whose paths arrive in the data extra.
 * GalleryAdapter inflates one page per path and shows the bitmap from bitmapCache when there is
 * one; otherwise it gives the image view an AsyncDrawable pointing at a new ImageLoadTask. That
 * task decodes the file on a background thread at screen size, stores it in the cache and delivers
 * it only if the view still carries the same path tag. onDestroy recycles every cached bitmap and
 * empties the cache.
 */
package com.calrenor.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrenor.base.entity.ImageRequestParams;
import com.calrenor.base.utils.DatabaseManager;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.base.view.MyImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PictureGalleryActivity extends BaseActivity {

    private String TAG = PictureGalleryActivity.class.getName();
    private ViewPager viewPager;
    private GalleryAdapter pagerAdapter;
    public List<String> imagePaths = new ArrayList<String>();
    /**
     * Keyed by file path; filled from background tasks and read on the UI thread, so it is
     * synchronized. It holds the last three pages used (the pager keeps one on each side of the
     * current page) and drops the eldest beyond them.
     */
    Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > 3;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_picture_gallery);
        // The extra replaces the empty list set at the field, and getCount reads this list, so the
        // pager depends on the extra being present.
        imagePaths = getIntent().getStringArrayListExtra("data");
        viewPager = (ViewPager) findViewById(R.id.sdk_pictrue_gallery_viewpager);
        pagerAdapter = new GalleryAdapter();
        viewPager.setAdapter(pagerAdapter);
        initToolbar(R.drawable.sdk_pictrue_gallery_back, 0, null);
        setTitle("");
        // The toolbar is tinted and made half transparent so it sits over the images.
        toolbar.setBackgroundColor(getResources().getColor(R.color.sdk_saomiao_result_view));
        toolbar.setAlpha(0.5f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Iterating a synchronized map's entry set needs the map's own lock, which also stops a
        // late background put from changing it mid-loop.
        synchronized (bitmapCache) {
            if (!bitmapCache.isEmpty()) {
                for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
                    Bitmap b = entry.getValue();
                    if (b != null && !b.isRecycled()) {
                        b.recycle();
                    }
                }
                System.gc();
                bitmapCache.clear();
            }
        }
    }

    public final class GalleryAdapter extends PagerAdapter {

        @Override
        public final int getCount() {
            return imagePaths.size();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View gallery = View.inflate(PictureGalleryActivity.this, R.layout.sdk_picture_gallery_item, null);
            final MyImageView img = (MyImageView)gallery.findViewById(R.id.sdk_pictrue_gallery_item_img);

            // A cache hit is shown at once with no task; because the map is access-ordered, the
            // get also marks this path as most recently used.
            Set<String> keys = bitmapCache.keySet();
            final String path = imagePaths.get(position);
            if (keys.contains(path)) {
                img.setImageBitmap(bitmapCache.get(path));
            } else {
                boolean loadImage = true;
                if (img != null) {
                    Drawable drawable = img.getDrawable();
                    // If the view already holds a pending load, a task for the same path is
                    // cancelled and replaced, while a task for another path is left running and no
                    // new load starts.
                    if (drawable instanceof AsyncDrawable) {
                        AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                        ImageLoadTask task = asyncDrawable.taskRef.get();
                        if (task != null) {
                            if (task.path.equals(path)) {
                                task.cancel(true);
                            } else {
                                loadImage = false;
                            }
                        }
                    }
                }

                if (loadImage) {
                    ImageLoadTask task = new ImageLoadTask(img);
                    AsyncDrawable asyncDrawable = new AsyncDrawable(getResources(), task);
                    // The AsyncDrawable is set before execute so later calls can reach the running
                    // task through the view's drawable.
                    img.setImageDrawable(asyncDrawable);
                    task.execute(path);
                }
            }
            // onPostExecute compares against this tag, so a view only takes a bitmap whose path
            // matches its current page.
            img.setTag(path);

            container.setTag(gallery);
            container.addView(gallery);
            return gallery;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity comparison is enough.
            return view == object;
        }

        final class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

            /**
             * Set from the first parameter in doInBackground, then read by onPostExecute and
             * instantiateItem to match the task to a path.
             */
            private String path = "";
            /**
             * Weak so a pending task does not keep a removed page view alive.
             */
            private final WeakReference<ImageView> imageRef;

            @Override
            protected final Bitmap doInBackground(String... params) {
                path = params[0];
                DisplayMetrics outMetrics = SdkUtils.getDisplayMetrics(GalleryAdapter.this.getActivity());
                // The screen width and height from the display metrics are passed as the target
                // size, so each page decodes to the display.
                ImageRequestParams rp = new ImageRequestParams(outMetrics.widthPixels, outMetrics.heightPixels, 0,
                        false, false);
                Bitmap bitmap = DatabaseManager.decodeBitmap(path, rp);
                // The bitmap is cached from the worker thread before delivery, which is why
                // bitmapCache is synchronized; adding a fourth path evicts the least recently used
                // one.
                GalleryAdapter.this.getActivity().bitmapCache.put(path, bitmap);
                return bitmap;
            }

            @Override
            protected final void onPostExecute(Bitmap bitmap) {
                // A null bitmap, a collected view or a view now tagged with another path drops the
                // result.
                if (bitmap != null) {
                    final ImageView imageView = imageRef.get();
                    if ((imageView != null) && (path.equals(imageView.getTag()))) {
                        runOnUiThread(new ImageSetRunnable(ImageLoadTask.this, imageView, bitmap));
                    }
                }
            }

            public ImageLoadTask(ImageView view) {
                imageRef = new WeakReference<ImageView>(view);
            }
        }

        final class AsyncDrawable extends BitmapDrawable {
            final WeakReference<ImageLoadTask> taskRef;

            public AsyncDrawable(Resources res, ImageLoadTask task) {
                // No bitmap: this drawable is only a placeholder that links the view to its load
                // task.
                super(res, (Bitmap) null);
                taskRef = new WeakReference<ImageLoadTask>(task);
            }
        }

        final PictureGalleryActivity getActivity() {
            return PictureGalleryActivity.this;
        }
    }
}
