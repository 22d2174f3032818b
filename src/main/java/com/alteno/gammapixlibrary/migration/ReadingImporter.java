/*
 * Imports readings from a legacy SQLite database into ReadingDatabase. importReadings goes through
 * rows marked successful, decrypts each row's data into a ReadingRecord, turns the encrypted
 * location into display text with parseLocation, and adds a submission record. A row that throws
 * is logged and skipped but still counts toward progress. hasReadingsDatabase reports whether the
 * legacy file exists, and importReadings deletes that file at the end.
 */
package com.alteno.gammapixlibrary.migration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alteno.gammapixlibrary.AesStringCipher;
import com.alteno.gammapixlibrary.ReadingDatabase;
import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.metrics.ReadingRecord;

import java.io.File;

public class ReadingImporter
{
    public static void importReadings( Context context, ProgressListener listener)
    {
        String databaseName = "";
        if ( databaseName.length() == 0 )
        {
            databaseName = "readings.db";
        }
        else
        {
            databaseName = "/readings.db";
        }

        String reading_query;
        String encryptedReading = "";
        String reading = "";
        SQLiteDatabase h_db = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
        if ( h_db != null )
        {
            reading_query = "SELECT * FROM readings WHERE successfulReading=1";
            Cursor cursor = h_db.rawQuery(reading_query, null);
            if ( cursor != null )
            {
                ReadingDatabase rdb = new ReadingDatabase(context);

                if ( rdb != null )
                {
                    // onProgress is called once for every row, whether it failed or not, so 10
                    // rows with 2 failures still report 1 through 10 of 10.
                    final int total = cursor.getCount();
                    int current = 0;

                    cursor.moveToFirst();
                    ReadingRecord rr;

                    while ( !cursor.isAfterLast() )
                    {
                        try
                        {
                            encryptedReading = cursor.getString(cursor.getColumnIndex("data"));
                            reading = AesStringCipher.decrypt(encryptedReading);

                            rr = new ReadingRecord(reading);

                            if ( rr != null )
                            {
                                String encryptedLocation = cursor.getString(cursor.getColumnIndex("listItemJson"));
                                String location = parseLocation(encryptedLocation);
                                // Any camera id other than "0" is passed as frontFacing to addSubmissionRecord.
                                boolean frontFacing = rr.getDevice().getCameraId().equals("0") == false;
                                boolean calibrated = cursor.getInt(cursor.getColumnIndex("calibrated")) > 0;
                                boolean uploaded = cursor.getInt(cursor.getColumnIndex("uploaded")) > 0;

                                // Coordinates may use a comma as the decimal separator, so "51,5"
                                // is changed to "51.5" before parsing. A parse failure throws and
                                // skips the row. The result is joined as "lat,lon".
                                Double lat = Double.parseDouble(rr.getLocation().getLatitude().replaceAll(",", "."));
                                Double lon = Double.parseDouble(rr.getLocation().getLongitude().replaceAll(",", "."));


                                rdb.addSubmissionRecord(rr, Double.toString(lat) + "," + Double.toString(lon), location, frontFacing, calibrated, uploaded);
                            }
                        }
                        catch ( Exception e )
                        {
                            PixUtils.logException(e);
                        }

                        current++;
                        listener.onProgress( current, total );

                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            h_db.close();
        }

        // The database is deleted even if it could not be opened or queried, so
        // hasReadingsDatabase returns false afterwards.
        context.deleteDatabase(databaseName);
    }

    public static boolean hasReadingsDatabase(Context context )
    {
        File oldReadings = context.getDatabasePath("readings.db");
        if ( oldReadings != null )
        {
            return oldReadings.exists();
        }

        return false;
    }

    /**
     * Returns an empty string for null or empty input and for any error. Otherwise it decrypts the
     * "location" field, puts " N " and " S " markers on new lines and replaces each colon with a
     * degree sign, so "51:30" becomes "51°30".
     */
    private static String parseLocation(String json)
    {
        String location = "";

        if (json != null && json.isEmpty() == false)
        {
            try
            {
                org.json.JSONObject jObj = new org.json.JSONObject(json);
                String encrypted = jObj.getString("location");

                if ( encrypted != null && encrypted.isEmpty() == false )
                {
                    location = AesStringCipher.decrypt(encrypted);
                    location = location.replace(" N ", "\nN ");
                    location = location.replace(" S ", "\nS ");
                    location = location.replace(':', '°');
                }
            }
            catch ( Exception e )
            {
                PixUtils.logException(e);
            }
        }
        return location;
    }
}
