package com.alteno.gammapixlibrary.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.alteno.gammapixlibrary.ReadingDatabase;

/**
 * Deletes the shown record from the database and closes the activity.
 */
class DeleteRecordClickListener implements android.content.DialogInterface.OnClickListener {

  final RecordActivity activity;
  final Context context;

  /**
   * Constructor.
   *
   * @param activity the {@link RecordActivity} instance.
   * @param context the {@link Context} to be used.
   */
  DeleteRecordClickListener(RecordActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Deletes the record with the activity's recordId, then finishes the activity so it no longer
    // shows a deleted record.
    ReadingDatabase database = new ReadingDatabase(context);
    if (database != null) {
      database.deleteReading(activity.recordId);
      activity.finish();
    }
  }
}
