/*
 * Clips every draw to a circle before the image is drawn, so whatever the ImageView paints comes
 * out cropped round.
 */
package com.miterix.bollyhits.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that draws its image clipped to a circle.
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path clipPath = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reused across draws and reset each time, because the view's size may have
        // changed since the last draw.
        clipPath.reset();
        // The radius is half the shorter side: in a 200 by 100 view the circle is centred at (100,
        // 50) with radius 50, so a wide view shows a centred circle rather than an ellipse.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
