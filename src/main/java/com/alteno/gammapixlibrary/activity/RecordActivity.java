/*
 * Shows one saved reading, loaded by id from ReadingDatabase, and picks which result screen goes
 * into recordRelativeLayout from the reading type and result status. onCreate builds the spectrum
 * bar, clear and repeat fragments, plus a real-time one for rapid-fire readings. It also keeps the
 * location, dose and unit that buildShareText needs later. The button handlers push these prepared
 * fragments with back-stack entries. The options menu offers delete, behind a confirmation dialog,
 * and plain-text sharing, and the shared StateHolder is locked on resume and unlocked on pause.
 */
package com.alteno.gammapixlibrary.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.alteno.gammapixlibrary.AppSettings;
import com.alteno.gammapixlibrary.DoseUnit;
import com.alteno.gammapixlibrary.DrawableIds;
import com.alteno.gammapixlibrary.LayoutIds;
import com.alteno.gammapixlibrary.MenuIds;
import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.gammapixlibrary.ReadingDatabase;
import com.alteno.gammapixlibrary.SavedReading;
import com.alteno.gammapixlibrary.StateHolder;
import com.alteno.gammapixlibrary.StringResourceIds;
import com.alteno.gammapixlibrary.ViewIds;
import com.alteno.gammapixlibrary.fragments.MoreResultsFragment;
import com.alteno.gammapixlibrary.fragments.RealTimeFragment;
import com.alteno.gammapixlibrary.fragments.RepeatResultFragment;
import com.alteno.gammapixlibrary.fragments.SpectrumBarFragment;
import com.alteno.metrics.RadiationResult;
import com.alteno.metrics.ReadingType;
import com.alteno.metrics.ResultStatus;

import java.util.Date;
import java.util.List;

public class RecordActivity extends FragmentActivity {
    /**
     * These fragments are built in onCreate only when the record loads and stay null otherwise,
     * which is why each button handler checks for null before swapping one in.
     */
    private SpectrumBarFragment spectrumBarFragment = null;
    private MoreResultsFragment clearFragment = null;
    private RealTimeFragment 	rapidFireFragment = null;
    private RepeatResultFragment repeatFragment = null;
    /**
     * Read from the launching Intent; loadRecord narrows it to int for the database lookup.
     */
    long recordId;

    /**
     * Kept from onCreate for buildShareText, which skips the place name when this is null.
     */
    private LatLng location;
    private double radiation;
    private DoseUnit doseUnit;

    /**
     * Stays null unless the record has a result; of its values, only CLEAR changes which screen is
     * shown.
     */
    private ResultStatus resultStatus;

    /**
     * Wraps the first row for the id in a SavedReading. It returns null when no row matches or
     * when building the SavedReading throws, and it logs that exception.
     */
    private SavedReading loadRecord(long recordId) {
        ReadingDatabase db = new ReadingDatabase(this);
        if (db != null) {
            Cursor cursor = db.getReadingById((int) recordId);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(0);
                try {
                    return new SavedReading(cursor);
                } catch (Exception e) {
                    PixUtils.logException(e);
                } finally {
                    // The cursor is closed whether or not the SavedReading was built.
                    cursor.close();
                }
            }
        }

        return null;
    }

    /**
     * The No button has no listener, so it only dismisses the dialog; Yes hands the choice to
     * DeleteRecordClickListener.
     */
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setTitle(StringResourceIds.caption_delete);
        builder.setMessage(StringResourceIds.instructions_delete_record);

        builder.setNegativeButton(
                StringResourceIds.button_no, null);
        builder.setPositiveButton(
                StringResourceIds.button_yes,
                new DeleteRecordClickListener(this, this));

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Hands the share text to whichever app handles a plain-text ACTION_SEND.
     */
    private void shareRecord() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, buildShareText());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Fills the ***location***, ***radiation*** and ***device*** placeholders in a string
     * resource. When the reading has a location, a reverse geocode for one address picks the
     * message variant with a location placeholder; for example, locality "Lyon" and admin area
     * "Rhône" give "Lyon, Rhône".
     */
    private String buildShareText() {
        String shareMsg = this.getResources().getString(StringResourceIds.share_message);

        if (location != null) {
            try {
                List<Address> addresses = (new Geocoder(this)).getFromLocation(location.latitude, location.longitude, 1);
                if (addresses != null && addresses.size() > 0) {
                    // Joins the locality and the admin area with ", ", leaving out the one the
                    // address lacks; with neither, the plain message stays.
                    String locality = addresses.get(0).getLocality(), adminArea = addresses.get(0).getAdminArea();
                    String localString = locality == null ? adminArea : adminArea == null ? locality : locality + ", " + adminArea;
                    if (localString != null) {
                        shareMsg = this.getResources().getString(StringResourceIds.share_message_with_location);
                        shareMsg = shareMsg.replace("***location***", localString);
                    }
                }
            } catch (Exception e) {
            }
        }


        // radiation and doseUnit are set in onCreate. radiation stays 0 when the record has no
        // result.
        String doseString = PixUtils.formatDose(radiation, doseUnit);
        String deviceString = Build.MODEL;

        // Radiation and device are filled in both message variants.
        shareMsg = shareMsg.replace("***radiation***", doseString).replace("***device***", deviceString);
        return shareMsg;
    }

    /**
     * Goes through onBackPressed so that a fragment pushed by the other buttons is popped before
     * the activity closes.
     */
    public void buttonBack(View view) {
        onBackPressed();
    }

    /**
     * Closes the whole screen at once, skipping any fragments pushed onto the back stack.
     */
    public void buttonDismiss(View view) {
        finish();
    }

    /**
     * Pushing onto the back stack lets Back return to whichever screen was showing before.
     */
    public void buttonLearnMore(View view) {
        if (clearFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .replace(ViewIds.recordRelativeLayout, clearFragment)
                    .commit();
        }
    }

    public void buttonMoreRepeat(View view) {

        if (this.repeatFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .replace(ViewIds.recordRelativeLayout, repeatFragment)
                    .commit();
        }
    }

    public void buttonMoreSpectrumBar(View view) {

        // A CLEAR result shows the clear screen instead of the spectrum bar. Any other status,
        // including null when the record has no result, shows the spectrum bar.
        if (resultStatus == ResultStatus.CLEAR) {
            if (clearFragment != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .replace(ViewIds.recordRelativeLayout, clearFragment)
                        .commit();
            }
        } else {
            if (spectrumBarFragment != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .replace(ViewIds.recordRelativeLayout, spectrumBarFragment)
                        .commit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_record);

        Bundle extras = getIntent().getExtras();
        Resources res = getResources();

        // This fallback title is replaced by the reading's date and time once the record loads.
        setTitle(res.getString(StringResourceIds.tab_records));

        // The keys must match the ones the launching code puts in the Intent; historical is passed
        // on to each fragment's updateResult.
        recordId = extras.getLong("com.alteno.gammapixlibrary.recordId");
        boolean historical = extras.getBoolean("com.alteno.gammapixlibrary.recordViewedLater");

        // If the record is missing, every fragment stays null, so the container stays empty and
        // the buttons do nothing.
        SavedReading reading = loadRecord(recordId);

        if (reading != null) {
            long time = reading.getTime();
            Date date = new Date(time);
            if (date != null) {
                setTitle(DateFormat.getMediumDateFormat(this).format(date) + " " + DateFormat.getTimeFormat(this).format(date));
            }

            StringBuilder summaryBuilder = new StringBuilder();
            // Camera indexes count from zero, so index 0 is shown as camera 1, followed by the
            // front or rear facing text. An index below 0 is labelled as a simulation.
            if (reading.getCameraIndex() > -1) {
                summaryBuilder.append(getString(StringResourceIds.camera));
                summaryBuilder.append(" ");
                summaryBuilder.append(reading.getCameraIndex() + 1);
                summaryBuilder.append(" ");
                summaryBuilder.append(reading.isFrontFacing() ? getString(StringResourceIds.camera_front_facing) : getString(StringResourceIds.camera_rear_facing));

            } else {
                summaryBuilder.append("Simulation");
            }

            // The dose unit comes from the current app settings, not from the stored reading.
            doseUnit = AppSettings.getDoseUnits(this);

            RadiationResult result = reading.getSubmissionMeta();
            String localityString = reading.getDescription();

            // Without a result, radiation stays 0 and resultStatus stays null, which falls through
            // to the spectrum bar screen below.
            if (result != null) {
                radiation = result.getRadiationMode();
                resultStatus = result.getResultPresented();
            }

            // Set up the spectrum bar screen

            spectrumBarFragment = new SpectrumBarFragment();
            location = reading.getLatLng();
            boolean calibrated = reading.isCalibrated();
            ReadingType recordType = reading.getReadingType();

            if (spectrumBarFragment != null) {
                spectrumBarFragment.updateResult(result, calibrated, historical);
                spectrumBarFragment.setDoseUnit(doseUnit);

                // Rapid-fire readings call setRealtime and get no summary or location text on this
                // screen.
                if (recordType != ReadingType.RAPID_FIRE) {
                    spectrumBarFragment.resetToDetect();
                    spectrumBarFragment.setSummaryText(summaryBuilder.toString());
                    spectrumBarFragment.setLocationText(localityString);
                } else {
                    spectrumBarFragment.setRealtime();
                }
            }

            // Set up the clear screen

            clearFragment = new MoreResultsFragment();
            if (clearFragment != null) {
                clearFragment.updateResult(result, calibrated, historical);
                clearFragment.setMeasurementMode(recordType);
            }

            // And the repeat results screen
            this.repeatFragment = new RepeatResultFragment();
            if (this.repeatFragment != null) {
                this.repeatFragment.updateResult(result, calibrated, historical);
            }

            // The first screen is committed without a back-stack entry, so Back from it leaves the
            // activity. Rapid-fire readings always open on the real-time screen, even when the
            // status is CLEAR.
            if (recordType == ReadingType.RAPID_FIRE) {
                this.rapidFireFragment = new RealTimeFragment();
                if (rapidFireFragment != null) {
                    rapidFireFragment.setResults(reading.getReadings());
                    rapidFireFragment.updateResult(result, calibrated, historical);
                    rapidFireFragment.setFinished();
                    rapidFireFragment.setDoseUnit(doseUnit);
                    rapidFireFragment.setSummary(summaryBuilder.toString());
                    rapidFireFragment.setLocation(localityString);

                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(ViewIds.recordRelativeLayout, rapidFireFragment)
                            .commit();
                }
            } else if (resultStatus == ResultStatus.CLEAR) {

                if (clearFragment != null) {
                    // The clear fragment gets the locality text only on this path, not when it is
                    // pushed later for a rapid-fire reading.
                    clearFragment.setLocationText(localityString);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(ViewIds.recordRelativeLayout, clearFragment)
                            .commit();
                }
            } else {

                if (spectrumBarFragment != null) {

                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(ViewIds.recordRelativeLayout, spectrumBarFragment)
                            .commit();
                }
            }
        }

        // This runs even when the record failed to load, so the empty screen still gets its
        // background.
        findViewById( ViewIds.recordRelativeLayout)
                .setBackgroundResource(DrawableIds.background_records);

        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        getMenuInflater().inflate( MenuIds.record, menu );
        return super.onCreateOptionsMenu( menu );
    }


    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        boolean handled = true;

        // Home finishes directly instead of popping pushed fragments, unlike buttonBack.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == ViewIds.menu_item_delete) {
            confirmDelete();
        } else if (item.getItemId() == ViewIds.menu_item_share) {
            shareRecord();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with the lock in onResume, the same way as on the other screens.
        StateHolder.getInstance().unlock();
    }

    @Override
    public void onResume() {
        super.onResume();

        StateHolder.getInstance().lock();
    }
}
