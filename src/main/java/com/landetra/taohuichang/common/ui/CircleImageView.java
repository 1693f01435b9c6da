/*
 * Image view that crops its drawable to the largest centred circle and then draws a ring on top.
 * The border colour can be changed at any time and triggers a redraw.
 */
package com.landetra.taohuichang.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像，带边框
 */
public class CircleImageView extends ImageView {
	private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		border.setStyle(Paint.Style.STROKE);
		// The stroke is centred on its path, so a width of 4 spreads 2 pixels to each side of the
		// radius it is drawn at.
		border.setStrokeWidth(4);
	}

	public void setBorderColor(int color) {
		border.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		// The same Path object is reused on every draw, so it must be reset first or the circles
		// from earlier frames would pile up.
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		// Drawing at r - 2 keeps the 4-pixel stroke inside the crop circle. For a 100x80 view, r
		// is 40, and the ring spans radii 38 to 42 minus 2, that is 36 to 40.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - 2, border);
	}
}
