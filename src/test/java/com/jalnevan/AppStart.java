/*
 * Runs the whole app once against a local NewsServer without asserting anything. It serves the
 * app's data, launches HomeActivity under Robolectric with native graphics on a 360×640 dp xhdpi
 * screen, waits for loading, draws the window to a PNG and prints every visible text. The server
 * address goes into system properties before the activity is built, and the server is stopped
 * however the run ends.
 */
package com.jalnevan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnevan.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.NewsServer;

/**
 * The start command (not a test: surefire runs it only when asked, see README): starts the
 * stand-in server from stubs/, runs the app from its launcher activity under Robolectric, lets it
 * load, saves a picture of the screen to target/home-screen.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The port comes from the jalnevan.port property, 8089 when it is unset.
        NewsServer server = NewsServer.start(Integer.getInteger("jalnevan.port", 8089));
        System.setProperty("jalnevan.server.url", server.getBaseUrl());
        System.setProperty("jalnevan.config.url", server.getBaseUrl() + "/app_config.json");
        // setup takes the activity through create, start and resume; try-with-resources closes the
        // controller before the finally block stops the server.
        try (ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup()) {
            Screens.settle(4000);       // let the background loads finish and post back
            View root = controller.get().getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so the picture covers the whole
            // window.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen saved to target/home-screen.png; texts shown:");
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first over the tree in child order; a view that is not VISIBLE is skipped with all its
     * children, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
