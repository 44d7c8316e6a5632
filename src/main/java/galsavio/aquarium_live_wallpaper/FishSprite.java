/*
 * Models one fish for the wallpaper. The constructor picks a random speed, scale, start height and
 * vertical drift, and pre-scales both bitmaps once. After that, step advances the fish one frame,
 * moveAwayFrom nudges it away from a point in shrinking steps, and draw paints it at x and y. The
 * fields frameCount and flipped are shared by moveAwayFrom, step and draw, and together they
 * decide both the heading and which bitmap is shown.
 */
package galsavio.aquarium_live_wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Fish that swims left and wraps back to the right edge. Each moveAwayFrom call, with a step in
 * between, flips its heading. It draws altBitmap while heading right.
 */
public class FishSprite {

	private Bitmap bitmap;
	private Bitmap altBitmap;
	private float speedX;
	private int limitX;
	private float stepSize;
	private float startY;
	private float x;
	private float y;
	private boolean turning;
	private float drift;
	private int width;

	private int height;
	private int altWidth;
	private int altHeight;

	float scale;
	boolean flipped;
	int frameCount = 0;

	public FishSprite(Bitmap bitmap, Bitmap altBitmap, int maxY, int maxX, String size) {

		Random randGen = new Random();
		// Horizontal speed per step lies in [1, 4).
		speedX = randGen.nextFloat() * 3 + 1;

		// Size "3" gives a random scale below 0.5, raised to 0.3 at or under 0.1. Any other
		// unmatched string leaves scale at its default 0, so the zero-size fallback below applies.
		if (size.equals("3")) {
			scale = randGen.nextFloat() * 0.5F;

			if (scale <= .1) {
				scale = .3F;
			}
		} else if (size.equals("2")) {
			scale = 0.8F;
		} else if (size.equals("1")) {
			scale = 0.5F;
		} else if (size.equals("0")) {
			scale = 0.25F;
		}

		width = (int) (bitmap.getWidth() * scale);
		height = (int) (bitmap.getHeight() * scale);

		altWidth = (int) (altBitmap.getWidth() * scale);
		altHeight = (int) (altBitmap.getHeight() * scale);

		// createScaledBitmap rejects a zero dimension, so a zero falls back to a third of the
		// source. For example, a 40x3 bitmap at scale 0.25 gives height 0, so 13x1 is used
		// instead.
		if (width == 0 || height == 0) {
			width = bitmap.getWidth() / 3;
			height = bitmap.getHeight() / 3;
		}

		if (altWidth == 0 || altHeight == 0) {
			altWidth = altBitmap.getWidth() / 3;
			altHeight = altBitmap.getHeight() / 3;
		}

		this.bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		this.altBitmap = Bitmap.createScaledBitmap(altBitmap, width, height, true);

		startY = randGen.nextFloat() * maxY;

		y = startY;
		// The fish starts fully off the left edge, and limitX is the x just past the right edge
		// where leftward travel re-enters.
		x = -this.bitmap.getWidth();
		limitX = this.bitmap.getWidth() + maxX;
		stepSize = 8;
		turning = false;
		// drift starts in [0, 2), and values of 1.5 or more are shifted by -3, so the final drift
		// lies in [-1.5, -1) or [0, 1.5). For example, 1.8 becomes -1.2.
		drift = randGen.nextFloat() * 2;

		if (drift >= 1.5) {
			drift -= 3;
		}
	}

	public float getX() {
		return x;
	}

	public void moveAwayFrom(float pointX, float pointY) {
		if (flipped) {
			frameCount = 0;
		} else {
			frameCount += 1;
		}

		// The bitmap's centre, not its top-left corner, is compared with the point.
		float centerX = x + (this.bitmap.getWidth() / 2.0F);
		float centerY = y + (this.bitmap.getHeight() / 2.0F);

		// Each axis moves by stepSize away from the point: left when the centre is left of or
		// level with it, otherwise right, and up or down the same way.
		if (centerX <= pointX) {
			x -= stepSize;
			if (centerY <= pointY) {
				y -= stepSize;
			} else {
				y += stepSize;
			}
		} else {
			x += stepSize;

			if (centerY <= pointY) {
				y -= stepSize;
			} else {
				y += stepSize;
			}
		}

		// The step shrinks by a tenth per call (8, 7.2, 6.48 and so on). After 20 calls it falls
		// below 1 and resets to 8, which also clears turning.
		stepSize *= 0.9;

		if (stepSize < 1) {
			stepSize = 8;
			turning = false;
		}
	}

	public void draw(Canvas canvas, Paint paint) {
		// A positive frameCount, raised by moveAwayFrom, selects altBitmap.
		if (frameCount > 0) {
			canvas.drawBitmap(altBitmap, x, y, paint);
		} else {
			canvas.drawBitmap(bitmap, x, y, paint);
		}
	}

	public void setTurning(boolean turning) {
		this.turning = turning;
	}

	public float getY() {
		return y;
	}

	public boolean isTurning() {
		return turning;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Only leftward travel wraps, once x reaches minus the bitmap's width. Rightward travel is
	 * never wrapped here.
	 */
	public void step() {
		if (frameCount > 0) {
			x += speedX;
			y += drift;
			// Setting flipped makes the next moveAwayFrom reset frameCount to 0.
			flipped = true;
		} else {
			x -= speedX;
			y += drift;

			if (x <= -this.bitmap.getWidth()) {
				x = limitX;
				y = startY;
			}

			flipped = false;
		}
	}
}
