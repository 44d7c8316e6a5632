/*
 * Checks FishSprite, MirroredFishSprite and FloatingSprite on blank pictures, without drawing
 * anything. The wrap points show that the two constructor numbers give an area 300 wide and 400
 * high. The asserted sizes, start positions, wraps and turn steps pin down the sprites'
 * arithmetic, so changing any of those rules shows up here.
 */
package galsavio.aquarium_live_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpritesTest {

    private static Bitmap picture(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void fishSizeFollowsSetting() {
        // From an 80 px picture: size "0" gives a quarter, 20, and "2" gives four fifths, 64. Size
        // "3" gives a random width in [8, 40), and size "1", used below, gives half, 40.
        assertEquals(20, new FishSprite(picture(80, 48), picture(80, 48), 400, 300, "0").getBitmap().getWidth());
        assertEquals(64, new FishSprite(picture(80, 48), picture(80, 48), 400, 300, "2").getBitmap().getWidth());
        int random = new FishSprite(picture(80, 48), picture(80, 48), 400, 300, "3").getBitmap().getWidth();
        assertTrue(random >= 8 && random < 40);
        // An unknown size falls back to a third of the picture.
        assertEquals(26, new FishSprite(picture(80, 48), picture(80, 48), 400, 300, "9").getBitmap().getWidth());
    }

    @Test
    public void fishDriftsLeftWrapsRightAndTurnsAfterMoveAwayFrom() {
        FishSprite fish = new FishSprite(picture(80, 48), picture(80, 48), 400, 300, "1");
        float startY = fish.getY();
        // Starts off the left edge, so the first step wraps it past the right edge.
        fish.step();
        // 340 is the width 300 plus the fish's 40 px, so the fish re-enters just past the right
        // edge, and the wrapping step leaves y unchanged.
        assertEquals(40 + 300, fish.getX(), 0);
        assertEquals(startY, fish.getY(), 0);
        fish.step();
        float speed = 340 - fish.getX();
        // Each fish gets a random speed in [1, 4), and y drifts by less than 1.5 per step.
        assertTrue(speed >= 1 && speed < 4);
        float drift = fish.getY() - startY;
        assertTrue(drift >= -1.5 && drift < 1.5);

        fish.setTurning(true);
        float x = fish.getX();
        fish.moveAwayFrom(x + 100, fish.getY() + 100);
        // While turning, moveAwayFrom pushes the fish 8 px away from a point below and to its
        // right. The next step then goes right by the fish's speed, so the turn reversed its
        // direction.
        assertEquals(x - 8, fish.getX(), 0.001);
        fish.step();
        assertEquals(x - 8 + speed, fish.getX(), 0.001);
        fish.moveAwayFrom(x + 100, fish.getY() + 100);
        x = fish.getX();
        fish.step();
        // After another moveAwayFrom, the step goes left again.
        assertEquals(x - speed, fish.getX(), 0.001);
    }

    @Test
    public void mirroredFishDriftsRightWrapsLeftAndTurnsAfterMoveAwayFrom() {
        MirroredFishSprite fish = new MirroredFishSprite(picture(80, 48), picture(80, 48), 400, 300, "1");
        float startY = fish.getY();
        float x = fish.getX();
        fish.step();
        float speed = fish.getX() - x;
        assertTrue(speed >= 1 && speed < 4);
        // Steps until x stops growing, which marks the wrap. The last x before the wrap lies
        // within one step of 340, and the fish restarts at -40, its own width left of the edge.
        while (fish.getX() > x) {
            x = fish.getX();
            fish.step();
        }
        assertTrue(x >= 340 - speed);
        assertEquals(-40, fish.getX(), 0);
        assertEquals(startY, fish.getY(), 0);

        fish.setTurning(true);
        fish.moveAwayFrom(-100, -100);
        // From -40, moving away from a point up and to the left adds 8, giving -32, and the next
        // step goes left, the reverse of its drift.
        assertEquals(-32, fish.getX(), 0.001);
        fish.step();
        assertEquals(-32 - speed, fish.getX(), 0.001);
    }

    @Test
    public void bubblesMoveThreeWaysWrapAndLeaveTouchWithDecayingSteps() {
        FloatingSprite bubble = new FloatingSprite(picture(100, 100), 400, 300, "0");
        // Setting "0" scales the 100 px picture to 10.
        assertEquals(10, bubble.getBitmap().getWidth());
        float startX = bubble.getX();

        // Up: starts above the top, so the first move wraps it below the bottom at startX.
        bubble.move(2);
        // 410 is the height 400 plus the bubble's 10 px.
        assertEquals(410, bubble.getY(), 0);
        assertEquals(startX, bubble.getX(), 0);
        float y = bubble.getY();
        bubble.move(2);
        // Upward speed is random in [1, 7).
        assertTrue(y - bubble.getY() >= 1 && y - bubble.getY() < 7);

        float x = bubble.getX();
        bubble.move(0);
        float speed = x - bubble.getX();
        assertTrue(speed >= 1 && speed < 4);
        while (bubble.getX() < x) {
            x = bubble.getX();
            bubble.move(0);
        }
        // Direction 0 moves left and wraps to 310, which is 300 plus the width.
        assertEquals(310, bubble.getX(), 0);

        bubble.move(1);
        // Starting at 310, which is already past the right edge, direction 1 wraps straight to
        // -10.
        assertEquals(-10, bubble.getX(), 0);
        bubble.move(1);
        assertEquals(-10 + speed, bubble.getX(), 0.001);

        x = bubble.getX();
        y = bubble.getY();
        bubble.move(3);
        // Direction 3 leaves the bubble where it is.
        assertEquals(x, bubble.getX(), 0);
        assertEquals(y, bubble.getY(), 0);

        bubble.setTurning(true);
        float step = 8;
        // Turning steps start at 8 and shrink by a factor of 0.9 each time (8, 7.2, 6.48 and so
        // on). After 19 steps the bubble is still turning, and the 20th step ends it.
        for (int i = 0; i < 19; i++) {
            x = bubble.getX();
            bubble.moveAwayFrom(x + 100, bubble.getY() + 100);
            assertEquals(x - step, bubble.getX(), 0.001);
            step *= 0.9F;
        }
        assertTrue(bubble.isTurning());
        bubble.moveAwayFrom(bubble.getX() + 100, bubble.getY() + 100);
        assertFalse(bubble.isTurning());
    }
}
