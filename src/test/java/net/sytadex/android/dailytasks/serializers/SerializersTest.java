/*
 * Round-trips one goal, one task and one routine task through their JSON serializers into
 * app-private files and checks that each field survives. Each serializer is built from a Context
 * and a file name; loadGoals is expected to return an empty list before anything has been saved. A
 * second test writes a goal entry that has no id and expects loading to throw JSONException.
 */
package net.sytadex.android.dailytasks.serializers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import net.sytadex.android.dailytasks.models.Goal;
import net.sytadex.android.dailytasks.models.RoutineTask;
import net.sytadex.android.dailytasks.models.Task;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SerializersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void goalTaskAndRoutineTaskAreWrittenAndReadBack() throws Exception {
        GoalJSONSerializer goals = new GoalJSONSerializer(context, "goals2.json");
        assertTrue(goals.loadGoals().isEmpty());
        Goal goal = Goal.getDefaultGoal("Run", "A marathon");
        // Saves a one-element list holding the goal, then reads it back to compare id, title and
        // description.
        goals.saveGoals(new ArrayList<>(Collections.singletonList(goal)));
        Goal goalRead = goals.loadGoals().get(0);
        assertEquals(goal.getId(), goalRead.getId());
        assertEquals("Run", goalRead.getTitle());
        assertEquals("A marathon", goalRead.getDescription());

        Task task = Task.getDefaultTask("Buy shoes");
        task.setGoalId(goal.getId());
        task.setComplete(true);
        task.setCreateTime(new DateTime(2026, 3, 3, 9, 0));
        TaskJSONSerializer tasks = new TaskJSONSerializer(context, "tasks2.json");
        tasks.saveTasks(new ArrayList<>(Collections.singletonList(task)));
        Task taskRead = tasks.loadTasks().get(0);
        assertEquals(task.getId(), taskRead.getId());
        assertEquals(goal.getId(), taskRead.getGoalId());
        assertTrue(taskRead.isComplete());
        // Compares milliseconds rather than DateTime objects, because Joda's DateTime equality
        // also compares zone and chronology, while the instant is what must survive.
        assertEquals(task.getCreateTime().getMillis(), taskRead.getCreateTime().getMillis());

        RoutineTask routine = RoutineTask.getDefaultTask("Jog");
        // The finish time and both counts are set to values other than the defaults, so any field
        // lost on the way shows up in the checks below.
        routine.setFinishTime(new LocalTime(7, 30));
        routine.setCompleteCount(3);
        routine.setIncompleteCount(1);
        RoutineTaskJSONSerializer routines = new RoutineTaskJSONSerializer(context, "routineTasks2.json");
        routines.saveRoutineTasks(new ArrayList<>(Collections.singletonList(routine)));
        RoutineTask routineRead = routines.loadRoutineTasks().get(0);
        assertEquals("Jog", routineRead.getDescription());
        assertEquals(new LocalTime(7, 30), routineRead.getFinishTime());
        assertEquals(3, routineRead.getCompleteCount());
        assertEquals(1, routineRead.getIncompleteCount());
    }

    @Test(expected = JSONException.class)
    public void entryWithoutIdFailsTheLoad() throws Exception {
        try (FileOutputStream out = context.openFileOutput("goals2.json", Context.MODE_PRIVATE)) {
            // A JSON array with one goal object that has a title but no id.
            out.write("[{\"title\":\"Run\"}]".getBytes("UTF-8"));
        }
        // The load must fail with JSONException rather than skip or accept the entry.
        new GoalJSONSerializer(context, "goals2.json").loadGoals();
    }
}
