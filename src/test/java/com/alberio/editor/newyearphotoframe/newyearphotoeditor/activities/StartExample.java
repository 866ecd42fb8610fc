/*
 * Builds the launcher, takes the intent it started and builds WishActivity from it, so the wish
 * screen gets the same extras as on a device. It then runs the main looper's queued work so layout
 * is done, draws the decor view into a bitmap of its size and writes it as PNG.
 */
package com.alberio.editor.newyearphotoframe.newyearphotoeditor.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start, not a test: it starts the launcher on a 720x1280 phone, follows it into the
 * wish screen and writes a picture of that screen to target/wish-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // getNextStartedActivity returns the intent the launcher passed to startActivity.
        WishActivity wish = Robolectric.buildActivity(WishActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Runs posted tasks so the card and its views are laid out before they are drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = wish.getWindow().getDecorView();
        // The decor view's size is the whole screen, so the picture is 720x1280 under these
        // qualifiers.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/wish-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality argument of 100 has no effect on it.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
