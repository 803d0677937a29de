/*
 * Saves a bug report as two files in one folder, a screenshot drawn from the activity's window and
 * the message text. Both files share the date string as their base name, so the report for "d" is
 * d.png plus d.txt.
 */
package com.jaltalin.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bug reports from the game: a screenshot and the message, both named by the date.
 */
public class SCCrashHandler1 {

    public static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a view that has not been laid out
        // yet, at 0 by 0, gets a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        // Drawing the decor view renders the whole window into the bitmap.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void saveBug(Bitmap bitmap, String msg, Context context, String dir, String date) {
        File folder = new File(dir);
        // mkdirs leaves an existing folder alone, and its result is not checked.
        folder.mkdirs();
        // The try-with-resources closes both streams even when a write throws.
        try (OutputStream png = new FileOutputStream(new File(folder, date + ".png"));
             OutputStream txt = new FileOutputStream(new File(folder, date + ".txt"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            // The message is stored as UTF-8 bytes, so non-ASCII text reads back unchanged.
            txt.write(msg.getBytes("utf-8"));
        } catch (IOException e) {
            // A write failure is only printed, so the caller is never told.
            e.printStackTrace();
        }
    }
}
