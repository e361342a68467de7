package com.privera.assistant.guard.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The app's live wallpaper. Its engine draws cachedBitmap, the user's wallpaper cached before the
 * picker opens, so the home screen looks the same once this wallpaper is set.
 */
public class WallpaperSurfaceView extends WallpaperService {
    /** The user's previous wallpaper, cached by the activity that opens the picker. */
    public static Bitmap cachedBitmap;
    /** Set once this wallpaper has been chosen or found active. */
    public static boolean setupDone = false;

    @Override
    public Engine onCreateEngine() {
        return new BitmapEngine();
    }

    private class BitmapEngine extends Engine {

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                draw(getSurfaceHolder());
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            draw(holder);
        }

        /**
         * Draws cachedBitmap stretched to the whole surface, or plain black when there is none.
         * The canvas is null while the surface is not ready.
         */
        private void draw(SurfaceHolder holder) {
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            if (cachedBitmap != null) {
                canvas.drawBitmap(cachedBitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            } else {
                canvas.drawColor(Color.BLACK);
            }
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
