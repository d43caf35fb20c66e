/*
 * Checks that the manifest's launcher is Connect2DeviceActivity and that its device list holds
 * both StandInShoe objects once the main loop settles. It then renders the window's decor view
 * into a PNG and walks the view tree to print visible text. Native graphics mode makes draw()
 * produce real pixels for the picture.
 */
package com.quavidex.btsmart.ledshoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavidex.btsmart.ledshoes.activities.Connect2DeviceActivity;
import com.quavidex.stubs.shoe.StandInShoe;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the manifest's launcher screen inside CorApp, with two stand-in shoes in range.
 * Also the README's start command: it writes target/start.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobTest {

    @Test
    public void launcherListsTheShoesInRange() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CorApp);
        Home.phone(true);
        // Constructing a StandInShoe is enough to put it in range. The objects are not kept.
        new StandInShoe("LED shoe L", Home.MAC);
        new StandInShoe("LED shoe R", Home.RIGHT);
        String launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName();
        assertEquals(Connect2DeviceActivity.class.getName(), launcher);
        Connect2DeviceActivity activity = Robolectric.buildActivity(Connect2DeviceActivity.class).setup().get();
        Home.settle();
        ListView list = activity.findViewById(R.id.lv_device);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(Home.shows(activity.getWindow().getDecorView(), "LED shoe R"));

        View root = activity.getWindow().getDecorView();
        // The decor view has its laid-out size after setup. A zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target when missing.
        // Quality 100 is ignored for PNG, which is lossless.
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Depth-first walk over the view tree. A shown TextView with text prints it and stops there.
     * Any other ViewGroup recurses into its children in order. A hidden or empty TextView prints
     * nothing, and it has no children to visit because TextView is not a ViewGroup. isShown also
     * needs every ancestor to be visible.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
