package com.alteno.gammapixlibrary.activity;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.alteno.gammapixlibrary.AppSettings;
import com.alteno.gammapixlibrary.CameraHardwareInfo;
import com.alteno.gammapixlibrary.CameraManager;
import com.alteno.gammapixlibrary.CountdownThread;
import com.alteno.gammapixlibrary.GammaPixService;
import com.alteno.gammapixlibrary.LayoutIds;
import com.alteno.gammapixlibrary.MenuIds;
import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.gammapixlibrary.StateHolder;
import com.alteno.gammapixlibrary.StringResourceIds;
import com.alteno.gammapixlibrary.TimeoutListener;
import com.alteno.gammapixlibrary.ViewIds;
import com.alteno.gammapixlibrary.d.Event;
import com.alteno.gammapixlibrary.d.StateId;
import com.alteno.gammapixlibrary.fragments.AboutFragment;
import com.alteno.gammapixlibrary.fragments.DetectFragment;
import com.alteno.gammapixlibrary.fragments.MeasureCallback;
import com.alteno.gammapixlibrary.fragments.RecordsFragment;

import java.util.concurrent.TimeUnit;

/**
 * Base activity hosting the records, detect and about tabs.
 */
public abstract class MainTabActivity extends FragmentActivity implements
  ActionBar.TabListener,
  SharedPreferences.OnSharedPreferenceChangeListener,
  MeasureCallback,
  OnActionListener,
  TimeoutListener {

  /**
   * Position of the about tab. addTabs uses it for the third tab, which must match the third page
   * added by MainPagerAdapter.
   */
  static final int ABOUT_TAB_INDEX = 2;
  /**
   * Fail-safe countdown length in seconds: six minutes gives 360.
   */
  private static final long FAIL_SAFE_SECONDS = TimeUnit.MINUTES.toSeconds(6);

  private static final byte[] BYTES_TABLE = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

  private MainPagerAdapter pagerAdapter;
  private ViewPager pager;

  AboutFragment aboutFragment;
  CharSequence[] cameraNames;
  DetectFragment detectFragment;
  private CountdownThread countdown = null;
  /**
   * Incremented on each timeout. FailSafeIconUpdater switches from the stale icon to the error
   * icon once it reaches 3.
   */
  int failSafeCount = 0;

  /**
   * Null until assigned. The timeout and remote-control preference handlers skip updating it while
   * it is null.
   */
  MenuItem menuItem = null;
  RecordsFragment recordsFragment;
  /**
   * Null until the connection arrives and again after onStop.
   */
  GammaPixService service;
  /**
   * Used for tracking the bound state of this activity with {@link GammaPixService}.
   */
  boolean bound = false;

  /**
   * Whether to bind to the service on start and release it on stop; cleared to skip one such cycle.
   */
  private boolean bindOnStart = true;

  /**
   * One connection instance is kept, so unbindService in onStop receives the same object that
   * bindService got in onStart.
   */
  private final ServiceConnection serviceConnection = new ServiceBindingConnection(this);
  /**
   * Shown on the about page until the starting intent supplies a library version.
   */
  String libraryVersion = "Unknown";

  /**
   * Handle extras passed with the starting intent.
   *
   * @param intent new incoming data.
   * @param actionBar the {@link ActionBar} instance used by this activity.
   */
  private void handleIntent(Intent intent, ActionBar actionBar) {
    if (intent != null) {
      PixUtils.logMessage("Intent:  " + intent.toString());
      PixUtils.logIntentExtras(intent);

      if (intent.hasExtra("com.alteno.gammapixlibrary.showRecord")) {
        long newid = intent.getLongExtra("com.alteno.gammapixlibrary.showRecord", -1);
        PixUtils.logMessage("Show Record:" + newid);
        // Ids of 0 or below, including the -1 default for a missing value, open nothing.
        if (newid > 0) {
          launchRecordActivity(newid);
        }
      }

      if (intent.hasExtra("com.alteno.gammapixlibrary.libraryVersion")) {
        libraryVersion = intent.getStringExtra("com.alteno.gammapixlibrary.libraryVersion");
      }

      // Runs for every non-null intent, so the about page shows "Unknown" when no version extra
      // was passed.
      aboutFragment.setLibraryVersion(libraryVersion);
    }
  }

  /**
   * Disabling the pressed view keeps a second tap from dispatching the same event again.
   */
  private void disableButton(View view) {
    Button button = (Button)view;
    if(button != null) {
      button.setEnabled(false);
    }
  }

  /**
   * Sends a button's event to the service; before the service connects, and after onStop, the tap
   * sends nothing.
   */
  private void sendButtonEvent(Event event) {
    if (service != null) {
      service.sendEvent(event);
    }
  }

  /**
   * Open {@link RecordActivity} for the given record id.
   *
   * @param newid the record id to display.
   */
  private void launchRecordActivity(long newid) {
    PixUtils.logMessage("launchRecordActivity");
    // Opening the record activity stops this one. Skipping the bind keeps the service bound across
    // that stop and the following start.
    skipNextBind();
    Intent intent = new Intent(MainTabActivity.this, RecordActivity.class);
    Bundle b = new Bundle();
    b.putLong("com.alteno.gammapixlibrary.recordId", newid);
    b.putBoolean("com.alteno.gammapixlibrary.recordViewedLater", false);
    intent.putExtras(b);
    startActivity(intent);
  }

  protected void initLayout() {
    setContentView(LayoutIds.activity_main);
  }

  /**
   * Refreshes the records list and opens the record with the given id.
   *
   * @param id the record id to display.
   */
  @Override
  public void onResultsReady(long id) {
    // The records list is refreshed before the record activity opens.
    onDataChanged();
    launchRecordActivity(id);
  }

  /**
   * Child activity must provide {@link GammaPixService} implementation class.
   *
   * @return {@link Class} of the service.
   */
  protected abstract Class serviceClass();

  /**
   * ************************************************************************************
   * Button Handlers
   * ************************************************************************************
   */

  /**
   * Handle back button submission.
   *
   * @param view the pressed button view instance.
   */
  public void buttonBack(View view) {
    disableButton(view);
    onBackPressed();
  }

  /**
   * Handle cancel button submission.
   *
   * @param view the pressed button view instance.
   */
  public void buttonCancel(View view) {
    disableButton(view);
    sendButtonEvent(Event.CANCEL_BUTTON);
  }

  /**
   * Handle continue button submission.
   *
   * @param view the pressed button view instance.
   */
  public void buttonContinue(View view) {
    disableButton(view);
    sendButtonEvent(Event.CONTINUE_BUTTON);
  }

  /**
   * Handle dismiss button submission.
   *
   * @param view the pressed button view instance.
   */
  public void buttonDismiss(View view) {
    disableButton(view);
    sendButtonEvent(Event.DISMISS_BUTTON);
  }

  /**
   * Handle done button submission.
   *
   * @param view the pressed button view instance.
   */
  public void buttonDone(View view) {
    disableButton(view);
    // Done sends the same DISMISS_BUTTON event as the dismiss button.
    sendButtonEvent(Event.DISMISS_BUTTON);
  }

  /**
   * Handle go-to-start button submission.
   *
   * @param view the pressed button view instance.
   */
  public void buttonGotoStart(View view) {
    disableButton(view);
    sendButtonEvent(Event.GOTO_START);
  }

  /**
   * Handle more button submission.
   *
   * @param view the pressed button view instance.
   */
  public void buttonMore(View view) {
    disableButton(view);
    sendButtonEvent(Event.MORE_BUTTON);
  }

  /**
   * Handle more realtime submission.
   *
   * @param view the pressed button view instance.
   */
  public void buttonMoreRealtime(View view) {
    disableButton(view);
    sendButtonEvent(Event.MORE_REALTIME_BUTTON);
  }

  /**
   * Handle pause button submission.
   *
   * @param view the pressed button view instance.
   */
  public void buttonPause(View view) {
    disableButton(view);
    sendButtonEvent(Event.PAUSE_BUTTON);
  }

  /**
   * Handle real time button submission.
   *
   * @param view the pressed button view instance.
   */
  public void buttonRealTime(View view) {
    disableButton(view);
    sendButtonEvent(Event.REAL_TIME_BUTTON);
  }

  /**
   * Handle resume button submission.
   *
   * @param view the pressed button view instance.
   */
  public void buttonResume(View view) {
    disableButton(view);
    sendButtonEvent(Event.RESUME_BUTTON);
  }

  /**
   * Handle Single Stage button submission.
   *
   * @param view the pressed button view instance.
   */
  public void buttonSingleStage(View view) {
    disableButton(view);
    sendButtonEvent(Event.SINGLE_STAGE_BUTTON);
  }

  /**
   * Handle start button submission.
   *
   * @param view the pressed button view instance.
   */
  public void buttonStart(View view) {
    disableButton(view);
    // The progress bar is shown only while the service is still uninitialized. It is looked up
    // among the activity's views, where the initialization screen holds it.
    if (service != null && service.getState() == StateId.UNINITIALIZED) {
      ProgressBar progressBar = (ProgressBar)findViewById(ViewIds.initProgressBar);
      if(progressBar != null) {
        progressBar.setVisibility(View.VISIBLE);
      }
    }
    sendButtonEvent(Event.START_BUTTON);
  }

  /**
   * Handle threeStage button submission.
   *
   * @param view the pressed button view instance.
   */
  public void buttonThreeStage(View view) {
    disableButton(view);
    sendButtonEvent(Event.THREE_STAGE_BUTTON);
  }

  /**
   * Each timeout counts one failure and starts a fresh 360-second countdown, so the fail safe
   * keeps firing every six minutes.
   */
  @Override
  public void onTimeout() {
    PixUtils.logMessage("failSafe");
    failSafeCount++;
    if (menuItem != null) {
      // Menu item changes are posted through runOnUiThread because they must happen on the UI
      // thread.
      FailSafeIconUpdater updater = new FailSafeIconUpdater(this);
      runOnUiThread(updater);
    }

    countdown = new CountdownThread(FAIL_SAFE_SECONDS, this);
    countdown.start();
  }

  @Override
  public void onDataChanged() {
    PixUtils.logMessage("GammaPixActivity onDatabaseChanged()");
    if (recordsFragment != null)
      recordsFragment.refreshReadings();
    else
      PixUtils.logMessage("mRecordsFragment null");
  }

  @Override
  public void skipNextBind() {
    bindOnStart = false;
  }

  /**
   * Builds display names for the available cameras.
   *
   * @return camera names, or null when no camera is found.
   */
  CharSequence[] buildCameraNames() {
    // Returns null, not an empty array, when no camera is reported. Entries stay null where the
    // hardware info is null.
    CharSequence[] cameraNames = null;
    CameraHardwareInfo[] cameraInfo = CameraManager.queryCameraHardware();
    int cameraNum = cameraInfo.length;
    if (cameraInfo.length > 0) {
      cameraNames = new CharSequence[cameraNum];
      for (int n = 0; n < cameraNum; n++) {
        if (cameraInfo[n] != null) {
          final String CAMERA_STRING = getString(StringResourceIds.camera) + " ";
          final String CAMERA_FACING_STRING = cameraInfo[n].isFrontFacing() ? " " + getString(StringResourceIds.camera_front_facing) : " " + getString(StringResourceIds.camera_rear_facing);
          // Camera string, a space, index plus one, a space, facing string: index 0 is shown as
          // number 1.
          cameraNames[n] = CAMERA_STRING + Integer.toString(cameraInfo[n].getIndex() + 1) + CAMERA_FACING_STRING;
        }
      }
    }
    return cameraNames;
  }

  @Override
  public void onBackPressed() {
    // Back is routed to the state machine only while the detect tab is visible and a service is
    // held. Otherwise the default back behavior applies.
    if (detectFragment != null && detectFragment.isVisible() && service != null) {
      StateId state = service.getState();

      // Measuring pauses, interrupted cancels, idle leaves the activity, bad frames pops a child
      // page or dismisses, and any other state goes to start.
      if (state == StateId.MEASURE_BACKGROUND || state == StateId.MEASURE_RADIATION) {
        service.sendEvent(Event.PAUSE_BUTTON);
      } else if (state == StateId.MEASURE_BACKGROUND_USER_INTERRUPTED ||
        state == StateId.MEASURE_RADIATION_USER_INTERRUPTED) {
        service.sendEvent(Event.CANCEL_BUTTON);
      } else if (state == StateId.UNINITIALIZED || state == StateId.INITIALIZED) {
        super.onBackPressed();
      } else if (state == StateId.MEASURE_BACKGROUND_BAD_FRAMES ||
        state == StateId.MEASURE_RADIATION_BAD_FRAMES) {

        if (detectFragment != null) {
          if (detectFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            detectFragment.getChildFragmentManager().popBackStack();
          } else {
            service.sendEvent(Event.DISMISS_BUTTON);
          }
        }
      } else {
        service.sendEvent(Event.GOTO_START);
      }
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    PixUtils.logMessage("onCreate");
    // Saved fragments are not restored: the pager adapter below makes the pages that the service
    // connection and the handlers use, and the Detect tab is rebuilt from the service's state.
    super.onCreate(null);
    // initLayout can be overridden, but the layout must still contain the pager view used below.
    initLayout();

    final ActionBar actionBar = getActionBar();
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

    pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
    pager = (ViewPager)findViewById(ViewIds.pager);
    pager.setAdapter(pagerAdapter);
    // A limit of 3 keeps all three pages alive, so switching tabs does not recreate their views.
    pager.setOffscreenPageLimit(3);
    pager.setOnPageChangeListener(new TabPageChangeListener(this, actionBar));

    // The pager is assigned before tabs are added, because adding tabs can select one and
    // onTabSelected moves the pager.
    pagerAdapter.addTabs(this, actionBar);

    // Opens on the detect tab, index 1.
    actionBar.setSelectedNavigationItem(1);

    // Must run after the adapter has created aboutFragment, which handleIntent dereferences.
    handleIntent(getIntent(), actionBar);
    AppSettings.registerPreferenceListener(this, this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(MenuIds.main, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    // Ends the fail-safe countdown, which would otherwise outlive the activity and start again.
    if (countdown != null) {
      countdown.interrupt();
    }
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;
    if (item.getItemId() == ViewIds.action_settings) {
      // The settings screen is opened without unbinding the service.
      skipNextBind();

      Intent intent = new Intent(this, SettingsActivity.class);
      // cameraNames is still null if the service has not connected yet, since the names are built
      // in onServiceConnected.
      intent.putExtra("com.alteno.gammapixlibrary.CAMERA_INFO", cameraNames);
      startActivity(intent);
      handled = true;
    }

    return handled;
  }

  @Override
  public void onPause() {
    super.onPause();
    StateHolder.getInstance().unlock();
  }

  @Override
  public void onResume() {
    super.onResume();
    PixUtils.logMessage("onResume()");
    StateHolder.getInstance().lock();
    // The records list is refreshed every time the activity returns to the foreground.
    onDataChanged();
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Only the remote-control key is handled. A missing value reads as true, which shows the item.
    if (key.equals("pref_remote_control")) {
      boolean remote = sharedPreferences.getBoolean(key, true);
      if (menuItem != null) {
        if (remote)
          menuItem.setVisible(true);
        else
          menuItem.setVisible(false);
      }
    }
  }

  @Override
  public void onStart() {
    PixUtils.logMessage("onStart()");
    super.onStart();

    // The measure callback is attached again on every start.
    if(detectFragment != null) {
      detectFragment.setMeasureCallback(this);
    }

    // When a bind was skipped, the flag is reset, so only one start/stop cycle is skipped and the
    // earlier connection stays bound.
    if (bindOnStart) {
      Intent intent = new Intent(getApplicationContext(), serviceClass());
      intent.putExtra("com.alteno.gammapixlibrary.source", 42);
      // Binding goes through the application context, and onStop unbinds through the same context.
      getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    } else {
      bindOnStart = true;
    }
  }

  @Override
  public void onStop() {
    PixUtils.logMessage("onStop()");
    super.onStop();
    // After a skip the flag is still false here, so the service stays bound and its UI callback
    // stays registered.
    if (bindOnStart) {
      if (service != null) {
        service.unregisterUICallback();
      }

      try {
        // Detach our existing connection.
        if(bound) {
          getApplicationContext().unbindService(serviceConnection);
          PixUtils.logMessage("Service Unbound");
        }
      } catch (Exception e) {
        // ignore
      }
      // With the service cleared, onBackPressed falls back to default handling until a new
      // connection arrives.
      service = null;
    }
  }

  @Override
  public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
  }

  @Override
  public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    // When the given tab is selected the corresponding fragment should be shown
    pager.setCurrentItem(tab.getPosition());
  }

  @Override
  public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
  }
}
