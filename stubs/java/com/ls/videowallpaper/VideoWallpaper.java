// Plain stand-in for com.ls.videowallpaper.VideoWallpaper (written from its callers in this app): a
// live wallpaper service that would play a video file. setToWallPaper remembers the path and opens
// the system's live wallpaper chooser on this service; voiceNormal/voiceSilence switch the sound
// on/off. The drawing of the video is a plain stand-in: the surface is filled with one colour.
package com.ls.videowallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class VideoWallpaper extends WallpaperService {
    private static final String PREFS = "video_wallpaper";
    private static final String KEY_PATH = "path";
    private static final String KEY_SOUND = "sound";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Sound on. */
    public static void voiceNormal(Context context) {
        prefs(context).edit().putBoolean(KEY_SOUND, true).apply();
    }

    /** Mute. */
    public static void voiceSilence(Context context) {
        prefs(context).edit().putBoolean(KEY_SOUND, false).apply();
    }

    /** Sets the video file at path as the live wallpaper, through the system's chooser. */
    public void setToWallPaper(Context context, String path) {
        prefs(context).edit().putString(KEY_PATH, path).apply();
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, VideoWallpaper.class));
        context.startActivity(intent);
    }

    @Override
    public Engine onCreateEngine() {
        return new Engine() {
            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                super.onSurfaceChanged(holder, format, width, height);
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.rgb(0x20, 0x30, 0x50));
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        };
    }
}
