/*
 * Reserves a strip under every row of a RecyclerView and paints it light grey. The strip is one
 * pixel per density unit. getItemOffsets opens the gap. onDraw runs before the rows are drawn and
 * fills that gap under each child that is currently laid out.
 */
package com.galtenex.touxiangba.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1 dp grey divider line under each row of a vertical list (the callers pass
 * LinearLayoutManager.HORIZONTAL, the line's direction).
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int mDividerSize;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecycleViewDivider(Context context, int orientation) {
        // Density is rounded to whole pixels with a floor of 1. For example, 2.75 gives 3 px, and
        // a density under 0.5 would round to 0 but still gets 1.
        mDividerSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        mPaint.setColor(Color.parseColor("#E5E5E5"));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom edge gets space, so the last row also has a line under it.
        outRect.set(0, 0, 0, mDividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The child's bottom margin is skipped so the rectangle lands in the strip that
            // getItemOffsets reserved below it.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(child.getLeft(), top, child.getRight(), top + mDividerSize, mPaint);
        }
    }
}
