package com.solmerio.spin99;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpinWheelDatabaseHelperTest {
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
        assertEquals("0", score(database, 1));
        database.updateScore("25", "1");
        database.insertScore("7");
        database.close();

        SpinWheelDatabaseHelper reopened = new SpinWheelDatabaseHelper(context);
        reopened.initializeDatabase();
        assertEquals("25", score(reopened, 1));
        assertEquals("7", score(reopened, 2));
        reopened.close();
    }
}
