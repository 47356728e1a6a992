package com.valrenor.essential_tools_lite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

/**
 * The little ghost of the detector screen. It drifts across the view and back, facing the way it
 * moves, and is redrawn on every frame.
 */
public class DrawView extends View {
	private Bitmap ghostRight,ghostLeft;
	private float x = 0;
	// Pixels moved per frame; negative while the ghost moves left.
	private float speed = 2;

	public DrawView(Context context) {
		super(context);
		ghostRight = BitmapFactory.decodeResource(getResources(), R.drawable.ghost_white_64);
		ghostLeft = BitmapFactory.decodeResource(getResources(), R.drawable.ghost_white_left_64);
	}

	@Override protected void onDraw(Canvas canvas) {
		Bitmap ghost = speed > 0 ? ghostRight : ghostLeft;
		canvas.drawBitmap(ghost, x, (getHeight() - ghost.getHeight()) / 2, null);
		// Turns round before the next step would take it past either edge of the view.
		if (x + speed < 0 || x + speed > getWidth() - ghost.getWidth())
			speed = -speed;
		x += speed;
		invalidate();
	}
}
