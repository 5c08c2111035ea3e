package net.sytadex.android.dailytasks.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sytadex.android.dailytasks.database.RoutineEntriesContract.RoutineEntry;

/**
 * RoutineEntriesDBHelper class is responsible for creating the database and the table if
 * not already existing and upgrade the schema if any changes. Also stores every days' completion
 * status for Routine Tasks.
 */
public class RoutineEntriesDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "RoutineEntriesDBHelper";
    private static final String DATABASE_NAME = "my_goals.db";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INT_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    private static final int DATABASE_VERSION = 1;
    /**
     * Row-count cap kept by deleteOldData. Once the table holds more rows than this, the oldest
     * ids are trimmed.
     */
    private static final int AVG_NUM_FOR_ONE_YEAR = 4000;
    /**
     * _ID is AUTOINCREMENT, so ids start at 1, only grow and are never reused. deleteOldData
     * relies on this to treat lower ids as older rows.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + RoutineEntry.TABLE_NAME + " (" +
                    RoutineEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    RoutineEntry.COLUMN_NAME_ARCHIVE_DATE + TEXT_TYPE + COMMA_SEP +
                    RoutineEntry.COLUMN_NAME_COMPLETION_STATUS + INT_TYPE + COMMA_SEP +
                    RoutineEntry.COLUMN_NAME_TASK_DESCRIPTION + TEXT_TYPE +
                    " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + RoutineEntry.TABLE_NAME;

    /**
     * Constructor method of a DB Helper Class. Pass the database name and Db Version to it
     *
     * @param context activity context for this database class
     */
    public RoutineEntriesDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called when DB is created for the first time
     *
     * @param db SQLiteDatabase object
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
        Log.d(TAG, "Database Created!");
    }

    /**
     * Called when DB version is changed, deletes old tables if any exists and regenerates new one.
     *
     * @param db         SQLiteDatabase object
     * @param oldVersion old version of the DB
     * @param newVersion new version of the DB
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so every stored entry is lost
        // on upgrade.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    /**
     * This method is used to insert a new Row of Routine Task completion status
     *
     * @param date           archive date of the entry
     * @param completeStatus completion status of the task
     * @param description    description of the task
     * @return id of the inserted entry
     */
    public long insertRoutineEntry(String date, int completeStatus, String description) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(RoutineEntry.COLUMN_NAME_ARCHIVE_DATE, date);
        values.put(RoutineEntry.COLUMN_NAME_COMPLETION_STATUS, completeStatus);
        values.put(RoutineEntry.COLUMN_NAME_TASK_DESCRIPTION, description);

        // SQLiteDatabase.insert returns -1 when the row could not be inserted.
        long newRowId = db.insert(RoutineEntry.TABLE_NAME, null, values);
        return newRowId;
    }

    /**
     * This method is used to get Routine Entries for the given date
     * @param date archive date of the entries
     * @return list of maps from task description to completion status
     */
    public ArrayList<Map<String, String>> getRoutineEntriesForDate(String date) {
        SQLiteDatabase db = this.getWritableDatabase();

        String[] projection = {
                RoutineEntry._ID,
                RoutineEntry.COLUMN_NAME_ARCHIVE_DATE,
                RoutineEntry.COLUMN_NAME_TASK_DESCRIPTION,
                RoutineEntry.COLUMN_NAME_COMPLETION_STATUS
        };

        // Filter results by archive date
        String selection = RoutineEntry.COLUMN_NAME_ARCHIVE_DATE + "=?";
        String [] selectionArgs = {date};

        // How you want the results sorted in the resulting Cursor
        String sortOrder =
                RoutineEntry.COLUMN_NAME_TASK_DESCRIPTION + " DESC";

        Cursor c = db.query(
                RoutineEntry.TABLE_NAME,     // The table to query
                projection,              // The columns to return
                selection,               // The columns for the WHERE clause
                selectionArgs,           // The values for the WHERE clause
                null,            // don't group the rows
                null,             // don't filter by row groups
                sortOrder             // The sort order
        );

        // Each map holds exactly one pair, from description to status as text such as "1". A date
        // with no rows yields an empty list, not null.
        ArrayList<Map<String, String>> routineEntries = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                Map<String, String> map = new HashMap<>();
                String key = c.getString(c.getColumnIndex(RoutineEntry.COLUMN_NAME_TASK_DESCRIPTION));
                // Status is stored as INTEGER and converted to a string for the map value.
                String val = "" + c.getInt(c.getColumnIndex(RoutineEntry.COLUMN_NAME_COMPLETION_STATUS));
                map.put(key, val);
                routineEntries.add(map);
            } while (c.moveToNext());
        }
        c.close();
        return routineEntries;
    }

    /**
     * This method is used to delete old data which is not required to be kept.
     * This function keeps DB to nearly same size always.
     *
     * @return Number of rows deleted
     */
    public int deleteOldData () {
        SQLiteDatabase db = this.getWritableDatabase();
        int thresholdId = 0;
        long numberRows = 0;

        Cursor c = db.rawQuery("SELECT " + RoutineEntry._ID + " FROM " + RoutineEntry.TABLE_NAME, null);
        numberRows = c.getCount();

        // An empty table has no last row to read
        int lastId = c.moveToLast() ? c.getInt(c.getColumnIndex(RoutineEntry._ID)) : 0;
        // Example: 4500 rows with last id 5200 gives a threshold of 1200, so ids from 1200 up are
        // kept. At or under the cap the threshold is 0, and since ids start at 1 nothing is
        // deleted.
        thresholdId = (numberRows > AVG_NUM_FOR_ONE_YEAR) ? lastId - AVG_NUM_FOR_ONE_YEAR : 0;

        // Delete rows with an id below the threshold
        String selection = RoutineEntry._ID + " < ?";
        String [] selectionArgs = {""+thresholdId};

        // Issue SQL statement.
        int nRowsDeleted = db.delete(RoutineEntry.TABLE_NAME, selection, selectionArgs);

        c.close();
        return nRowsDeleted;
    }
}
