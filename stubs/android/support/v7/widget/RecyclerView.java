// Stand-in for the support library's RecyclerView: a vertically scrolling list/grid that makes and binds one view per adapter item.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
	private Adapter adapter;
	private LayoutManager layoutManager;
	private final List<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
	private final State state = new State();
	private int contentHeight;
	private float lastY;

	public RecyclerView(Context context) {
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void setLayoutManager(LayoutManager layout) {
		layoutManager = layout;
		requestLayout();
	}

	public LayoutManager getLayoutManager() {
		return layoutManager;
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) this.adapter.view = null;
		this.adapter = adapter;
		if (adapter != null) adapter.view = this;
		bindAll();
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void addItemDecoration(ItemDecoration decor) {
		decorations.add(decor);
		requestLayout();
		invalidate();
	}

	/** Makes and binds one view per adapter item (no recycling). */
	@SuppressWarnings("unchecked")
	void bindAll() {
		removeAllViews();
		// Unlike the support class, any data change here also resets scrolling to the top.
		scrollTo(0, 0);
		for (int i = 0, n = adapter == null ? 0 : adapter.getItemCount(); i < n; i++) {
			// The view type passed is always 0, unlike the support class, which passes
			// getItemViewType for each position.
			ViewHolder holder = adapter.onCreateViewHolder(this, 0);
			adapter.onBindViewHolder(holder, i);
			addView(holder.itemView);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int width = MeasureSpec.getSize(widthSpec);
		int spans = layoutManager == null ? 1 : Math.max(1, layoutManager.spanCount);
		// Layout is done here rather than by the layout manager and is always vertical; a
		// StaggeredGridLayoutManager's orientation is never read, while the support class can also
		// lay out horizontally.
		boolean staggered = layoutManager instanceof StaggeredGridLayoutManager;
		int colWidth = (width - getPaddingLeft() - getPaddingRight()) / spans;
		int[] bottoms = new int[spans];
		java.util.Arrays.fill(bottoms, getPaddingTop());
		int rowTop = getPaddingTop();
		Rect sum = new Rect(), one = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int col = i % spans;
			if (staggered) {
				for (int c = 0; c < spans; c++) if (bottoms[c] < bottoms[col]) col = c;
			} else if (col == 0) {
				for (int b : bottoms) rowTop = Math.max(rowTop, b);
			}
			sum.setEmpty();
			for (ItemDecoration decor : decorations) {
				one.setEmpty();
				decor.getItemOffsets(one, i, this);
				sum.set(sum.left + one.left, sum.top + one.top, sum.right + one.right, sum.bottom + one.bottom);
			}
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(colWidth, MeasureSpec.EXACTLY),
					sum.left + sum.right + lp.leftMargin + lp.rightMargin, lp.width),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					sum.top + sum.bottom + lp.topMargin + lp.bottomMargin, lp.height));
			lp.x = getPaddingLeft() + col * colWidth + sum.left + lp.leftMargin;
			lp.y = (staggered ? bottoms[col] : rowTop) + sum.top + lp.topMargin;
			bottoms[col] = lp.y + child.getMeasuredHeight() + lp.bottomMargin + sum.bottom;
		}
		contentHeight = getPaddingTop();
		for (int b : bottoms) contentHeight = Math.max(contentHeight, b);
		contentHeight += getPaddingBottom();
		setMeasuredDimension(width, resolveSize(contentHeight, heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
		}
		scrollTo(0, Math.max(0, Math.min(getScrollY(), contentHeight - getHeight())));
	}

	@Override
	protected void onDraw(Canvas c) {
		for (ItemDecoration decor : decorations) decor.onDraw(c, this, state);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) lastY = e.getY();
		return e.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(e.getY() - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Only drags scroll; nothing flings after the finger lifts, unlike the support class.
			int y = getScrollY() + (int) (lastY - e.getY());
			scrollTo(0, Math.max(0, Math.min(y, contentHeight - getHeight())));
		}
		lastY = e.getY();
		return true;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	public static class LayoutParams extends MarginLayoutParams {
		int x, y;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		RecyclerView view;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public final void notifyDataSetChanged() {
			if (view != null) view.bindAll();
		}
	}

	public abstract static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
			this.itemView = itemView;
		}
	}

	public abstract static class LayoutManager {
		int spanCount = 1;
	}

	public abstract static class ItemDecoration {
		public void onDraw(Canvas c, RecyclerView parent, State state) {
		}

		public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
			outRect.set(0, 0, 0, 0);
		}
	}

	public static class State {
	}
}
