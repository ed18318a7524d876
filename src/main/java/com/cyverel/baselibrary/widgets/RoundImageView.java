/*
 * Draws the image through a rounded-rectangle clip rebuilt from the current size on every onDraw.
 * setRadius takes pixels and redraws the view at once.
 */
package com.cyverel.baselibrary.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to a rectangle with rounded corners (8dp radius).
 */
@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {
    private static final float RADIUS_DP = 8f;

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts dp to px: at density 2.0 the default radius is 16 px.
        radius = RADIUS_DP * getResources().getDisplayMetrics().density;
    }

    public void setRadius(float radiusPx) {
        radius = radiusPx;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0 && radius > 0) {
            bounds.set(0, 0, width, height);
            clipPath.reset();
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            // Saving and restoring around the clip keeps it from applying to anything drawn on the
            // canvas after the image.
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            // A zero size or radius skips the clip and draws the image unclipped.
            super.onDraw(canvas);
        }
    }
}
