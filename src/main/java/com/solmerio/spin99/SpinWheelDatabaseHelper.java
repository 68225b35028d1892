/*
 * Copies a prebuilt SQLite database from the app's assets into the app's databases directory, then
 * reads and writes a SpinWheel score table in it. initializeDatabase tries to open the file with
 * isDatabaseAvailable and copies the asset over it only when that open fails. getScore,
 * insertScore and updateScore all go through openDatabase, which keeps one cached read-write
 * handle until close. onCreate and onUpgrade do nothing, so the table must already exist in the
 * asset.
 */
package com.solmerio.spin99;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SpinWheelDatabaseHelper extends SQLiteOpenHelper {
    /**
     * One name serves both as the asset file name and as the on-device file name under the
     * databases directory.
     */
    private static String databaseName = "Speen_wheel.sql";
    private final Context context;
    private SQLiteDatabase database;

    public SpinWheelDatabaseHelper(Context context) {
        super(context, databaseName, null, 1);
        this.context = context;
    }

    /**
     * A read of zero or fewer bytes ends the copy; both streams are closed however it ends. The
     * target path must match the one openDatabase and isDatabaseAvailable build.
     */
    private void copyDatabaseFromAssets() throws IOException {
        InputStream assetsDb = this.context.getAssets().open(databaseName);
        OutputStream dbOut = new FileOutputStream(this.context.getApplicationInfo().dataDir + "/databases/" + databaseName);
        // Copies in 1024-byte chunks; for example, a 2500-byte asset is written as 1024, 1024 and
        // then 452 bytes.
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int length = assetsDb.read(buffer);
                if (length > 0) {
                    dbOut.write(buffer, 0, length);
                } else {
                    // Flushes before returning; the finally block then closes both streams.
                    dbOut.flush();
                    return;
                }
            }
        } finally {
            dbOut.close();
            assetsDb.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void close() {
        // Closes this class's own cached handle first, then lets the superclass close the handle
        // it opened through getWritableDatabase.
        if (this.database != null) {
            this.database.close();
        }
        super.close();
    }

    /**
     * Opens the file read-write only to test whether it opens, then closes it again. A missing or
     * unopenable file is logged and reported as false. Any other throwable is rethrown after
     * close().
     */
    public boolean isDatabaseAvailable() {
        SQLiteDatabase probeDatabase = null;
        try {
            probeDatabase = SQLiteDatabase.openDatabase(this.context.getApplicationInfo().dataDir + "/databases/" + databaseName, null, SQLiteDatabase.OPEN_READWRITE);
            if (probeDatabase != null) {
                probeDatabase.close();
            }
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
            Log.e("CheckDB", "myPath: " + this.context.getApplicationInfo().dataDir + "/databases/" + databaseName);
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("CheckDb", "DB not found");
        } catch (Throwable th) {
            close();
            throw th;
        }
        // close() also drops the cached handle from openDatabase, so the next query reopens the
        // file.
        close();
        // The reference stays non-null after being closed, so the result tells whether the open
        // succeeded.
        return probeDatabase != null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }

    public void initializeDatabase() throws IOException {
        if (isDatabaseAvailable()) {
            Log.i("DB....", "database available....");
            return;
        }
        // Calls getWritableDatabase through the helper so the target path exists before the asset
        // copy writes over it.
        getWritableDatabase();
        try {
            copyDatabaseFromAssets();
            Log.i("DB..", "database created.....");
        } catch (IOException e) {
            // Wraps the IOException in an unchecked Error, so the failure passes through catch
            // (Exception) blocks in callers.
            throw new Error("Error copying database");
        }
    }

    public Cursor getScore(int id) {
        Cursor cursor = null;
        try {
            // The integer id is placed straight into the SQL. moveToFirst leaves an empty cursor
            // if no row matches. The caller owns the returned cursor and must close it.
            cursor = openDatabase().rawQuery("SELECT score FROM SpinWheel WHERE id = " + id, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            // Failures are ignored; the caller gets whatever cursor was obtained.
        }
        return cursor;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // onOpen is only called for handles that the helper opens, so this does not affect handles
        // opened directly by openDatabase or isDatabaseAvailable.
        db.disableWriteAheadLogging();
    }

    public void insertScore(String score) {
        // The score is bound as a parameter, not placed into the SQL text.
        openDatabase().execSQL("INSERT INTO SpinWheel (score) VALUES(?);", new Object[]{score});
    }

    /**
     * The handle is opened on first use and reused while it stays open; close() closes it.
     */
    public SQLiteDatabase openDatabase() throws SQLException {
        // Throws an SQLException subclass if the file cannot be opened, so initializeDatabase must
        // have run first.
        if (this.database == null || !this.database.isOpen()) {
            this.database = SQLiteDatabase.openDatabase(this.context.getApplicationInfo().dataDir + "/databases/" + databaseName, null, SQLiteDatabase.OPEN_READWRITE);
        }
        return this.database;
    }

    public void updateScore(String score, String id) {
        // The id arrives as a string and is cast in SQL so that it compares as an integer. "7"
        // matches row 7, and a non-numeric string casts to 0.
        openDatabase().execSQL("UPDATE SpinWheel SET score = ? WHERE id = CAST(? AS INTEGER)", new Object[]{score, id});
    }
}
