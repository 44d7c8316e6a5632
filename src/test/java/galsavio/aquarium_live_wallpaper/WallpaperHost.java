/*
 * Under Robolectric, plants a fake surface by reflection so a test can render an engine's frames
 * into its own canvas; call attach before the engine draws, since locking the canvas only sees
 * what is set here.
 */
package galsavio.aquarium_live_wallpaper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;

import org.robolectric.util.ReflectionHelpers;

/**
 * The window manager's part, which nothing plays under Robolectric: gives a wallpaper engine's
 * holder a surface that draws into the given canvas, and allows drawing.
 */
final class WallpaperHost {

    private WallpaperHost() {
    }

    static void attach(WallpaperService.Engine engine, final Canvas canvas) {
        ReflectionHelpers.setField(engine.getSurfaceHolder(), "mSurface", new Surface() {
            @Override
            public Canvas lockCanvas(Rect inOutDirty) {
                // The dirty rectangle is ignored, so every frame lands on this same canvas.
                return canvas;
            }

            @Override
            public void unlockCanvasAndPost(Canvas posted) {
            }

            @Override
            public boolean isValid() {
                return true;
            }
        });
        // Set on the engine itself, not on its holder.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
    }
}
