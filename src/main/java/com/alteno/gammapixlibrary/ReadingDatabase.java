/*
 * Stores each captured reading as one row of the records table, with the full record as encrypted
 * JSON in the data column and a few fields in plain columns for listing and filtering. Those
 * fields are time, success, dose, camera and type. addReading and addSubmissionRecord build the
 * row. insertRecord returns the reading's time in milliseconds, which findIdByTime turns into the
 * row id. Uploading is two steps that share pendingIds under lock: buildUploadPayload collects a
 * batch of rows not yet uploaded and keeps their ids, and markUploaded flags those ids once the
 * server has accepted the batch. Most methods are synchronized on the instance, so the upload
 * thread and the capture path do not interleave calls.
 */
package com.alteno.gammapixlibrary;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alteno.metrics.RadiationResult;
import com.alteno.metrics.ReadingRecord;
import com.alteno.metrics.ReadingType;

import java.util.ArrayList;

/**
 * The ReadingDatabase encapsulates storage of captured results into a persistent database.
 */
public class ReadingDatabase {

    /**
     * Writable handle taken from the shared helper. After close shuts the helper, only
     * getSuccessfulReadings reopens it.
     */
    private SQLiteDatabase database;
    /**
     * Row ids gathered by the latest buildUploadPayload and waiting for markUploaded. It stays
     * null until the first payload is built, and each new payload replaces it.
     */
    private ArrayList pendingIds = null;
    /**
     * Guards pendingIds from the time a payload is built until it is marked uploaded, in addition
     * to the instance monitor held by the synchronized methods.
     */
    private final Object lock = new Object();

    public ReadingDatabase(final Context context) {
        RecordDatabaseHelper dbHelper = RecordDatabaseHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Writes one row and returns timeMs as the reading's key, or -1 when there is no database or
     * SQLite rejects the statement. Booleans go in as 1 or 0, and every value is written as a
     * quoted literal, so text columns must already be in their stored, encrypted form.
     */
    private synchronized long insertRecord(
            final long timeMs,
            final boolean uploaded,
            final boolean successful,
            final double resultMsvPerHr,
            final String resultPresented,
            final String location,
            final String addressInfo,
            final boolean calibrated,
            final int cameraId,
            final boolean frontFacing,
            final int readingType,
            final String submission) {

        final String sql =
            "INSERT INTO records(time,uploaded,successful,result_msv_hr,result_presented,location,location_description," +
                "calibrated,camera_index,front_facing,reading_type,data) VALUES" +
                "('" + timeMs + "','" + (uploaded ? 1 : 0) + "','" +
                        (successful ? 1 : 0)  + "','" +
                        resultMsvPerHr + "','" +
                        resultPresented + "','" +
                        location + "','" +
                        addressInfo + "','" +
                        (calibrated ? 1 : 0) + "','" +
                        cameraId + "','" +
                        (frontFacing ? 1 : 0) + "','" +
                        readingType + "','" +
                        submission + "');";
        try {
            if (database != null) {
                database.execSQL(sql);
                PixUtils.logMessage("added reading to database table");
            }
            else
            {
                PixUtils.logExceptionMessage("error", "null database", new Exception());
                PixUtils.logMessage ("database null, not created");
                return -1;
            }
        } catch (SQLException e) {
            PixUtils.logException(e);
            PixUtils.logMessage("insert exception " + e.getMessage());
            return -1;
        }

        // The caller gets the time, not the row id; findIdByTime maps it back to _id.
        return timeMs;
    }

    /**
     * Decrypts the data column of the cursor's current row, which holds the record JSON written by
     * addSubmissionRecord.
     */
    private synchronized String readData(final Cursor cursor)
    {
        return AesStringCipher.decrypt(cursor.getString(cursor.getColumnIndex("data")));
    }

    /**
     * Stores the record with its own uploaded flag. Returns the reading time from insertRecord, or
     * -1 for a null record or a failed insert.
     */
    public synchronized long addReading(
            final ReadingRecord submission,
            final String location,
            final String addressInfo,
            final boolean frontFacing,
            final boolean calibrated
    ) {
        long time = -1;
        if (submission != null)
            time = addSubmissionRecord(submission, location, addressInfo, frontFacing, calibrated, submission.getUploaded());
        return(time);
    }

    /**
     * Derives the plain columns from the record before inserting. The reading type falls back to
     * UNKNOWN without a reading control, and a record with any failure counts as unsuccessful.
     * Without a result the dose is NaN and the presented text is empty. The camera index is -1
     * without a device or when its id is not an integer: "1" gives 1, "back" gives -1. Location,
     * address and the record's JSON are encrypted before storage, and any exception is logged and
     * gives -1.
     */
    public synchronized long addSubmissionRecord(
            final ReadingRecord submission,
            final String location,
            final String addressInfo,
            final boolean frontFacing,
            final boolean calibrated,
            final boolean uploaded
    ) {
        try {
            if (submission != null) {

                ReadingType readingType = ReadingType.UNKNOWN;
                if (submission.getReadingControl() != null)
                    readingType = submission.getReadingControl().getReadingType();

                boolean successful = true;
                if (submission.getFailure() != null)
                    successful = false;

                RadiationResult result;
                result = submission.getResult();
                double msvhr = Double.NaN;
                String display = "";

                if (result != null) {
                    // The result_msv_hr column takes getRadiationMode(), which ResultRecord later
                    // formats as a dose and sorts into a level.
                    msvhr = submission.getResult().getRadiationMode();
                    // Stored as plain text; ResultRecord turns it back into a ResultStatus with
                    // fromLabel.
                    display = submission.getResult().getResultPresented().toString();
                }

                int cameraId = -1;
                if (submission.getDevice() != null) {
                    try {
                        cameraId = Integer.parseInt(submission.getDevice().getCameraId());
                    } catch (Exception e) {
                        PixUtils.logException(e);
                    }
                }
                
                // The time of reading becomes both the returned key and the time column that
                // findIdByTime searches.
                return(insertRecord(submission.getTimeOfReading().getMillis(),
                        uploaded,
                        successful,
                        msvhr,
                        display,
                        AesStringCipher.encrypt(location),
                        AesStringCipher.encrypt(addressInfo),
                        calibrated,
                        cameraId,
                        frontFacing,
                        readingType.getCode(),
                        AesStringCipher.encrypt(submission.toJson())));
            }
            else {
                PixUtils.logExceptionMessage("addReading", "null submission", new Exception());
                PixUtils.logMessage("addReading null submission");
            }

        } catch (Exception e)
        {
            PixUtils.logException(e);
        }
        return (-1);
    }

    /**
     * Returns a cursor over the row with that _id, or null when there is no database; the caller
     * closes it.
     */
    public synchronized Cursor getReadingById(final int id) {
        Cursor cursor = null;
        if (database != null) {
            final String sql = "SELECT * FROM records WHERE _id=" + id;
            cursor = database.rawQuery(sql, null);
        }
        return cursor;
    }

    /**
     * Sets uploaded=1 for each id the last buildUploadPayload collected, then empties the list, so
     * a second call changes nothing. A payload must have been built first, since that is what
     * creates the list. An id whose update fails is logged and cleared anyway, so its row stays at
     * uploaded=0 and the next payload picks it up again.
     */
    public synchronized void markUploaded() {
        synchronized (lock) {
            for (Integer id : (ArrayList<Integer>)pendingIds) {
                try {
                    PixUtils.logMessage(" updating..." + id.toString());
                    database.execSQL("UPDATE records set uploaded=1 WHERE _id=" + id.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    PixUtils.logException(e);
                }
            }
            pendingIds.clear();
        }
    }

    /**
     * Deletes the row with that _id. Nothing happens when there is no database, and SQL errors are
     * not caught here.
     */
    public synchronized void deleteReading(final long id) {
        if (database != null) {
            final String sql = "DELETE FROM records WHERE _id=" + id;
            database.execSQL(sql);
        }
    }

    /**
     * Closes the shared helper, which also closes the database it handed to this instance.
     */
    public void close(final Context appContext) {

       RecordDatabaseHelper dbHelper = RecordDatabaseHelper.getInstance(appContext);
       dbHelper.close();
    }

    /**
     * Returns the _id of the first row the query gives for that time, or -1 when no row matches or
     * there is no database. The cursor is closed before returning.
     */
    public synchronized  long findIdByTime(final long timeMs) {
        long id = -1;
        if (database != null) {
            final String sql = "SELECT * FROM records WHERE time=" + timeMs;
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(0);
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            if (cursor != null)
                cursor.close();
        }
        return id;
    }

    /**
     * Retrieves cursor across successfully captured readings.
     *
     * @param context  A context, needed to reopen the database
     *
     */
    public synchronized Cursor getSuccessfulReadings(final Context context) {
        Cursor cursor = null;
        // When the database was closed, for example by close, this falls back to reopening it
        // through the helper. Rows come newest first, and the caller closes the cursor.
        if (database != null && database.isOpen()) {
            final String sql = "SELECT * FROM records WHERE successful=1 ORDER BY _id DESC";
            cursor = database.rawQuery(sql, null);
        } else {
            PixUtils.logMessage("getCursorForSuccessfulReadings fallback");
            RecordDatabaseHelper dbHelper = RecordDatabaseHelper.getInstance(context);
            database = dbHelper.getWritableDatabase();
            final String sql = "SELECT * FROM records WHERE successful=1 ORDER BY _id DESC";
            cursor = database.rawQuery(sql, null);
        }
        return cursor;
    }


    /**
     * Removes readings that failed and have already been uploaded, so a failed capture is kept
     * only until the server has it. Running it after markUploaded includes the batch just flagged.
     */
    public synchronized void deleteUploadedFailures() {

        try {
            database.execSQL("DELETE FROM records where successful=0 AND uploaded=1");
        }
        catch(Exception e)
        {
            PixUtils.logException(e);
        }
    }

    /**
     * Builds a JSON array string from the rows still marked uploaded=0 and records their ids in a
     * new pendingIds for markUploaded. It stops adding once the text reaches 524288 characters.
     * The check comes before each append, so the last record can push the text past that size, and
     * rows left out come in the next call. Returns an empty string when nothing was appended,
     * which is how UploadThread knows to stop.
     */
    synchronized String buildUploadPayload(final Context context) {

        StringBuffer sb = new StringBuffer();
        Cursor cursor = database.rawQuery("SELECT * FROM records WHERE uploaded=0", null);

        synchronized (lock) {
            // A fresh list each time, so markUploaded only flags rows from the payload just built.
            pendingIds = new ArrayList();
            cursor.moveToFirst();
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            while (cursor.isAfterLast() == false) {
                if (sb.length() < 524288) {
                    String nextSubmission = null;
                    try {
                        nextSubmission = readData(cursor);
                        if (nextSubmission != null) {
                            ReadingRecord submission = new ReadingRecord(nextSubmission);
                            // A record whose own uploaded flag is set is left out of the text, but
                            // its id is still collected below, so its row gets flagged too.
                            if (submission != null && !submission.getUploaded()) {
                                // The first record opens the array and later ones are preceded by
                                // a comma. Records A then B produce "[A,B", and the bracket added
                                // after the loop closes it to "[A,B]".
                                if (sb.length() != 0)
                                    sb.append(",");
                                else
                                    sb.append("[");
                                sb.append(submission.toJson());
                            }
                            // Rows whose data fails to decrypt or parse throw before this point,
                            // so their ids are not collected and they stay at uploaded=0.
                            pendingIds.add(cursor.getInt(cursor.getColumnIndex("_id")));
                        }
                    } catch (Exception e) {
                        PixUtils.logExceptionMessage("submission", nextSubmission, e);
                    }
                }
                else
                    break;
                cursor.moveToNext();
            }
            if (!cursor.isClosed())
                cursor.close();
        }

        // Only a non-empty buffer was opened with "[", so the closing bracket is added only then.
        if (sb.length() != 0)
            sb.append("]");

        return(sb.toString());
    }
}
