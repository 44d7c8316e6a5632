/*
 * Drives the wallpaper engine end to end under Robolectric with native graphics and checks what it
 * draws. start() builds the service, gives the engine a FrameRecorder as its drawing target, and
 * calls onCreate and then onSurfaceCreated. After that, frames come only when run() advances the
 * main looper's fake clock. Settings are written to the default shared preferences, either before
 * start() to set the first state or while running to check that changes apply at once. Colours are
 * compared pixel by pixel, and engine fields are read by name through reflection, so renaming
 * those fields breaks these tests.
 */
package galsavio.aquarium_live_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeafFallingServiceTest {

    /**
     * Draws for real into a bitmap of the display size and notes, for the last frame (each
     * starts by clearing), the sprites drawn and the x shift of each layer drawn without paint.
     */
    static class FrameRecorder extends Canvas {
        final Bitmap bitmap;
        /**
         * Counts drawRGB calls that got past the failure check, which is one per frame.
         */
        int frames;
        /**
         * How many of the coming drawRGB calls should throw, to simulate a frame that fails
         * part-way through drawing.
         */
        int failures;
        final List<Bitmap> sprites = new ArrayList<>();
        final List<Float> layerShifts = new ArrayList<>();

        FrameRecorder(Bitmap bitmap) {
            super(bitmap);
            this.bitmap = bitmap;
        }

        @Override
        public void drawRGB(int r, int g, int b) {
            // The throw comes before the counting and clearing, so a failed frame is not counted
            // and the previous frame's records are left in place.
            if (failures > 0) {
                failures--;
                throw new IllegalStateException("drawing failed");
            }
            frames++;
            // Relies on every frame starting with drawRGB, so the lists only ever hold the latest
            // frame.
            sprites.clear();
            layerShifts.clear();
            super.drawRGB(r, g, b);
        }

        @Override
        public void drawBitmap(Bitmap sprite, float left, float top, Paint paint) {
            // Sprites are drawn with a Paint and the two scene layers with null, and that is the
            // only way the two are told apart here.
            if (paint != null) {
                sprites.add(sprite);
            } else {
                float[] values = new float[9];
                // The shift comes from the canvas matrix, so it records a translate applied before
                // the layer is drawn, not the left argument.
                getMatrix().getValues(values);
                layerShifts.add(values[Matrix.MTRANS_X]);
            }
            // Still draws for real, so the pixel checks on bitmap see the whole frame.
            super.drawBitmap(sprite, left, top, paint);
        }
    }

    /**
     * LEFT_FISH and RIGHT_FISH list the five fish pictures in the same order, so index n is the
     * same fish facing each way.
     */
    private static final int[] LEFT_FISH = { R.drawable.fish_left_1, R.drawable.fish_left_2,
            R.drawable.fish_left_3, R.drawable.fish_left_4, R.drawable.fish_left_5 };
    private static final int[] RIGHT_FISH = { R.drawable.fish_right_1, R.drawable.fish_right_2,
            R.drawable.fish_right_3, R.drawable.fish_right_4, R.drawable.fish_right_5 };

    private SharedPreferences prefs;
    private WallpaperService.Engine engine;
    private FrameRecorder frame;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void start() {
        LeafFallingService service = Robolectric.buildService(LeafFallingService.class).create().get();
        engine = service.onCreateEngine();
        DisplayMetrics display = service.getResources().getDisplayMetrics();
        frame = new FrameRecorder(Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888));
        WallpaperHost.attach(engine, frame);
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
    }

    private static void run(long millis) {
        // Advances the paused main looper's clock and runs every task that falls due in that span,
        // including posted frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs up to the next frame and tells how long after it the one after is due. */
    private static long frameGap() {
        // Assumes the frame callback is the only scheduled task. The gap is the difference between
        // two consecutive scheduled times, which is 20 ms by default.
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        run(next.toMillis() - SystemClock.uptimeMillis());
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().minus(next).toMillis();
    }

    /** The colour of a placeholder picture's shape. */
    private static int colourOf(int drawable) {
        Bitmap picture = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
        // Samples the bottom-centre pixel of the decoded resource, so a placeholder must have its
        // shape's colour there.
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() - 1);
    }

    private static Set<Integer> coloursOf(int... drawables) {
        Set<Integer> colours = new HashSet<>();
        for (int drawable : drawables) {
            colours.add(colourOf(drawable));
        }
        return colours;
    }

    private Set<Integer> spriteColours() {
        Set<Integer> colours = new HashSet<>();
        for (Bitmap sprite : frame.sprites) {
            // Samples the sprite's centre, a different point from colourOf's, so a placeholder
            // must have the same colour at both points.
            colours.add(sprite.getPixel(sprite.getWidth() / 2, sprite.getHeight() / 2));
        }
        return colours;
    }

    private boolean shows(int drawable) {
        int colour = colourOf(drawable);
        // True if any pixel has the picture's colour, so a different layer with the same colour
        // would also match.
        for (int x = 0; x < frame.bitmap.getWidth(); x++) {
            for (int y = 0; y < frame.bitmap.getHeight(); y++) {
                if (frame.bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    private int bottomColour() {
        return frame.bitmap.getPixel(frame.bitmap.getWidth() / 2, frame.bitmap.getHeight() - 1);
    }

    /** Touches a pixel beside the centre of a sprite at x, y. */
    private void touchNear(float x, float y, Bitmap sprite) {
        long now = SystemClock.uptimeMillis();
        // x and y are the sprite's top-left corner. Only a down event is sent.
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                x + sprite.getWidth() / 2.0F + 1, y + sprite.getHeight() / 2.0F + 1, 0));
    }

    @Test
    public void framesDrawBackgroundFishBubblesThenForegroundEveryFrameDelay() {
        start();
        run(2000);

        // With no settings stored, the first background is drawn.
        assertTrue(shows(R.drawable.bg_1));
        Set<Integer> drawn = spriteColours();
        drawn.retainAll(coloursOf(LEFT_FISH));
        assertFalse(drawn.isEmpty());
        drawn = spriteColours();
        drawn.retainAll(coloursOf(RIGHT_FISH));
        assertFalse(drawn.isEmpty());
        assertTrue(spriteColours().contains(colourOf(R.drawable.waterbubble_1)));
        // The foreground is drawn last, over the sprites along the bottom.
        assertEquals(2, frame.layerShifts.size());
        assertEquals(colourOf(R.drawable.fg_1), bottomColour());
        // The default frame delay is 20 ms. Setting leaf_falling_speed to 60 in a later test
        // changes it to 60.
        assertEquals(20, frameGap());
    }

    @Test
    public void settingsChooseDirectionSpeciesAndCaps() {
        prefs.edit().putString("fish_direction", "0").putStringSet("selectedleft", new HashSet<>(Arrays.asList("Fish2")))
                .putString("leaf_number", "3").putString("bubble_selection", "2").putString("bubble_number", "2")
                .putString("fish_size", "2").putString("bubble_size", "2").commit();
        start();
        run(1000);

        // With 3 fish set in leaf_number and 2 bubbles set in bubble_number, a frame holds 3 plus
        // 2, or 5, sprites.
        assertEquals(5, frame.sprites.size());
        // Only the second left fish and the third bubble picture appear, so both the species set
        // and bubble_selection index 2 took effect.
        assertEquals(coloursOf(R.drawable.fish_left_2, R.drawable.waterbubble_3), spriteColours());
    }

    @Test
    public void settingsChangedWhileRunningApplyAtOnce() {
        start();
        run(200);

        prefs.edit().putString("back_ground", "3").commit();
        // One frame later, each change is already on screen, so the engine must pick up a change
        // while running rather than only at start.
        run(20);
        assertTrue(shows(R.drawable.bg_4));
        assertFalse(shows(R.drawable.bg_1));

        prefs.edit().putString("background_distance_selection", "1").commit();
        prefs.edit().putString("fore_ground", "2").commit();
        run(20);
        // With background_distance_selection set to 1, the far picture for the same background
        // choice, bg_far4, is drawn instead.
        assertTrue(shows(R.drawable.bg_far4));
        assertEquals(colourOf(R.drawable.fg_3), bottomColour());

        prefs.edit().putString("fish_direction", "1").commit();
        prefs.edit().putString("fish_size", "2").commit();
        prefs.edit().putStringSet("selectedright", new HashSet<>(Arrays.asList("Fish4"))).commit();
        prefs.edit().putBoolean("bubble_onoff", false).commit();
        prefs.edit().putString("leaf_falling_speed", "60").commit();
        run(600);
        // After 600 ms, only right-facing Fish4 sprites are drawn and no bubbles, because
        // bubble_onoff is off.
        assertEquals(coloursOf(R.drawable.fish_right_4), spriteColours());
        assertEquals(60, frameGap());
    }

    @Test
    public void touchTurnsNearbyFishAndBubblesAwayUnlessSwitchedOff() {
        // Fewer fish than bubbles: every drawn bubble still reacts.
        prefs.edit().putString("leaf_number", "1").commit();
        start();
        run(1000);
        // Field names must match the engine's. The lists are live, so later gets see the engine's
        // current sprites.
        List<FishSprite> fishes = ReflectionHelpers.getField(engine, "leftFishes");
        List<FloatingSprite> bubbles = ReflectionHelpers.getField(engine, "bubbles");

        FishSprite fish = fishes.get(0);
        float fishX = fish.getX();
        touchNear(fishX, fish.getY(), fish.getBitmap());
        assertTrue(fish.isTurning());
        run(20);
        // The touch lands just below and to the right of the fish's centre, and one frame later
        // the fish has moved 8 px left, away from it.
        assertEquals(fishX - 8, fish.getX(), 0.001);

        // get(5) needs at least six bubbles to exist by this point.
        FloatingSprite bubble = bubbles.get(5);
        touchNear(bubble.getX(), bubble.getY(), bubble.getBitmap());
        assertTrue(bubble.isTurning());

        prefs.edit().putBoolean("touchfish", false).putBoolean("touchbubble", false).commit();
        run(1000);
        // Fresh fish and bubble are taken after the switches go off. A fish that is not turning
        // must stay that way when touched.
        fish = fishes.get(0);
        bubble = bubbles.get(6);
        assertFalse(fish.isTurning());
        touchNear(fish.getX(), fish.getY(), fish.getBitmap());
        touchNear(bubble.getX(), bubble.getY(), bubble.getBitmap());
        assertFalse(fish.isTurning());
        assertFalse(bubble.isTurning());
    }

    @Test
    public void pageScrollingMovesBackgroundAndForegroundOppositeWays() {
        start();
        run(100);
        float width = frame.bitmap.getWidth();

        // With xOffset 1 and step 0.25, the background is shifted a full width left and the
        // foreground is not. At offset 0 the two shifts swap.
        engine.onOffsetsChanged(1, 0, 0.25F, 0, 0, 0);
        run(20);
        assertEquals(Arrays.asList(-width, 0F), frame.layerShifts);

        engine.onOffsetsChanged(0, 0, 0.25F, 0, 0, 0);
        run(20);
        assertEquals(Arrays.asList(0F, -width), frame.layerShifts);

        prefs.edit().putBoolean("touchbg", false).putBoolean("touchfg", false).commit();
        engine.onOffsetsChanged(1, 0, 0.25F, 0, 0, 0);
        run(20);
        // With touchbg and touchfg off, both layers stay at 0 whatever the offset.
        assertEquals(Arrays.asList(0F, 0F), frame.layerShifts);
    }

    @Test
    public void surfaceDestroyedStopsFramesAndARecreatedSurfaceShowsFishAndBubblesAgain() {
        start();
        run(100);
        // Kept before onSurfaceDestroyed so that their recycled state can still be checked
        // afterwards.
        Bitmap background = ReflectionHelpers.getField(engine, "backgroundBitmap");
        Bitmap foreground = ReflectionHelpers.getField(engine, "foregroundBitmap");

        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        int frames = frame.frames;
        run(200);
        // No frame is drawn in the 200 ms after the surface goes away.
        assertEquals(frames, frame.frames);
        assertTrue(background.isRecycled());
        assertTrue(foreground.isRecycled());

        // As when switching between the preview and the home screen.
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        run(1000);
        // More than 40 frames in one second at the 20 ms gap shows that the frame loop restarted.
        assertTrue(frame.frames > frames + 40);
        // New fish and bubbles keep coming, one of each kind every fifth frame.
        assertTrue(frame.sprites.size() >= 30);

        engine.onDestroy();
        // onDestroy clears the loaded sprite pictures.
        assertNull(ReflectionHelpers.getField(engine, "leftFish1Frame1"));
        assertNull(ReflectionHelpers.getField(engine, "bubbleImage1"));
    }

    @Test
    public void aFrameThatFailsToDrawStillUnlocksTheSurfaceAndTheNextFrameComes() {
        start();
        run(100);
        // The next frame's drawRGB throws. The loop must still schedule later frames and must
        // release the surface lock.
        frame.failures = 1;
        int frames = frame.frames;
        run(100);
        // At least three new frames in 100 ms shows that drawing resumed after the failure.
        assertTrue(frame.frames >= frames + 3);
        // mSurfaceLock is the framework surface holder's own lock, read by reflection.
        ReentrantLock surfaceLock = ReflectionHelpers.getField(engine.getSurfaceHolder(), "mSurfaceLock");
        assertFalse(surfaceLock.isLocked());
    }
}
