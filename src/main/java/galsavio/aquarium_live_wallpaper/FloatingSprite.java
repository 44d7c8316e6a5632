/*
 * Models a drifting sprite that move carries left, right or up, wrapping back in from the far
 * edge. moveAwayFrom pushes it away from a point in shrinking steps. The constructor fixes random
 * speeds, scale, start coordinates and a sideways sway, and scales the bitmap once. move,
 * moveAwayFrom and draw then share x and y.
 */
package galsavio.aquarium_live_wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class FloatingSprite {

	private Bitmap bitmap;
	private float speedX;
	private float speedY;
	private float startX;
	private float startY;
	private int limitX;
	private int limitY;
	private float stepSize;
	private float x;
	private float y;
	private float sway;
	private float verticalSpeed;
	private int height;
	private int width;
	private boolean turning;
	float scale;

	public FloatingSprite(Bitmap bitmap, int maxY, int maxX, String size) {

		Random randomValue = new Random();

		// speedX lies in [1, 4), and speedY, used only for rising, lies in [1, 7).
		speedX = randomValue.nextFloat() * 3 + 1;
		speedY = randomValue.nextFloat() * 6 + 1;

		// Size "3" gives a random scale below 0.3, raised to 0.1 at or under 0.01. Unmatched
		// strings leave scale at 0, which the fallback below turns into a quarter of the source
		// size.
		if (size.equals("3")) {
			scale = randomValue.nextFloat() * 0.3F;

			if (scale <= .01) {
				scale = .1F;
			}
		} else if (size.equals("2")) {
			scale = 0.3F;
		} else if (size.equals("1")) {
			scale = 0.2F;
		} else if (size.equals("0")) {
			scale = 0.1F;
		}

		width = (int) (bitmap.getWidth() * scale);
		height = (int) (bitmap.getHeight() * scale);

		if (width == 0 || height == 0) {
			width = bitmap.getWidth() / 4;
			height = bitmap.getHeight() / 4;
		}

		this.bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

		startX = randomValue.nextFloat() * maxX;
		x = startX;

		startY = randomValue.nextFloat() * maxY;
		// y starts above the top edge rather than at startY, which is used only when a wrap resets
		// y.
		y = -this.bitmap.getHeight();

		// The right edge plus one bitmap width is the wrap point across, and the bottom edge plus
		// one bitmap height the one for rising.
		limitX = this.bitmap.getWidth() + maxX;
		limitY = this.bitmap.getHeight() + maxY;
		stepSize = 8;
		turning = false;

		// sway in [0, 3) is shifted by -3 from 1.5 upward, giving [-1.5, 1.5); for example, 2.4
		// becomes -0.6. verticalSpeed lies in [0, 2).
		sway = randomValue.nextFloat() * 3;
		verticalSpeed = randomValue.nextFloat() * 2;

		if (sway >= 1.5) {
			sway -= 3;
		}
	}

	public float getX() {
		return x;
	}

	public void moveAwayFrom(float pointX, float pointY) {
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

		// The step shrinks by a tenth per call from 8, and once below 1 it resets to 8 with
		// turning cleared.
		stepSize *= 0.9;

		if (stepSize < 1) {
			stepSize = 8;
			turning = false;
		}
	}

	/**
	 * direction 0 moves left, 1 right and 2 up; any other value leaves the sprite still. Each wrap
	 * places the sprite just past the opposite edge and restores its start coordinate on the other
	 * axis.
	 */
	public void move(int direction) {
		if (direction == 0) {
			x -= speedX;
			y += verticalSpeed;

			if (x <= -this.bitmap.getWidth()) {
				x = limitX;
				y = startY;
			}

		} else if (direction == 1) {
			x += speedX;
			y += verticalSpeed;

			if (x >= limitX) {
				x = -this.bitmap.getWidth();
				y = startY;
			}

		} else if (direction == 2) {

			y -= speedY;
			x += sway;

			if (y <= -this.bitmap.getHeight()) {
				y = limitY;
				x = startX;
			}
		}
	}

	public void draw(Canvas canvas, Paint paint) {
		canvas.drawBitmap(bitmap, x, y, paint);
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
}
