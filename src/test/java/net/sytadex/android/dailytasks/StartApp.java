/*
 * Sets up MainActivity in full, prints each tab label and the title and description of each goal
 * row laid out on screen, then draws the window's root view into a bitmap and saves it as a PNG.
 * Native graphics mode makes that drawing produce real pixels.
 */
package net.sytadex.android.dailytasks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: launches MainActivity as the host does, prints what the screen shows and
 * writes it to target/screen.png. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        }
        ListView goals = activity.findViewById(R.id.obj_goals_listView);
        // getChildCount counts only rows laid out as views, so goals scrolled off screen are not
        // printed.
        for (int i = 0; i < goals.getChildCount(); i++) {
            View row = goals.getChildAt(i);
            System.out.println("Goal: " + ((TextView) row.findViewById(R.id.title_TextView)).getText()
                    + " - " + ((TextView) row.findViewById(R.id.description_TextView)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws if the laid-out width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path is resolved against the working directory, and the target folder must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
