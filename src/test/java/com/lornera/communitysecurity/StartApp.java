/*
 * Runs the one test in this class through JUnitCore from main, exiting with 0 on success and 1
 * otherwise. The test builds RegistrationActivity, prints the backend URL and the text of the
 * screen's main views, then draws the window's decor view into a bitmap and writes it as a PNG.
 * The screen size comes from the class's qualifiers, and native graphics mode makes the drawing
 * produce real pixels.
 */
package com.lornera.communitysecurity;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.lornera.communitysecurity.Utils.CommunityConstants;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app as a user meets it: the launcher activity under Robolectric, pointed at the
 * backend that communitysecurity.root_url names. Prints the first screen and saves a screenshot
 * to target/start-screen.png. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        System.out.println(result.wasSuccessful() ? "Started." : "Failed: " + result.getFailures());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static String text(RegistrationActivity activity, int id) {
        TextView view = activity.findViewById(id);
        // An empty field is shown as its hint in brackets, so an empty field still prints
        // something readable.
        return view.getText().length() > 0 ? view.getText().toString() : "[" + view.getHint() + "]";
    }

    @Test
    public void showFirstScreen() throws Exception {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        System.out.println("Backend: " + CommunityConstants.ROOT_URL);
        System.out.println("Screen:  " + activity.getTitle());
        System.out.println("  country field: " + text(activity, R.id.auto_countries));
        System.out.println("  number field:  " + text(activity, R.id.input_mobile));
        System.out.println("  button:        " + text(activity, R.id.submit_btn));
        System.out.println("  link:          " + text(activity, R.id.privacy));
        // On a first start the slides dialog sits over the screen; this prints whether it is
        // showing.
        System.out.println("  over it, on a first start: the slides dialog, showing " + ShadowDialog.getLatestDialog().isShowing());
        View screen = activity.getWindow().getDecorView();
        // The decor view is already laid out by setup at the configured 360×640 dp screen, which
        // at xhdpi is 720×1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG ignores the quality value; a failed write fails the test and so the run.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screenshot: target/start-screen.png");
    }
}
