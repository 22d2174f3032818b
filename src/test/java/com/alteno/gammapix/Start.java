/*
 * Manual Robolectric run that starts the EULA screen as a launcher would, lays the window out at
 * 480 by 800 pixels, prints the texts shown, and writes a PNG next to the resource apk named in
 * Robolectric's test config. Native graphics mode is needed so drawing fills real pixels in the
 * bitmap. It makes no assertions; its output is the printed texts and the file path.
 */
package com.alteno.gammapix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/** Starts the app as a launcher would, on a device with one rear camera; prints the screen's texts and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

  @Test
  public void start() throws Exception {
    // Camera 0 is registered facing back before the app starts, so any camera query sees one rear
    // camera.
    Camera.CameraInfo info = new Camera.CameraInfo();
    info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, info);

    Context ctx = RuntimeEnvironment.getApplication();
    // An explicit class name with the launcher category and ACTION_MAIN mirrors what the home
    // screen sends.
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(ctx, "com.alteno.gammapix.LegalLiteActivity");
    Activity activity = Robolectric.buildActivity(LegalLiteActivity.class, launch).setup().get();
    // Lets tasks posted during creation, such as layout or toasts, run before the window is
    // measured.
    shadowOf(Looper.getMainLooper()).idle();

    View root = activity.getWindow().getDecorView();
    // Exact measure specs force the decor view to the bitmap size regardless of the emulated
    // screen qualifiers.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap)); // a text that fits reveals the buttons when the scroll view draws
    root.draw(new Canvas(bitmap)); // ...so draw once more to show them
    printTexts(root);

    // The build directory (target/ or -Dbuild.dir) is where Robolectric's test config finds the resources.
    Properties config = new Properties();
    // Robolectric's generated test config names the resource apk, whose directory is the build
    // directory.
    config.load(Start.class.getResourceAsStream("/com/android/tools/test_config.properties"));
    // The screenshot is written beside the resource apk, so it lands in the build output instead
    // of the source tree.
    File png = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "start.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality argument has no effect on the file.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: " + png.getAbsolutePath());
    // Runs anything the drawing or file write posted before the test ends.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Depth-first walk that prints each shown TextView, buttons included since they extend TextView,
   * with its simple class name; a TextView that is not shown is skipped and, having no children,
   * ends the walk on that branch.
   */
  private static void printTexts(View view) {
    if (view.isShown() && view instanceof TextView) {
      System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
  }
}
