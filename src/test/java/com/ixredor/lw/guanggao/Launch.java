/*
 * Runs the app for viewing rather than checking. It starts MainActivity against the ServerStandIn
 * port, lets it load for three seconds of real time, lays the window out under a status-bar inset,
 * prints its visible texts and saves a PNG of it. The 360×720 dp qualifier fixes the screen size,
 * and the native graphics mode makes drawing produce real pixels.
 */
package com.ixredor.lw.guanggao;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's launcher (README): the server stand-in on a fixed port (-Dport), then
 * MainActivity under Robolectric; prints the texts on screen and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class Launch extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("ServerStandIn on 127.0.0.1:" + server.port());
        MainActivity a = start(MainActivity.class, null);
        // Real time, so the tabs' requests can be answered and shown before the screen is
        // captured.
        waitMillis(3000);
        View decor = a.getWindow().getDecorView();
        // a device hands the window the status bar's height as its top inset; fitsSystemWindows keeps content below it
        int statusBar = a.getResources().getDimensionPixelSize(a.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // Applying the inset and then measuring and laying out again moves the content down by the
        // status bar's height before it is drawn.
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, statusBar, 0, 0)).build());
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        System.out.println("---- MainActivity shows ----\n" + texts(decor));
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // The target folder must already exist, since FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screen.png");
    }
}
