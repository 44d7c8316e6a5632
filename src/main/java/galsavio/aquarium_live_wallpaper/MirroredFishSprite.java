/*
 * Moves, turns and draws a fish whose default travel is rightward. Past limitX it wraps back to
 * just off the left edge at its start height. moveAwayFrom, step and draw communicate only through
 * frameCount and flipped, so a turn takes effect on the next step and lasts one moveAwayFrom
 * cycle.
 */
package galsavio.aquarium_live_wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Mirror of FishSprite. It swims right by default and draws altBitmap while heading left after a
 * moveAwayFrom call.
 */
public class MirroredFishSprite {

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

	public MirroredFishSprite(Bitmap bitmap, Bitmap altBitmap, int maxY, int maxX, String fishSize) {

		Random rand = new Random();
		// Horizontal speed per step lies in [1, 4).
		speedX = rand.nextFloat() * 3 + 1;

		// The floor test here is 0.05, so size "3" keeps random scales between 0.05 and 0.1. An
		// unmatched size leaves scale at 0, which triggers the one-third fallback below.
		if (fishSize.equals("3")) {
			scale = rand.nextFloat() * 0.5F;

			if (scale <= .05) {
				scale = .3F;
			}
		} else if (fishSize.equals("2")) {
			scale = 0.8F;
		} else if (fishSize.equals("1")) {
			scale = 0.5F;
		} else if (fishSize.equals("0")) {
			scale = 0.25F;
		}

		width = (int) (bitmap.getWidth() * scale);
		height = (int) (bitmap.getHeight() * scale);

		altWidth = (int) (altBitmap.getWidth() * scale);
		altHeight = (int) (altBitmap.getHeight() * scale);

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

		startY = rand.nextFloat() * maxY;
		y = startY;
		// The fish starts fully off the left edge, which is also where rightward travel re-enters.
		x = -this.bitmap.getWidth();
		limitX = this.bitmap.getWidth() + maxX;
		stepSize = 8;
		turning = false;
		// drift in [0, 2) is shifted by -3 from 1.5 upward, giving [-1.5, -1) or [0, 1.5).
		drift = rand.nextFloat() * 2;

		if (drift >= 1.5) {
			drift -= 3;
		}

	}

	public float getX() {
		return x;
	}

	public void moveAwayFrom(float pointX, float pointY) {
		// If the previous step ran heading left (flipped), the count resets and the fish turns
		// right again. Otherwise it grows, and the next step heads left.
		if (flipped) {
			frameCount = 0;
		} else {
			frameCount += 1;
		}

		float centerX = x + (this.bitmap.getWidth() / 2.0F);
		float centerY = y + (this.bitmap.getHeight() / 2.0F);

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

		// The step shrinks by a tenth per call (8, 7.2, 6.48 and so on), and resets to 8 with
		// turning cleared after 20 calls.
		stepSize *= 0.9;

		if (stepSize < 1) {
			stepSize = 8;
			turning = false;
		}
	}

	public void draw(Canvas canvas, Paint paint) {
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

	public void step() {
		if (frameCount > 0) {
			x -= speedX;
			y += drift;
			flipped = true;
		} else {
			x += speedX;
			y += drift;

			// Re-entry uses altBitmap's width. Both bitmaps were scaled to the same width and
			// height, so this equals the starting offset.
			if (x >= limitX) {
				x = -this.altBitmap.getWidth();
				y = startY;
			}

			flipped = false;
		}
	}
}
