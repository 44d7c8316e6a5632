/*
 * Runs the real launcher activity and the wallpaper service inside Robolectric with native
 * graphics, so the written PNGs hold real drawing. The launcher's decor view is drawn to a bitmap,
 * and its visible views that have an id or text are printed. The wallpaper engine is attached to a
 * canvas over a display-sized bitmap and taken through onCreate and then onSurfaceCreated. The
 * main looper is then advanced by two seconds of fake time so the frame loop draws into that
 * bitmap.
 */
package galsavio.aquarium_live_wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app with Robolectric as its host: the launcher screen as the launcher starts it, and
 * the wallpaper as the system starts it. Writes target/launcher.png and target/wallpaper.png.
 * Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        LunchSettings launcher = Robolectric.buildActivity(LunchSettings.class).setup().get();
        View screen = launcher.getWindow().getDecorView();
        write(screen, "target/launcher.png");
        System.out.println("Launcher screen \"" + launcher.getTitle() + "\" holds:");
        print(screen, "  ");

        LeafFallingService service = Robolectric.buildService(LeafFallingService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        DisplayMetrics display = service.getResources().getDisplayMetrics();
        // The frame bitmap is sized to the display so the engine draws its full frame into it.
        Bitmap frame = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        WallpaperHost.attach(engine, new Canvas(frame));
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        // Frames run as tasks on the paused main looper, so nothing is drawn until fake time is
        // advanced. Each frame overwrites the bitmap, so the bitmap ends up holding the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        save(frame, "target/wallpaper.png");
        System.out.println("Wallpaper: last frame of two seconds written to target/wallpaper.png");
    }

    private static void write(View view, String path) throws IOException {
        // Uses the size set by layout during setup(). A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        save(bitmap, path);
        System.out.println("Screenshot written to " + path);
    }

    private static void save(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view, String indent) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views with neither an id nor text are left out, but their children are still visited.
        // Children are printed at the same indent, so the output is flat.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
