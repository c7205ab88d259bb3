/*
 * Starts the launcher activity that the manifest names and draws it, then clicks the square and
 * portrait buttons and draws each screen those clicks open, saving three PNGs. Robolectric only
 * records an activity that another one starts and does not run it, so each editor is built here
 * from the intent recorded on the start activity's shadow.
 */
package com.zaldafen.birthdayphotoframes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command, not a test: starts the app's launcher activity as the system
 * would, presses its two buttons, and writes a PNG of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The class comes from the launch intent rather than a fixed name, so whichever activity
        // the manifest marks as launcher is the one drawn.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity start = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        screenshot(start, "target/start.png");
        start.findViewById(R.id.square).performClick();
        // getNextStartedActivity hands back the square button's intent and clears it, so the next
        // call sees only the portrait button's intent.
        screenshot(Robolectric.buildActivity(NewTest.class, shadowOf(start).getNextStartedActivity()).setup().get(),
                "target/start-square.png");
        start.findViewById(R.id.portrait).performClick();
        screenshot(Robolectric.buildActivity(NewTestPortr.class, shadowOf(start).getNextStartedActivity()).setup().get(),
                "target/start-portrait.png");
    }

    /**
     * The path is relative to the working directory, and FileOutputStream throws if target/ does
     * not exist there.
     */
    private static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view was laid out by setup() on the screen the qualifiers set: 360dp by 800dp
        // at xhdpi, where one dp is two pixels, so the bitmap is about 720 by 1600.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " -> " + path);
    }
}
