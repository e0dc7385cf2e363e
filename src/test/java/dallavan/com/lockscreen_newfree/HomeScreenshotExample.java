/*
 * Starts whichever activity the manifest marks as launcher, found at run time through the package
 * manager. It renders that activity's window into a bitmap with native graphics and saves it as a
 * PNG. It asserts nothing, and only produces the image file.
 */
package dallavan.com.lockscreen_newfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: launches the manifest's launcher activity as the host does and
 * writes a screenshot of the home screen to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenshotExample {

    @Test
    public void startHomeScreen() throws Exception {
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER entry, so the test follows manifest
        // changes without naming the class.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity home = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        View root = home.getWindow().getDecorView();
        // The decor view only has a size after setup() has run its layout pass; a width or height
        // of 0 would make createBitmap throw.
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        // The path is relative to the test run's working directory, and the target folder must
        // already exist or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen written to target/home.png");
    }
}
