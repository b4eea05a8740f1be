/*
 * Drives the launch path under Robolectric's native graphics mode. Tapping the guide's skip view
 * must record a start of MainActivity and finish the guide. The main screen built from that
 * recorded intent must hold the home fragment and, once loaded, show a teacher name taken from the
 * server's data. The test then prints the visible texts and renders the window into a PNG.
 */
package com.example.zyh.sxymiaocai;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.zyh.sxymiaocai.ui.activity.GuideActivity;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher's guide, "跳过", and the home tab filled from the backend stand-in. Also the README's
 * start command: it prints the texts on screen and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {
    @Test
    public void guideSkipOpensHomeWithServerData() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Robolectric only records started activities, so the next screen is built by hand below
        // from the recorded intent, which keeps any extras the guide put on it.
        guide.findViewById(R.id.tv_tiaoguo_guide_acti).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // MainActivity.currentFragment is a static field, so it reflects the main screen built on
        // the previous line.
        assertTrue(MainActivity.currentFragment instanceof HomeFragment);
        // The expected name is the first entry of the teachers array in the server's data, so the
        // check follows whatever data the server holds.
        String teacher = server.data().getJSONArray("teachers").getJSONObject(0).getString("name");
        View root = main.get().getWindow().getDecorView();
        // The home content arrives asynchronously, so the test polls the texts under the decor
        // view instead of asserting right after setup.
        waitUntil(() -> texts(root).contains(teacher));
        System.out.println("On screen: " + texts(root));
        writePicture(root, "target/start.png");
    }

    /**
     * Measure and layout must come before draw so the views have bounds at 1080×1920. The path is
     * relative to the working directory, and FileOutputStream fails if the target directory does
     * not exist.
     */
    private static void writePicture(View root, String path) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 is ignored by compress.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
