package com.alteno.gammapixlibrary.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.gammapixlibrary.ServiceBinder;

/**
 * {@link ServiceConnection} implementation. When connection established, camera names are loaded, when not,
 * bound state is logged.
 */
class ServiceBindingConnection implements ServiceConnection {

  final MainTabActivity activity;

  /**
   * Constructor.
   *
   * @param activity the {@link MainTabActivity} instance.
   */
  ServiceBindingConnection(MainTabActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onServiceConnected(ComponentName cn, IBinder binder) {
    ServiceBinder sb = (ServiceBinder)binder;
    activity.service = sb.getService();
    // Relies on detectFragment, which the pager adapter creates in onCreate before onStart binds.
    activity.detectFragment.setStateMachine(activity.service);
    activity.bound = true;
    PixUtils.logMessage("Service is now Bound");
    // Cache the camera names.
    activity.cameraNames = activity.buildCameraNames();
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    activity.bound = false;
    PixUtils.logMessage("Service is now Unbound");
  }
}
