package galsavio.aquarium_live_wallpaper;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Live wallpaper service that hands out a single engine type for the aquarium scene.
 */
public class LeafFallingService extends WallpaperService {

    private LeafEngine engine;
    /**
     * Static, so a preview engine and the home-screen engine read and overwrite the same values.
     */
    static int screenWidth;
    static int screenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        // Only the most recently created engine is kept here. An earlier engine stays alive
        // through the framework.
        engine = new LeafEngine();
        return engine;
    }

    @Override
    public void onDestroy() {
        engine = null;
        super.onDestroy();
    }



    /**
     * Owns all sprites and bitmaps and runs a handler-driven frame loop. Each frame spawns sprites
     * every fifth tick, then draws background, fish, bubbles and foreground, then queues the next
     * frame after frameDelay ms.
     */
    private class LeafEngine extends Engine
            implements SharedPreferences.OnSharedPreferenceChangeListener,
            GestureDetector.OnGestureListener {

        private ArrayList<FishSprite> leftFishes;
        private ArrayList<MirroredFishSprite> rightFishes;
        private ArrayList<FloatingSprite> bubbles;

        private Bitmap foregroundBitmap;

        private Bitmap leftFish1Frame1;
        private Bitmap leftFish1Frame2;
        private Bitmap leftFish2Frame1;
        private Bitmap leftFish2Frame2;
        private Bitmap leftFish3Frame1;
        private Bitmap leftFish3Frame2;
        private Bitmap leftFish4Frame1;
        private Bitmap leftFish4Frame2;
        private Bitmap leftFish5Frame1;
        private Bitmap leftFish5Frame2;

        private Bitmap rightFish1Frame1;
        private Bitmap rightFish1Frame2;
        private Bitmap rightFish2Frame1;
        private Bitmap rightFish2Frame2;
        private Bitmap rightFish3Frame1;
        private Bitmap rightFish3Frame2;
        private Bitmap rightFish4Frame1;
        private Bitmap rightFish4Frame2;
        private Bitmap rightFish5Frame1;
        private Bitmap rightFish5Frame2;

        private Bitmap bubbleImage1;
        private Bitmap bubbleImage2;
        private Bitmap bubbleImage3;

        private Paint paint;

        private int frameDelay;
        private int fishNumber;
        private int fishDirection;
        private int bubbleDirection;
        private int bubbleNumber;
        private int frameCounter;
        private String backgroundSelection;
        private String bubbleSelection;
        private String foregroundSelection;
        private String backgroundDistance;
        private String fishDirectionSetting;
        private String fishSize;
        private String bubbleDirectionSetting;
        private String bubbleSize;
        private String bubbleNumberSetting;
        Set<String> defaultSelection = new HashSet<String>(Arrays.asList("All"));
        private GestureDetector gestureDetector;
        private Random random;
        private float touchX;
        private float touchY;
        boolean touchBackground;
        boolean touchForeground;
        boolean touchFish;
        boolean touchBubble;
        boolean bubbleEnabled;

        int scaledWidth;
        int scaledHeight;
        Set <String> selectedLeft;
        Set <String> selectedRight;
        float offset;

        private Bitmap backgroundBitmap;
        private final int viewWidth;
        private final int viewHeight;

        LeafEngine() {
            super();

            // Cache viewport metrics
            DisplayMetrics dm = getResources().getDisplayMetrics();
            viewWidth = dm.widthPixels;
            viewHeight = dm.heightPixels;

            // Decode the drawables
            backgroundBitmap = decodeScaled(getResources(), R.drawable.bg_1);
            // These images are needed before any surface exists. onSurfaceCreated recycles and
            // replaces them once the real screen height is known.
            foregroundBitmap = decodeScaled(getResources(), R.drawable.fg_1);



        }


        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            //Initialize
            leftFishes = new ArrayList<>();
            rightFishes = new ArrayList<>();
            bubbles = new ArrayList<>();
            leftFish1Frame1 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_left_1);
            leftFish2Frame1 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_left_2);
            leftFish3Frame1 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_left_3);
            leftFish4Frame1 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_left_4);
            leftFish5Frame1 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_left_5);
            leftFish1Frame2 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_left_11);
            leftFish2Frame2 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_left_22);
            leftFish3Frame2 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_left_33);
            leftFish4Frame2 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_left_44);
            leftFish5Frame2 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_left_55);


            rightFish1Frame1 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_right_1);
            rightFish2Frame1 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_right_2);
            rightFish3Frame1 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_right_3);
            rightFish4Frame1 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_right_4);
            rightFish5Frame1 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_right_5);
            rightFish1Frame2 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_right_11);
            rightFish2Frame2 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_right_22);
            rightFish3Frame2 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_right_33);
            rightFish4Frame2 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_right_44);
            rightFish5Frame2 = BitmapFactory.decodeResource(getResources(), R.drawable.fish_right_55);

            bubbleImage1 = BitmapFactory.decodeResource(getResources(),R.drawable.waterbubble_1);
            bubbleImage2 = BitmapFactory.decodeResource(getResources(),R.drawable.waterbubble_2);
            bubbleImage3 = BitmapFactory.decodeResource(getResources(),R.drawable.waterbubble_3);


            paint = new Paint();
            paint.setAntiAlias(true);

            frameCounter = -1;
            random = new Random();
            gestureDetector = new GestureDetector(this);
            // -1 means no touch has happened yet. Turning sprites move away from the last touch
            // until a new one arrives.
            touchX = -1;
            touchY = -1;



            // Load shared prefs
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LeafFallingService.this);
            prefs.registerOnSharedPreferenceChangeListener(this);
            String preferenceSpeed = prefs.getString("leaf_falling_speed", "20");
            String preferenceFishNumber = prefs.getString("leaf_number", "40");
            // List preferences are stored as strings. A value that is not an integer makes
            // parseInt throw NumberFormatException.
            frameDelay = Integer.parseInt(preferenceSpeed);
            fishNumber = Integer.parseInt(preferenceFishNumber);
            backgroundSelection = prefs.getString("back_ground", "0");
            foregroundSelection = prefs.getString("fore_ground", "0");
            touchBackground = prefs.getBoolean("touchbg", true);
            touchForeground = prefs.getBoolean("touchfg", true);
            touchFish = prefs.getBoolean("touchfish", true);
            bubbleEnabled = prefs.getBoolean("bubble_onoff", true);
            touchBubble = prefs.getBoolean("touchbubble", true);
            bubbleEnabled = prefs.getBoolean("bubble_onoff", true);

            backgroundDistance = prefs.getString("background_distance_selection", "0");
            fishDirectionSetting = prefs.getString("fish_direction", "2");
            fishDirection = Integer.parseInt(fishDirectionSetting);
            fishSize = prefs.getString("fish_size", "3");
            bubbleSize = prefs.getString("bubble_size", "3");
            bubbleDirectionSetting = prefs.getString("bubble_direction", "2");
            bubbleDirection = Integer.parseInt(bubbleDirectionSetting);
            bubbleNumberSetting = prefs.getString("bubble_number", "50");
            bubbleNumber = Integer.parseInt(bubbleNumberSetting);
            bubbleSelection = prefs.getString("bubble_selection", "0");


            selectedLeft = prefs.getStringSet("selectedleft",defaultSelection);
            selectedRight = prefs.getStringSet("selectedright",defaultSelection);

            // Without this, onTouchEvent and the gesture callbacks receive nothing.
            setTouchEventsEnabled(true);
        }

        /**
         * Created without an explicit Looper, so it runs on the thread that builds the engine.
         * Frame updates, touch callbacks and preference callbacks then share one thread, and the
         * sprite lists are never touched concurrently.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0: {
                        try {
                            // A NullPointerException that escapes updateAndDraw gets exactly one
                            // more attempt. A second one is not caught here.
                            updateAndDraw();
                        } catch (NullPointerException npe) {
                            updateAndDraw();
                        }
                    }
                    break;
                    default:
                        break;
                }

            }
        };

        @Override
        public void onDestroy() {
            // Pending frames are dropped so no callback runs on a destroyed engine. The listener
            // is unregistered so preference changes stop reaching it.
            handler.removeMessages(0);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LeafFallingService.this);
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            // The fish and bubble images are decoded once, in onCreate, so they are freed here
            // and not with the surface, which can be destroyed and created again.
            if (leftFish1Frame1 != null) {
                leftFish1Frame1.recycle();
                leftFish1Frame1 = null;
            }
            if (leftFish2Frame1 != null) {
                leftFish2Frame1.recycle();
                leftFish2Frame1 = null;
            }
            if (leftFish3Frame1 != null) {
                leftFish3Frame1.recycle();
                leftFish3Frame1 = null;
            }
            if (leftFish4Frame1 != null) {
                leftFish4Frame1.recycle();
                leftFish4Frame1 = null;
            }
            if (leftFish5Frame1 != null) {
                leftFish5Frame1.recycle();
                leftFish5Frame1 = null;
            }
            if (leftFish1Frame2 != null) {
                leftFish1Frame2.recycle();
                leftFish1Frame2 = null;
            }
            if (rightFish1Frame1 != null) {
                rightFish1Frame1.recycle();
                rightFish1Frame1 = null;
            }
            if (rightFish2Frame1 != null) {
                rightFish2Frame1.recycle();
                rightFish2Frame1 = null;
            }
            if (rightFish3Frame1 != null) {
                rightFish3Frame1.recycle();
                rightFish3Frame1 = null;
            }
            if (rightFish4Frame1 != null) {
                rightFish4Frame1.recycle();
                rightFish4Frame1 = null;
            }
            if (rightFish5Frame1 != null) {
                rightFish5Frame1.recycle();
                rightFish5Frame1 = null;
            }
            if (rightFish1Frame2 != null) {
                rightFish1Frame2.recycle();
                rightFish1Frame2 = null;
            }
            if (rightFish2Frame2 != null) {
                rightFish2Frame2.recycle();
                rightFish2Frame2 = null;
            }
            if (rightFish3Frame2 != null) {
                rightFish3Frame2.recycle();
                rightFish3Frame2 = null;
            }
            if (rightFish4Frame2 != null) {
                rightFish4Frame2.recycle();
                rightFish4Frame2 = null;
            }
            if (rightFish5Frame2 != null) {
                rightFish5Frame2.recycle();
                rightFish5Frame2 = null;
            }
            if (leftFish1Frame2 != null) {
                leftFish1Frame2.recycle();
                leftFish1Frame2 = null;
            }
            if (leftFish2Frame2 != null) {
                leftFish2Frame2.recycle();
                leftFish2Frame2 = null;
            }
            if (leftFish3Frame2 != null) {
                leftFish3Frame2.recycle();
                leftFish3Frame2 = null;
            }
            if (leftFish4Frame2 != null) {
                leftFish4Frame2.recycle();
                leftFish4Frame2 = null;
            }
            if (leftFish5Frame2 != null) {
                leftFish5Frame2.recycle();
                leftFish5Frame2 = null;
            }
            if (bubbleImage1 != null) {
                bubbleImage1.recycle();
                bubbleImage1 = null;
            }
            if (bubbleImage2 != null) {
                bubbleImage2.recycle();
                bubbleImage2 = null;
            }
            if (bubbleImage3 != null) {
                bubbleImage3.recycle();
                bubbleImage3 = null;
            }
            super.onDestroy();

        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // A switch on a String throws NullPointerException when the key is null.
            switch (key) {
                case "leaf_falling_speed": {
                    String speedSetting = prefs.getString(key, "20");
                    frameDelay = Integer.parseInt(speedSetting);
                }
                break;
                case "leaf_number": {
                    String fishNumberSetting = prefs.getString(key, "40");
                    fishNumber = Integer.parseInt(fishNumberSetting);
                    // Passing a list to its own removeAll empties it. Sprites keep the size and
                    // bitmaps they were built with, so the lists are cleared and refilled under
                    // the new settings every fifth frame.
                    rightFishes.removeAll(rightFishes);
                    leftFishes.removeAll(leftFishes);
                }
                break;
                case "selectedright": {
                    selectedRight = prefs.getStringSet(key,defaultSelection);
                    leftFishes.removeAll(leftFishes);
                    rightFishes.removeAll(rightFishes);
                }
                break;
                case "selectedleft": {
                    selectedLeft = prefs.getStringSet(key,defaultSelection);
                    leftFishes.removeAll(leftFishes);
                    rightFishes.removeAll(rightFishes);
                }
                break;
                case "fish_size": {
                    fishSize = prefs.getString(key,"3");
                    leftFishes.removeAll(leftFishes);
                    rightFishes.removeAll(rightFishes);
                }
                break;
                case "fish_direction": {
                    fishDirectionSetting = prefs.getString(key,"2");
                    fishDirection = Integer.parseInt(fishDirectionSetting);
                    leftFishes.removeAll(leftFishes);
                    rightFishes.removeAll(rightFishes);
                }
                break;
                case "bubble_selection": {
                    bubbleSelection = prefs.getString(key,"0");
                    bubbles.removeAll(bubbles);
                }
                break;
                case "bubble_size": {
                    bubbleSize = prefs.getString(key,"3");
                    bubbles.removeAll(bubbles);
                }
                break;
                case "bubble_onoff": {
                    bubbleEnabled = prefs.getBoolean(key,true);
                    bubbles.removeAll(bubbles);
                }
                break;
                case "bubble_direction": {
                    bubbleDirectionSetting = prefs.getString(key,"2");
                    bubbleDirection = Integer.parseInt(bubbleDirectionSetting);
                    bubbles.removeAll(bubbles);
                }
                break;
                case "bubble_number": {
                    bubbleNumberSetting = prefs.getString(key,"50");
                    bubbleNumber = Integer.parseInt(bubbleNumberSetting);
                    bubbles.removeAll(bubbles);
                }
                break;
                // Touch flags are read on every touch or frame, so no list needs clearing.
                case "touchbg":
                    touchBackground = prefs.getBoolean(key, true);
                    break;
                case "touchfg":
                    touchForeground = prefs.getBoolean(key, true);
                    break;
                case "touchfish":
                    touchFish = prefs.getBoolean(key, true);
                    break;
                case "touchbubble":
                    touchBubble = prefs.getBoolean(key, true);
                    break;
                case "back_ground": {
                    backgroundSelection = prefs.getString(key, "0");
                    loadBackground(backgroundSelection);
                }
                break;
                case "fore_ground": {
                    foregroundSelection = prefs.getString(key, "0");
                    loadForeground(foregroundSelection);
                }
                break;
                case "background_distance_selection":
                    backgroundDistance = prefs.getString(key, "0");
                    // Distance changes which image set is used, so the current background
                    // selection is reloaded with it.
                    loadBackground(backgroundSelection);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            try {
                Canvas canvas = holder.lockCanvas();
                // The canvas is locked only to learn the drawing size. The size goes into static
                // fields shared by every engine of this service.
                screenHeight = canvas.getHeight();
                screenWidth = canvas.getWidth();
                loadBackground(backgroundSelection);
                loadForeground(foregroundSelection);
                holder.unlockCanvasAndPost(canvas);
                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // A rotation or resize brings a new size. The layers are stretched to the screen
            // height, so they are scaled again only when it differs from the one they were built
            // for, and not a second time right after onSurfaceCreated.
            screenWidth = width;
            screenHeight = height;
            if (backgroundBitmap == null || backgroundBitmap.getHeight() != height) {
                loadBackground(backgroundSelection);
                loadForeground(foregroundSelection);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The frame loop must stop before the bitmaps are recycled, or a queued frame could
            // draw a recycled bitmap.
            handler.removeMessages(0);
            if (backgroundBitmap != null) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            if (foregroundBitmap != null) {
                foregroundBitmap.recycle();
                foregroundBitmap = null;
            }
            super.onSurfaceDestroyed(holder);
        }

        private void updateAndDraw() {
            // Starts at -1, so the first call sees 0 and spawns on the very first frame.
            frameCounter++;

            // Wraps at 10000, which is a multiple of 5, so spawning stays on every fifth frame
            // across the wrap.
            if (frameCounter >= 10000) {
                frameCounter = 0;
            }
            // The size check runs once, before any additions. Several selections can add several
            // sprites in one tick. For example, a size of 100 with "All" plus Fish1–Fish5 selected
            // ends at 106.
            if (frameCounter % 5 == 0 && leftFishes.size() < 101) {


                // "All" adds one fish per tick with a random species. Any named FishN entries in
                // the same set add their own fish as well.
                if (selectedLeft.contains("All")) {
                    Bitmap fish1Image1;
                    Bitmap fish1Image2;
                    // nextInt(5) + 1 yields 1 to 5, so every case is reachable and the default is
                    // not.
                    switch (random.nextInt(5) + 1) {
                        case 1:
                            fish1Image1 = leftFish1Frame1;
                            fish1Image2 = leftFish1Frame2;
                            break;
                        case 2:
                            fish1Image1 = leftFish2Frame1;
                            fish1Image2 = leftFish2Frame2;
                            break;
                        case 3:
                            fish1Image1 = leftFish3Frame1;
                            fish1Image2 = leftFish3Frame2;
                            break;
                        case 4:
                            fish1Image1 = leftFish4Frame1;
                            fish1Image2 = leftFish4Frame2;
                            break;
                        case 5:
                            fish1Image1 = leftFish5Frame1;
                            fish1Image2 = leftFish5Frame2;
                            break;

                        default:
                            fish1Image1 = leftFish1Frame1;
                            fish1Image2 = leftFish1Frame2;
                            break;
                    }
                    leftFishes.add(new FishSprite(fish1Image1, fish1Image2, screenHeight, screenWidth, fishSize));

                }

                if (selectedLeft.contains("Fish1")) {
                    leftFishes.add(new FishSprite(leftFish1Frame1, leftFish1Frame2, screenHeight, screenWidth, fishSize));

                }

                if (selectedLeft.contains("Fish2")) {
                    leftFishes.add(new FishSprite(leftFish2Frame1, leftFish2Frame2, screenHeight, screenWidth, fishSize));

                }

                if (selectedLeft.contains("Fish3")) {
                    leftFishes.add(new FishSprite(leftFish3Frame1, leftFish3Frame2, screenHeight, screenWidth, fishSize));

                }

                if (selectedLeft.contains("Fish4")) {
                    leftFishes.add(new FishSprite(leftFish4Frame1, leftFish4Frame2, screenHeight, screenWidth, fishSize));

                }

                if (selectedLeft.contains("Fish5")) {
                    leftFishes.add(new FishSprite(leftFish5Frame1, leftFish5Frame2, screenHeight, screenWidth, fishSize));

                }


            }

            if (frameCounter % 5 == 0 && rightFishes.size() < 101) {

                if (selectedRight.contains("All")) {



                    Bitmap fish1Image1;
                    Bitmap fish1Image2;
                    switch (random.nextInt(5) + 1) {
                        case 1:
                            fish1Image1 = rightFish1Frame1;
                            fish1Image2 = rightFish1Frame2;
                            break;
                        case 2:
                            fish1Image1 = rightFish2Frame1;
                            fish1Image2 = rightFish2Frame2;
                            break;
                        case 3:
                            fish1Image1 = rightFish3Frame1;
                            fish1Image2 = rightFish3Frame2;
                            break;
                        case 4:
                            fish1Image1 = rightFish4Frame1;
                            fish1Image2 = rightFish4Frame2;
                            break;
                        case 5:
                            fish1Image1 = rightFish5Frame1;
                            fish1Image2 = rightFish5Frame2;
                            break;

                        default:
                            fish1Image1 = rightFish1Frame1;
                            fish1Image2 = rightFish1Frame2;
                            break;
                    }
                    rightFishes.add(new MirroredFishSprite(fish1Image1, fish1Image2, screenHeight, screenWidth, fishSize));

                }

                if (selectedRight.contains("Fish1")) {
                    rightFishes.add(new MirroredFishSprite(rightFish1Frame1, rightFish1Frame2, screenHeight, screenWidth, fishSize));

                }

                if (selectedRight.contains("Fish2")) {
                    rightFishes.add(new MirroredFishSprite(rightFish2Frame1, rightFish2Frame2, screenHeight, screenWidth, fishSize));

                }

                if (selectedRight.contains("Fish3")) {
                    rightFishes.add(new MirroredFishSprite(rightFish3Frame1, rightFish3Frame2, screenHeight, screenWidth, fishSize));

                }

                if (selectedRight.contains("Fish4")) {
                    rightFishes.add(new MirroredFishSprite(rightFish4Frame1, rightFish4Frame2, screenHeight, screenWidth, fishSize));

                }

                if (selectedRight.contains("Fish5")) {
                    rightFishes.add(new MirroredFishSprite(rightFish5Frame1, rightFish5Frame2, screenHeight, screenWidth, fishSize));

                }

            }

            if (bubbleEnabled && frameCounter % 5 == 0 && bubbles.size() < 101 ) {


                Bitmap bubbleImage = bubbleImage1; // Default draw model
                // "0", "1" and "2" select one of the three bubble images. Any other value leaves
                // the first image.
                switch (bubbleSelection) {
                    case "0":
                        switch (random.nextInt(4) + 1){
                            case 1 : bubbleImage = bubbleImage1;break;
                            case 2 : bubbleImage = bubbleImage1;break;
                            case 3 : bubbleImage = bubbleImage1;break;
                            case 4 : bubbleImage = bubbleImage1;break;
                            default: bubbleImage = bubbleImage1;break;
                        }

                        break;

                    case "1":
                        switch (random.nextInt(4) + 1){
                            case 1 : bubbleImage = bubbleImage2;break;
                            case 2 : bubbleImage = bubbleImage2;break;
                            case 3 : bubbleImage = bubbleImage2;break;
                            case 4 : bubbleImage = bubbleImage2;break;
                            default: bubbleImage = bubbleImage2;break;
                        }
                        break;
                    case "2":
                        switch (random.nextInt(4) + 1){
                            case 1 : bubbleImage = bubbleImage3;break;
                            case 2 : bubbleImage = bubbleImage3;break;
                            case 3 : bubbleImage = bubbleImage3;break;
                            case 4 : bubbleImage = bubbleImage3;break;
                            default: bubbleImage = bubbleImage3;break;
                        }
                        break;

                }
                bubbles.add(new FloatingSprite(bubbleImage, screenHeight, screenWidth, bubbleSize));
            }

            final SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                // Clears the frame first, so nothing from the previous frame shows where the
                // background does not cover.
                canvas.drawRGB(0, 0, 0);
                drawBackground(canvas);

                // Only the first fishNumber sprites are moved and drawn. Sprites beyond that stay
                // in the list, frozen and hidden, until the list is cleared.
                int leftFishCount = Math.min(fishNumber, leftFishes.size());
                int rightFishCount = Math.min(fishNumber, rightFishes.size());

                // 0 animates left-facing fish only, 1 right-facing only, and 2 both. Any other
                // value draws no fish. Spawning above does not depend on this value, so both lists
                // keep filling either way.
                switch (fishDirection) {

                    case 0:
                        for (int i = 0; i < leftFishCount; i++) {
                            FishSprite leftFish = leftFishes.get(i);
                            // A sprite marked as turning moves away from the last touch point
                            // instead of following its normal path.
                            if (leftFish.isTurning()) {
                                leftFish.moveAwayFrom(touchX, touchY);
                            } else {
                                leftFish.step();
                            }
                            leftFish.draw(canvas, paint);
                        }

                        break;

                    case 1:
                        for (int i = 0; i < rightFishCount; i++) {
                            MirroredFishSprite rightFish = rightFishes.get(i);
                            if (rightFish.isTurning()) {
                                rightFish.moveAwayFrom(touchX, touchY);
                            } else {
                                rightFish.step();
                            }
                            rightFish.draw(canvas, paint);
                        }
                        break;

                    case 2:
                        for (int i = 0; i < leftFishCount; i++) {
                            FishSprite leftFish = leftFishes.get(i);
                            if (leftFish.isTurning()) {
                                leftFish.moveAwayFrom(touchX, touchY);
                            } else {
                                leftFish.step();
                            }
                            leftFish.draw(canvas, paint);
                        }

                        for (int i = 0; i < rightFishCount; i++) {
                            MirroredFishSprite rightFish = rightFishes.get(i);
                            if (rightFish.isTurning()) {
                                rightFish.moveAwayFrom(touchX, touchY);
                            } else {
                                rightFish.step();
                            }
                            rightFish.draw(canvas, paint);
                        }
                        break;

                }

                // Bubbles are capped by bubbleNumber here, with the same first-N rule as the fish.
                int bubbleCount = Math.min(bubbleNumber, bubbles.size());
                for (int i = 0; i < bubbleCount; i++) {
                    FloatingSprite bubble = bubbles.get(i);
                    if (bubble.isTurning()) {
                        bubble.moveAwayFrom(touchX, touchY);
                    } else {
                        bubble.move(bubbleDirection);
                    }
                    bubble.draw(canvas, paint);

                }

                // The foreground is drawn after every sprite, so it covers fish and bubbles. A
                // null foreground, such as from an unknown selection, is simply skipped.
                if (foregroundBitmap != null) {
                    canvas.save();
                    if (touchForeground) {
                        // At offset 0 this shifts by -viewWidth and at offset 1 by 0. The
                        // foreground therefore slides the opposite way to the background as pages
                        // change, and at offset 0 it shows the image from x = viewWidth onward.
                        canvas.translate(viewWidth * (offset - 1), 0);
                    }
                    canvas.drawBitmap(foregroundBitmap, 0, 0, null);
                    canvas.restore();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // A locked canvas is posted and the next frame queued even when drawing failed,
                // so one failed frame does not leave the surface locked or stop the animation.
                try {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                } catch (IllegalArgumentException iae) {
                    iae.printStackTrace();
                }
                handler.sendEmptyMessageDelayed(0, frameDelay);
            }
        }

        private void drawBackground(Canvas canvas) {
            canvas.save();
            if (touchBackground) {
                // xOffset runs from 0 to 1 across the home pages, so the shift runs from 0 to
                // -viewWidth. The background is decoded at least 2×viewWidth wide, so even at
                // offset 1 a full screen width of image is still to the right of the origin.
                canvas.translate(-viewWidth * offset, 0);
            }
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
            canvas.restore();
        }




        private void loadBackground(String str) {
            // The old image is released before decoding, so an unmatched distance or selection
            // leaves backgroundBitmap null.
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }

            Bitmap bitmap = null;
            switch (backgroundDistance) {
                case "0":
                    switch (str) {
                        case "0":
                            bitmap = decodeScaled(getResources(), R.drawable.bg_1);
                            break;
                        case "1":
                            bitmap = decodeScaled(getResources(), R.drawable.bg_2);
                            break;
                        case "2":
                            bitmap = decodeScaled(getResources(), R.drawable.bg_3);
                            break;
                        case "3":
                            bitmap = decodeScaled(getResources(), R.drawable.bg_4);
                            break;
                        case "4":
                            bitmap = decodeScaled(getResources(), R.drawable.bg_5);
                            break;
                        case "5":
                            bitmap = decodeScaled(getResources(), R.drawable.bg_6);
                            break;
                        case "6":
                            bitmap = decodeScaled(getResources(), R.drawable.bg_7);
                            break;
                    }
                    break;
                case "1":
                    switch (str) {
                        case "0":
                            bitmap = decodeScaled(getResources(), R.drawable.bg_far1);
                            break;
                        case "1":
                            bitmap = decodeScaled(getResources(), R.drawable.bg_far2);
                            break;
                        case "2":
                            bitmap = decodeScaled(getResources(), R.drawable.bg_far3);
                            break;
                        case "3":
                            bitmap = decodeScaled(getResources(), R.drawable.bg_far4);
                            break;
                        case "4":
                            bitmap = decodeScaled(getResources(), R.drawable.bg_far5);
                            break;
                        case "5":
                            bitmap = decodeScaled(getResources(), R.drawable.bg_far6);
                            break;
                        case "6":
                            bitmap = decodeScaled(getResources(), R.drawable.bg_far7);
                            break;
                    }
            }

            if (bitmap != null) {
                // Keeps the decoded width but stretches the height to screenHeight. screenHeight
                // must already be set, which onSurfaceCreated does before calling this. A height
                // of 0 makes createScaledBitmap throw IllegalArgumentException.
                backgroundBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), screenHeight, true);

            }

        }

        private void loadForeground(String str) {
            if (foregroundBitmap != null && !foregroundBitmap.isRecycled()) {
                foregroundBitmap.recycle();
                foregroundBitmap = null;
            }

            Bitmap bitmap = null;

            switch (str) {
                case "0":
                    bitmap = decodeScaled(getResources(), R.drawable.fg_1);
                    break;
                case "1":
                    bitmap = decodeScaled(getResources(), R.drawable.fg_2);
                    break;
                case "2":
                    bitmap = decodeScaled(getResources(), R.drawable.fg_3);
                    break;


            }
            if (bitmap != null) {
                foregroundBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), screenHeight, true);
            }


        }

        // Scale to the view height, but at least to twice the view width
        float computeScale(BitmapFactory.Options options, int srcWidth, int srcHeight) {
            float scale = (float) viewHeight / srcHeight;
            // Worked example: with a 1080×1920 view and a 1000×800 source, the height scale is
            // 1920/800 = 2.4, which gives a width of 2400. That is at least 2160 (twice the view
            // width), so 2.4 is kept. With a 600×800 source the width would be only 1440, so the
            // scale becomes 2160/600 = 3.6 and the height grows to 2880. The options argument is
            // not read.
            return srcWidth * scale < viewWidth * 2 ? (float) (viewWidth * 2) / srcWidth : scale;
        }

        Bitmap decodeScaled(Resources res, int resId) {
            // Get the source image's dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the width and height; no pixel memory is allocated for this pass.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);

            int srcHeight = options.outHeight;
            int srcWidth = options.outWidth;

            float scale = computeScale(options, srcWidth, srcHeight);
            // These fields are overwritten on every decode and reflect only the most recent image.
            scaledWidth = (int) (srcWidth * scale);
            scaledHeight = (int) (srcHeight * scale);

            // Decode the full image, then scale it
            options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;

            Bitmap b = BitmapFactory.decodeResource(res, resId, options);
            // When memory runs out for scaling, null is returned and the callers keep no image,
            // so the thread never waits on memory that nothing frees.
            try {
                return Bitmap.createScaledBitmap(b, scaledWidth, scaledHeight, false);
            } catch (OutOfMemoryError oome) {
                oome.printStackTrace();
                return null;
            }
        }


        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            touchX = e.getX();
            touchY = e.getY();
            int leftFishCount = Math.min(fishNumber, leftFishes.size());
            for (int i = 0; i < leftFishCount; i++) {

                FishSprite leftFish = leftFishes.get(i);
                float fishcenterX = leftFish.getX() + leftFish.getBitmap().getWidth() / 2.0F;
                float fishcenterY = leftFish.getY() + leftFish.getBitmap().getHeight() / 2.0F;
                // A sprite reacts only if its centre is within 80 px of the touch on both axes, it
                // is not already turning, and touching fish is enabled. A touch whose x exactly
                // equals the centre is ignored.
                if ((leftFish.isTurning() == false) &&
                        Math.abs(fishcenterX - touchX) <= 80 &&
                        Math.abs(fishcenterY - touchY) <= 80 &&
                        fishcenterX != touchX &&
                        touchFish == true) {
                    leftFish.setTurning(true);
                }
            }
            int rightFishCount = Math.min(fishNumber, rightFishes.size());
            for (int i = 0; i < rightFishCount; i++) {

                MirroredFishSprite rightfish = rightFishes.get(i);
                float fishcenterX = rightfish.getX() + rightfish.getBitmap().getWidth() / 2.0F;
                float fishcenterY = rightfish.getY() + rightfish.getBitmap().getHeight() / 2.0F;
                if ((rightfish.isTurning() == false) &&
                        Math.abs(fishcenterX - touchX) <= 80 &&
                        Math.abs(fishcenterY - touchY) <= 80 &&
                        fishcenterX != touchX &&
                        touchFish == true) {
                    rightfish.setTurning(true);
                }
            }

            int bubbleCount = Math.min(bubbleNumber, bubbles.size());
            for (int i = 0; i < bubbleCount; i++) {
                FloatingSprite bubble = bubbles.get(i);
                float bubblecenterX = bubble.getX() + bubble.getBitmap().getWidth() / 2.0F;
                float bubblecenterY = bubble.getY() + bubble.getBitmap().getHeight() / 2.0F;
                {
                    if ((bubble.isTurning() == false) &&
                            Math.abs(bubblecenterX - touchX) <= 80 &&
                            Math.abs(bubblecenterY - touchY) <= 80 &&
                            bubblecenterX != touchX &&
                            touchBubble == true) {
                        bubble.setTurning(true);
                    }
                }
            }

            // Returning true claims the down event, so GestureDetector keeps tracking the rest of
            // the gesture.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            // Stored for the next frame. Both layers read it when they draw.
            offset = xOffset;

            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }


    }

}
