package net.sytadex.android.dailytasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ActionMode;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytadex.android.dailytasks.activities.HistoryDateActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: fresh process-wide stores, and moving between screens as a user does.
 */
public final class AppTestSupport {

    /** The stores are process-wide singletons; a test that needs a fresh load clears them. */
    public static void resetStores() {
        for (Class<?> c : new Class<?>[]{net.sytadex.android.dailytasks.accessors.GoalList.class,
                net.sytadex.android.dailytasks.accessors.TaskList.class,
                net.sytadex.android.dailytasks.accessors.RoutineTaskList.class,
                net.sytadex.android.dailytasks.legacyDataStore.ObjectivesList.class,
                net.sytadex.android.dailytasks.legacyDataStore.TaskList.class,
                net.sytadex.android.dailytasks.legacyDataStore.RoutineTaskList.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c)
                    ReflectionHelpers.setStaticField(f, null);
            }
        }
    }

    /** The view textId of the list's row at position, as the list's adapter draws it. */
    public static TextView row(ListView list, int position, int textId) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getAdapter().getView(position, null, list).findViewById(textId);
    }

    /** The text of the view textId in each row of the list. */
    public static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(row(list, i, textId).getText().toString());
        }
        return texts;
    }

    /** Starts the screen that from asked for, checking that it is of class cls; from pauses. */
    public static <T extends Activity> ActivityController<T> startNext(ActivityController<?> from, Class<T> cls) {
        from.pause();
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** Hands the finished child's result back to the screen that started it, which resumes. */
    public static void returnResult(ActivityController<?> parent, Activity child) {
        shadowOf(parent.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        parent.resume();
    }

    /** Opens the archive of a dd-mm-yyyy date. */
    public static HistoryDateActivity openArchive(String date) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryDateActivity.class)
                .putExtra(HistoryDateActivity.EXTRA_DATE_SELECTED, date);
        return Robolectric.buildActivity(HistoryDateActivity.class, intent).setup().get();
    }

    /** A long press on the row at position, then the action mode's menu item itemId. */
    public static void longPressThen(ListView list, int position, int itemId) {
        list.setItemChecked(position, true);
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        ActionMode.Callback callback = ReflectionHelpers.getField(list, "mMultiChoiceModeCallback");
        callback.onActionItemClicked(mode, mode.getMenu().findItem(itemId));
    }
}
