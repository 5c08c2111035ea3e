/*
 * Tests the analysis screen and the daily archive: completion percentages and their colours,
 * reaching a date's archive through the date picker, the empty archive message, and how
 * RoutineEntriesDBHelper trims old rows. Routine tasks go straight into the in-memory
 * RoutineTaskList with set counts, and archive rows go straight into the database, instead of
 * through the screens.
 */
package net.sytadex.android.dailytasks.activities;

import static net.sytadex.android.dailytasks.AppTestSupport.openArchive;
import static net.sytadex.android.dailytasks.AppTestSupport.row;
import static net.sytadex.android.dailytasks.AppTestSupport.rows;
import static net.sytadex.android.dailytasks.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import net.sytadex.android.dailytasks.AppTestSupport;
import net.sytadex.android.dailytasks.MainActivity;
import net.sytadex.android.dailytasks.R;
import net.sytadex.android.dailytasks.accessors.RoutineTaskList;
import net.sytadex.android.dailytasks.database.RoutineEntriesDBHelper;
import net.sytadex.android.dailytasks.models.RoutineTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AnalysisActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.resetStores();
    }

    /**
     * The percentage shown is complete out of complete plus incomplete, so these two counts fix a
     * row's figure.
     */
    private void addRoutineTask(String description, long complete, long incomplete) {
        RoutineTask t = RoutineTask.getDefaultTask(description);
        t.setCompleteCount(complete);
        t.setIncompleteCount(incomplete);
        RoutineTaskList.get(context).getTasks().add(t);
    }

    @Test
    public void analysisShowsRatesAndItsDatePickerOpensTheArchive() {
        RoutineEntriesDBHelper db = new RoutineEntriesDBHelper(context);
        db.insertRoutineEntry("05-03-2026", 1, "Jog");
        db.insertRoutineEntry("05-03-2026", 0, "Read");
        db.insertRoutineEntry("06-03-2026", 1, "Swim");

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The tasks are added after MainActivity is up but before analysis opens, so the analysis
        // screen reads them when it starts.
        addRoutineTask("Jog", 3, 1);
        addRoutineTask("Read", 1, 3);
        ((ViewPager) main.get().findViewById(R.id.container)).setCurrentItem(MainActivity.NUM_TODAY);
        ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_analysis, 0);
        AnalysisActivity analysis = startNext(main, AnalysisActivity.class).get();
        ListView list = analysis.findViewById(R.id.listView);
        assertEquals(Arrays.asList("Jog", "Read"), rows(list, R.id.description));
        // Jog is 3 of 4, which is 75%, and Read is 1 of 4, which is 25%.
        assertEquals(Arrays.asList("75%", "25%"), rows(list, R.id.percent));
        // 75% is above 70, so the figure is green.
        assertEquals(context.getColor(R.color.green),
                row(list, 0, R.id.percent).getCurrentTextColor());

        analysis.findViewById(R.id.button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so 2 is March, giving 5 March 2026 to match the stored key
        // 05-03-2026.
        picker.updateDate(2026, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work from the click, which starts HistoryDateActivity.
        shadowOf(Looper.getMainLooper()).idle();
        HistoryDateActivity archive = Robolectric.buildActivity(HistoryDateActivity.class,
                shadowOf(analysis).getNextStartedActivity()).setup().get();
        ListView entries = archive.findViewById(R.id.listView);
        // Only the two rows of 05-03-2026 appear, Swim's date is left out, and Read comes before
        // Jog here.
        assertEquals(Arrays.asList("Read", "Jog"), rows(entries, R.id.textViewDescription));
        // Row 1 is Jog, stored with status 1, so it shows green and struck through.
        TextView done = row(entries, 1, R.id.textViewDescription);
        assertEquals(context.getColor(R.color.green), done.getCurrentTextColor());
        assertTrue((done.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void rateColourBoundsAreAboveSeventyAndAboveFifty() {
        // Pairs of complete and incomplete counts: 71/100 is 71% and green; 7/10 is 70% and only
        // orange, because green needs more than 70; 51/100 is orange; 1/2 is 50% and red, because
        // orange needs more than 50; 0/0 shows 0% in red.
        long[][] counts = {{71, 29}, {7, 3}, {51, 49}, {1, 1}, {0, 0}};
        int[] colours = {R.color.green, R.color.orange, R.color.orange, R.color.red, R.color.red};
        for (long[] c : counts) {
            addRoutineTask(c[0] + " of " + (c[0] + c[1]), c[0], c[1]);
        }
        // Started on its own, without MainActivity, and it reads the tasks added above.
        ListView list = Robolectric.buildActivity(AnalysisActivity.class).setup().get().findViewById(R.id.listView);
        assertEquals(Arrays.asList("71%", "70%", "51%", "50%", "0%"), rows(list, R.id.percent));
        for (int i = 0; i < colours.length; i++) {
            assertEquals(context.getColor(colours[i]),
                    row(list, i, R.id.percent).getCurrentTextColor());
        }
    }

    @Test
    public void archiveOfADateWithNoEntriesShowsTheEmptyMessage() {
        // A row on another date, so the table is not empty but 05-03-2026 has no rows.
        new RoutineEntriesDBHelper(context).insertRoutineEntry("06-03-2026", 1, "Swim");
        HistoryDateActivity archive = openArchive("05-03-2026");
        assertEquals(0, ((ListView) archive.findViewById(R.id.listView)).getCount());
        assertEquals(View.VISIBLE, archive.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void deleteOldDataTrimsOnlyTheOldestRowsPastItsCap() {
        RoutineEntriesDBHelper db = new RoutineEntriesDBHelper(context);
        // One transaction wraps the 4000 inserts so they commit together.
        db.getWritableDatabase().beginTransaction();
        for (int i = 1; i <= 4000; i++) {
            db.insertRoutineEntry("01-01-2026", 1, "row " + i);
        }
        db.getWritableDatabase().setTransactionSuccessful();
        db.getWritableDatabase().endTransaction();
        // With exactly 4000 rows, nothing is removed.
        assertEquals(0, db.deleteOldData());

        for (int i = 4001; i <= 4005; i++) {
            db.insertRoutineEntry("01-01-2026", 1, "row " + i);
        }
        // At 4005 rows, four are removed (rows 1 to 4), leaving rows 5 to 4005.
        assertEquals(4, db.deleteOldData());
        String kept = db.getRoutineEntriesForDate("01-01-2026").toString();
        // The trailing = stops "row 5" from matching "row 50" or "row 500", and "row 4" from
        // matching "row 40".
        assertTrue(kept.contains("row 5=") && kept.contains("row 4005="));
        assertTrue(!kept.contains("row 4=") && !kept.contains("row 1="));
    }
}
