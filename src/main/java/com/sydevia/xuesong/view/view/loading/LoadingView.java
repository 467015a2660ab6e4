/*
 * A spinner that draws four bitmaps in a square around its center and animates them from the wall
 * clock, with no Animator. Each onDraw derives the phase from the time since startTime and then
 * invalidates itself, so frames keep coming while the view is drawn. The smallest size is the
 * frame diameter plus the padding.
 */
package com.sydevia.xuesong.view.view.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sydevia.xuesong.R;
import com.videogo.util.Utils;

/**
 * 转圈View
 */
public class LoadingView extends View {

    private Bitmap[] frames;
    private Paint paint;
    private int padding;
    private int frameRadius;
    /**
     * One full cycle in milliseconds, split into four quarter steps.
     */
    private long duration = 2400;//动画周期

    private int centerX;
    private int centerY;
    private long startTime;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        frames = new Bitmap[4];
        frames[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_1);
        frames[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_2);
        frames[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_3);
        frames[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_4);
        // The first frame's width sets the radius for all four frames.
        frameRadius = frames[0].getWidth() / 2;
        paint = new Paint();
        paint.setAntiAlias(true);
        padding = Utils.dip2px(context, 15);
        // For example, 30 px frames and 45 px padding give 60 + 45 = 105 px.
        int minSize = padding + 2 * frameRadius;
        setMinimumHeight(minSize);
        setMinimumWidth(minSize);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        int minSize = padding + 2 * frameRadius;
        switch (wMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // Wrap-content and unconstrained specs ask for just the minimum size.
                wSize = minSize;
                break;
            case MeasureSpec.EXACTLY:
                // An exact size smaller than the minimum is raised to it, e.g. 100 becomes 105.
                wSize = Math.max(wSize, minSize);
                break;
        }
        switch (hMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                hSize = minSize;
                break;
            case MeasureSpec.EXACTLY:
                hSize = Math.max(hSize, minSize);
                break;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(wSize, wMode),
                MeasureSpec.makeMeasureSpec(hSize, hMode));
        // The rotation center is kept from the measured size, not the final layout size.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            // Restarting the clock makes the spinner begin from its first step each time it is
            // shown.
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        long current = System.currentTimeMillis();
        long time = (current - startTime) % duration;
        //动画进度[0, 4)
        float factor = time * 4 / (float) duration;
        int step = (int) factor;
        float sRotation = step * 90;
        canvas.rotate(sRotation, centerX, centerY);
        // Slides the anchor from centerX - padding/2 toward centerX + padding/2 within each
        // quarter; at 1.5 it sits at centerX + 0.5*padding - padding/2.
        float rootX = centerX + factor * padding - step * padding;
        rootX -= padding / 2;
        float rootY = centerY - padding / 2;
        float oRotation;
        for (int i = 0; i < 4; i++) {
            // Counter-rotating each bitmap by the canvas turn so far keeps it upright while its
            // position orbits the center.
            oRotation = sRotation + i * 90;
            oRotation = -oRotation;
            canvas.save();
            canvas.rotate(oRotation, rootX, rootY);
            canvas.drawBitmap(frames[i], rootX - frameRadius, rootY - frameRadius, paint);
            canvas.restore();
            // Turns the canvas a further 90° about the center, so the next frame lands on the next
            // corner of the square.
            canvas.rotate(90, centerX, centerY);
        }
        canvas.restore();
        // Schedules the next frame straight away, redrawing continuously.
        invalidate();
    }
}
