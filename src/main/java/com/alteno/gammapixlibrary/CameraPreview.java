/*
 * Hosts the camera preview on a SurfaceView and drives the preview lifecycle from the surface
 * holder callbacks. When the surface is created, the camera is pointed at it. When the surface's
 * format or size changes, the preview is stopped; focus, exposure, the NV21 format and the
 * requested size are applied one at a time; the preview restarts; and the owner is told through
 * PreviewCallbacks to queue a frame buffer. When the surface goes away, the preview is stopped.
 * The camera, the requested size and the callback target are all fixed at construction.
 */
package com.alteno.gammapixlibrary;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
    /**
     * This is the same object getHolder() returns. surfaceChanged uses this field rather than its
     * holder parameter to check for a surface and to attach the preview.
     */
    private final SurfaceHolder holder;
    private final Camera camera;
    private final PreviewCallbacks frameListener;
    /**
     * This is matched against the camera's supported sizes with List.contains, which relies on
     * Camera.Size equality of width and height. So a size built by the caller matches a supported
     * size with the same dimensions.
     */
    private final Camera.Size previewSize;

    /**
     * The view previews with the camera; CameraManager.shutdownCamera releases it.
     */
    public CameraPreview(Context ct,Camera cam,Camera.Size ps, PreviewCallbacks fl)
    {
        super(ct);

        PixUtils.logMessage("CameraPreview::CameraPreview");

        camera = cam;
        previewSize = ps;
        frameListener = fl;
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        holder = getHolder();
        holder.addCallback(this);
        // Older Android versions need the push-buffer type for a camera preview surface; later
        // versions set it automatically and ignore this call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Applies previewSize only when the camera lists it as supported. It returns false when the
     * size is not listed, when the camera is null, or when reading or writing the parameters
     * throws; in those cases the camera keeps its previous preview size.
     */
    boolean applyPreviewSize()
    {
        PixUtils.logMessage("CameraPreview::setPreviewSize");

        if (camera != null)
        {
            try
            {
                Camera.Parameters camParams = camera.getParameters();
                List<Camera.Size> supportedSizes = camParams.getSupportedPreviewSizes();

                if (supportedSizes.contains(previewSize))
                {
                    camParams.setPreviewSize(previewSize.width, previewSize.height);
                    camera.setParameters(camParams);
                    PixUtils.logMessage("setPreviewSize:   w: " + previewSize.width + " h: " + previewSize.height);
                    return true;
                }
            }
            catch (Exception ex)
            {
                PixUtils.logException(ex);
                PixUtils.logMessage("SetPreviewFormat failed: " + ex.toString());
            }
        }

        return false;
    }


    /**
     * Requests NV21 frames, the layout whose size CameraManager computes with
     * ImageFormat.getBitsPerPixel(NV21), that is width*height*3/2 bytes (640x480 gives 460800). If
     * NV21 is not offered, the format is left unchanged and false is returned.
     */
    boolean applyPreviewFormat()
    {
        PixUtils.logMessage("CameraPreview::setPreviewFormat");
        if (camera != null)
        {
            try
            {
                Camera.Parameters camParams = camera.getParameters();
                List<Integer> formats = camParams.getSupportedPreviewFormats();
                if (formats.contains(ImageFormat.NV21))
                {
                    camParams.setPreviewFormat(ImageFormat.NV21);
                    camera.setParameters(camParams);
                    PixUtils.logMessage("SetPreviewFormat: " + ImageFormat.NV21);
                    return true;
                }
            }
            catch (Exception ex)
            {
                PixUtils.logException(ex);
                PixUtils.logMessage("SetPreviewFormat failed: " + ex.toString());
            }
        }

        return false;
    }

    /**
     * Switches to fixed infinity focus only when the camera lists that mode; otherwise focus is
     * left alone and the method returns false.
     */
    boolean setInfinityFocus()
    {
        PixUtils.logMessage("CameraPreview::setFocusToInfinity");

        if (camera != null)
        {
            try
            {
                Camera.Parameters camParams = camera.getParameters();
                List<String> params = camParams.getSupportedFocusModes();
                if (params.contains(Camera.Parameters.FOCUS_MODE_INFINITY))
                {
                    camParams.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                    camera.setParameters(camParams);

                    // This reads the local Parameters object, so it reports the mode just
                    // requested, not a value re-read from the camera.
                    String appliedMode = camParams.getFocusMode();
                    PixUtils.logMessage("focus mode:" + appliedMode);
                    return true;
                }
            }
            catch (Exception ex)
            {
                PixUtils.logException(ex);
                PixUtils.logMessage("SetFocusToInfinity failed: " +ex.toString());
            }
        }

        return false;
    }


    /**
     * Sets exposure compensation to the top of the camera's range; for example, a range of -3..3
     * sets 3.
     */
    boolean setMaxExposure()
    {
        PixUtils.logMessage("CameraPreview::setMaximumExposure");

        if (camera != null)
        {
            try
            {
                Camera.Parameters camParams = camera.getParameters();
                int maxExp = camParams.getMaxExposureCompensation();
                int minExp = camParams.getMinExposureCompensation();

                // Camera.Parameters reports 0 for both the minimum and maximum when exposure
                // compensation is not supported, so that case is skipped and false is returned.
                if (maxExp != 0 || minExp != 0)
                {
                    camParams.setExposureCompensation(maxExp);
                    camera.setParameters(camParams);

                    PixUtils.logMessage("set exposure to " + maxExp);
                    return true;
                }
            }
            catch (Exception ex)
            {
                PixUtils.logException(ex);
                PixUtils.logMessage("SetMaximumExposure failed: " +ex.toString());
            }
        }

        return false;
    }


    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        PixUtils.logMessage("CameraPreview::surfaceChanged");

        // Make sure to stop the preview before resizing or reformatting it.

        if (camera != null)
        {
            // The camera is reconfigured only when the holder has a surface; without one,
            // setPreviewDisplay and startPreview would have nothing to draw to.
            if (this.holder.getSurface() != null)
            {
                // stop preview before making changes
                try
                {
                    camera.stopPreview();
                }
                catch (Exception e)
                {
                    // tried to stop a non-existent preview
                    PixUtils.logException(e);
                }

                // Each setter fetches its own Parameters copy and writes it back separately, so a
                // setting the camera rejects only makes that call return false. The results are
                // ignored, and the preview starts with whatever settings took effect.
                setInfinityFocus();
                setMaxExposure();
                applyPreviewFormat();
                applyPreviewSize();

                // start preview with new settings
                try
                {
                    // Attaching the display again here covers a surface replaced since
                    // surfaceCreated, or an attach that failed there.
                    camera.setPreviewDisplay(this.holder);
                    camera.startPreview();
                    // This starts the buffer cycle. With CameraManager as the target, it queues
                    // the buffer at CameraManager's current index, which right after
                    // triggerFrameTest is buffer 0 holding the test pattern. Frames registered
                    // through setPreviewCallbackWithBuffer arrive only in queued buffers.
                    frameListener.onFrameConsumed();
                }
                catch (Exception e)
                {
                    PixUtils.logException(e);
                    PixUtils.logMessage("Error starting camera preview: " + e.getMessage());
                }
            }
        }
    }

    public void surfaceCreated(SurfaceHolder holder)
    {
        PixUtils.logMessage("CameraPreview::surfaceCreated");

        // The Surface has been created, now tell the camera where to draw the preview.
        if (camera != null)
        {
            try
            {
                // If setPreviewDisplay throws an IOException here, the error is logged and
                // surfaceChanged attaches the display again.
                camera.setPreviewDisplay(holder);
            }
            catch (IOException e)
            {
                PixUtils.logException(e);
                PixUtils.logMessage("Error setting camera preview: " + e.getMessage());
            }
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
        PixUtils.logMessage("CameraPreview::surfaceDestroyed");

        // stop the preview with the surface; surfaceChanged starts it again on a new surface
        if (camera != null)
        {
            try
            {
                camera.stopPreview();
            }
            catch (Exception e)
            {
                // CameraManager.shutdownCamera has already released the camera
                PixUtils.logException(e);
            }
        }
    }
}
