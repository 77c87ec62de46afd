/*
 * Robolectric test that finds the launcher activity through the package manager, runs it through
 * its setup lifecycle and waits, with CatalogSetting.runUntil, until the first row of the trending
 * list shows an image. It then waits one more second of main-looper time and prints every visible
 * non-empty text by walking the view tree. Finally it renders the decor view into a bitmap saved
 * as a PNG. CatalogSetting is started before each test and stopped after it.
 */
package com.norlabex.android.run;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlabex.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: launches the manifest's launcher activity on the catalog stand-in, waits for the
 * trending songs, prints the texts on screen and writes a PNG of the screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Before
    public void setUp() throws IOException {
        CatalogSetting.start();
    }

    @After
    public void tearDown() {
        CatalogSetting.stop();
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher is looked up rather than named, so the test follows whichever activity the
        // manifest marks as the launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        final Activity activity = controller.get();
        CatalogSetting.runUntil("the trending songs", () -> {
            RecyclerView list = activity.findViewById(R.id.list);
            // A row counts only once its thumbnail has a drawable, so the wait covers both the
            // request and the image load.
            return list != null && list.getChildCount() > 0
                    && ((ImageView) list.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null;
        });
        // Picasso fades its images in: a second of the main looper's clock lets them finish
        final long faded = SystemClock.uptimeMillis() + 1000;
        CatalogSetting.runUntil("the thumbnails to fade in", () -> SystemClock.uptimeMillis() >= faded);
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        printTexts(screen);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The screenshot.dir system property picks the folder, with target as the default; the
        // folder must already exist, because nothing here creates it.
        File png = new File(System.getProperty("screenshot.dir", "target"), "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        // Runs the activity through pause, stop and destroy, so it has ended before tearDown stops
        // CatalogSetting.
        controller.pause().stop().destroy();
    }

    private static void printTexts(View view) {
        // A hidden view skips its whole subtree, so texts inside gone or invisible containers are
        // not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
