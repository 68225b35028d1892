/*
 * Checks that the database helper opens the database shipped with the app, that updates and
 * inserts survive closing and reopening, and that close releases the open handle.
 */
package com.solmerio.spin99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpinWheelDatabaseHelperTest {
    /**
     * Reads column 0 of the cursor for the given row id, then closes the cursor.
     */
    private static String score(SpinWheelDatabaseHelper database, int id) {
        Cursor cursor = database.getScore(id);
        String score = cursor.getString(0);
        cursor.close();
        return score;
    }

    @Test
    public void servesTheShippedDatabaseAndKeepsChanges() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SpinWheelDatabaseHelper database = new SpinWheelDatabaseHelper(context);
        database.initializeDatabase();
        Cursor first = database.getScore(1);
        // The underlying database is taken from a cursor so the test can check below that close()
        // shut it.
        SQLiteDatabase handle = ((SQLiteCursor) first).getDatabase();
        first.close();
        assertEquals("0", score(database, 1));
        database.updateScore("25", "1");
        database.insertScore("7");
        database.close();
        assertFalse(handle.isOpen());

        SpinWheelDatabaseHelper reopened = new SpinWheelDatabaseHelper(context);
        reopened.initializeDatabase();
        assertEquals("25", score(reopened, 1));
        // The inserted score lands in row 2, after the shipped row 1.
        assertEquals("7", score(reopened, 2));
        reopened.close();
    }
}
