/*
 * Runs the main screen the way the launcher starts it, with the host doing a device's part and the
 * local server reading the stubs/webapi folder directly. It waits, gives a fix, prints every
 * visible text and saves the rendered screen as a PNG image. The fix and the geocoder's address
 * line come from system properties, with defaults.
 */
package com.cydevex.pro;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.time.Duration;

/**
 * The start command (README), not a test: runs the main screen as the launcher starts it, with
 * the host's part done, prints the screen's visible texts and writes target/screen.png. The fix
 * comes from -Dstart.location=lat,lng (default near the Eiffel Tower).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostGeocoder.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenStart {

    @Test
    public void start() throws Exception {
        AppState.reset();
        // Expects "lat,lng"; a value with no comma fails when index 1 is read below.
        String[] fix = System.getProperty("start.location", "48.8584,2.2945").split(",");
        HostGeocoder.addressLine = System.getProperty("start.address", "Champ de Mars, 5 Avenue Anatole France, 75007 Paris, France");
        MainScreenHost host = new MainScreenHost().startServer(Path.of("stubs/webapi")).grantLocation().addSensors(true);
        MainActivity activity = host.launch();
        // Three seconds of clock before the fix, so the launch's own requests finish first; five
        // seconds after it for the fix's lookups.
        host.wait(Duration.ofSeconds(3));
        host.fix(Double.parseDouble(fix[0]), Double.parseDouble(fix[1]));
        host.wait(Duration.ofSeconds(5));

        View screen = activity.getWindow().getDecorView();
        System.out.println("=== main screen ===");
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream throws.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== written target/screen.png (" + screen.getWidth() + "x" + screen.getHeight() + ") ===");
        host.stop();
    }

    private static void printTexts(View view) {
        // A view that is not shown is skipped together with its whole subtree, so hidden panels
        // print nothing.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
