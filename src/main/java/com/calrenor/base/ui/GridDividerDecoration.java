/*
 * Spaces RecyclerView items in a grid and paints strips in the gaps. getItemOffsets gives every
 * item right and bottom offsets of dividerSize, except that vertical or horizontal
 * StaggeredGridLayoutManager items on the last edge row or column lose one of them. onDraw walks
 * the attached children and paints a strip below and to the right of each one, plus extra strips
 * above the first visible row and left of each row's first child. onDraw uses the span count
 * passed to the constructor, while getItemOffsets reads it from the layout manager.
 */
package com.calrenor.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public final class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[] { android.R.attr.listDivider };
    private Paint paint;
    private int dividerSize = 1;
    /**
     * Columns per row, used only by onDraw to find the first row and first column among attached
     * children.
     */
    private int spanCount;

    public GridDividerDecoration(Context context, int spanCount, int dividerSize) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        this.dividerSize = dividerSize;
        this.paint = new Paint();
        // The paint is transparent, so the strips drawn with it leave the gaps showing what lies
        // beneath.
        paint.setColor(context.getResources().getColor(android.R.color.transparent));
        styledAttributes.recycle();
        this.spanCount = spanCount;
    }

    @Override public final void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // -1 marks a layout manager of neither grid type; neither flag below is then set, so such
        // items get full offsets.
        if (layoutManager instanceof GridLayoutManager)
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        else if (layoutManager instanceof StaggeredGridLayoutManager) spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        else spanCount = -1;

        boolean topLine = false;
        boolean rightLine = false;
        // The adapter must be attached, as its item count is read on every call.
        int count = parent.getAdapter().getItemCount();

        boolean isGrid = layoutManager instanceof GridLayoutManager;

        if (!isGrid && layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            // Vertical staggered: items in the last, incomplete row. Example: 10 items and 3 spans
            // give 10 - 10 % 3 = 9, so only position 9 qualifies; with 9 items the bound is 9 and
            // none does.
            if (orientation == StaggeredGridLayoutManager.VERTICAL) topLine = itemPosition >= count - count % spanCount;
            else topLine = ((itemPosition + 1) % spanCount == 0);
        }

        // GridLayoutManager leaves both flags false, so every grid item gets right and bottom
        // offsets.
        if (layoutManager instanceof GridLayoutManager) {

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            // Vertical: the last column, e.g. positions 2, 5 and 8 with 3 spans; horizontal swaps
            // the two rules used above.
            if (orientation == StaggeredGridLayoutManager.VERTICAL) rightLine = ((itemPosition + 1) % spanCount == 0);
            else
                rightLine = itemPosition >= count - count % spanCount;
        }

        // topLine wins when both flags hold: that item keeps only its right offset, while a
        // rightLine item keeps only its bottom offset.
        if (topLine) {
            outRect.set(0, 0, dividerSize, 0);
        } else if (rightLine) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, dividerSize);
        }
    }

    @Override public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int right;
        int left;
        int bottom;
        int top;

        //画横线
        for (int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            top = view.getTop() - params.topMargin;
            bottom = view.getBottom() + params.bottomMargin;
            // i is the index among attached children, not the adapter position, so after scrolling
            // the first spanCount visible children are treated as the top row and get an extra
            // strip along their top edge.
            if (i / spanCount == 0) {
                left = view.getLeft() - params.leftMargin;
                // Extending right by dividerSize covers the corner where this strip meets the
                // vertical strip to the right.
                right = view.getRight() + params.rightMargin + dividerSize;
                top = view.getTop();
                bottom = view.getTop() + dividerSize;
                if (paint != null) c.drawRect(left, top, right, bottom, paint);
                top = view.getBottom() + params.bottomMargin;
                bottom = view.getBottom() + params.bottomMargin + dividerSize;
            } else {
                top = view.getBottom() + params.bottomMargin;
                bottom = view.getBottom() + params.bottomMargin + dividerSize;
            }
            left = view.getLeft() - params.leftMargin;
            right = view.getRight() + params.rightMargin + dividerSize;
            if (paint != null) c.drawRect(left, top, right, bottom, paint);
        }

        //画竖线
        for (int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            top = view.getTop() - params.topMargin;
            bottom = view.getBottom() + params.bottomMargin;
            // The first child of each visible row also gets a strip on its left edge; every child
            // gets one just past its right margin.
            if (i % spanCount == 0) {
                left = view.getLeft();
                right = view.getLeft() + dividerSize;
                if (paint != null) c.drawRect(left, top, right, bottom, paint);
                left = view.getRight() + params.rightMargin;
                right = view.getRight() + params.rightMargin + dividerSize;
            } else {
                left = view.getRight() + params.rightMargin;
                right = view.getRight() + params.rightMargin + dividerSize;
            }
            if (paint != null) c.drawRect(left, top, right, bottom, paint);
        }
    }

}
