/*
 * Names the routine entries table and its columns, with the row id from BaseColumns, so table
 * creation and queries share the same strings.
 */
package net.sytadex.android.dailytasks.database;

import android.provider.BaseColumns;

public class RoutineEntriesContract {
    /**
     * Contract for RoutineEntry table schema
     */
    public static abstract class RoutineEntry implements BaseColumns {
        public static final String TABLE_NAME = "routine_entries";
        public static final String COLUMN_NAME_ARCHIVE_DATE = "archive_date";
        public static final String COLUMN_NAME_COMPLETION_STATUS = "completion_status";
        public static final String COLUMN_NAME_TASK_DESCRIPTION = "task_description";
    }
}
