// Stand-in for the support library's StaggeredGridLayoutManager: RecyclerView puts each item in its shortest column.
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
	public static final int VERTICAL = 1;
	private final int orientation;

	/**
	 * Orientation is only stored, and items always stack vertically; the library can also lay out
	 * horizontally.
	 */
	public StaggeredGridLayoutManager(int spanCount, int orientation) {
		this.spanCount = spanCount;
		this.orientation = orientation;
	}

	public int getSpanCount() {
		return spanCount;
	}

	public int getOrientation() {
		return orientation;
	}
}
