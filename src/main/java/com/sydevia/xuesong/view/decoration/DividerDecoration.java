/*
 * Reserves a gap after every item but the last in getItemOffsets, and paints that gap in onDraw.
 * Both methods use the adapter position and the state's item count, so they skip the same items:
 * the last one and any view without a position. The gap goes below a row when orientation equals
 * LinearLayoutManager.HORIZONTAL, and to the right of the item otherwise.
 */
package com.sydevia.xuesong.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider of the given height (px) and colour between the rows of a list.
 * The orientation is the divider's own: HORIZONTAL (0) draws lines between rows,
 * VERTICAL draws lines between columns.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int height;
    private final Paint paint;

    public DividerDecoration(Context context, int orientation, int height, int color) {
        this.orientation = orientation;
        this.height = height;
        // One paint is reused for every bar; FILL makes each divider a solid rectangle of the
        // colour.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view that is being removed can report NO_POSITION; it then gets no gap at all.
        int position = parent.getChildAdapterPosition(view);
        // No divider after the last item
        if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // Example: with height 2, every row but the last gets 2 px below it, so ten rows take
            // 9 × 2 = 18 px of dividers.
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, height, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // This is the same skip as in getItemOffsets, so no bar is painted where no gap was
            // reserved.
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Fill the gap below the row
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                // The bar starts at the child's bottom plus its margin, so it sits exactly in the
                // offset added above; adding translationY keeps it attached to the row while the
                // row animates.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(left, top, right, top + height, paint);
            } else {
                // Fill the gap right of the column
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                // The bar starts at the right edge plus the margin and translationX, mirroring the
                // row case, and it spans the padded height of the list.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, top, left + height, bottom, paint);
            }
        }
    }
}
