// Stand-in for the support library's GridLayoutManager: tells RecyclerView how many columns to lay out.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
	/**
	 * A count below 1 is accepted here and laid out as 1; the library throws instead.
	 */
	public GridLayoutManager(Context context, int spanCount) {
		this.spanCount = spanCount;
	}

	public int getSpanCount() {
		return spanCount;
	}
}
