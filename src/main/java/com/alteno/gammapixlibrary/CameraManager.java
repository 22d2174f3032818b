package com.alteno.gammapixlibrary;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.alteno.gammapixlibrary.d.Event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class to manage camera hardware
 */

public class CameraManager
        implements Camera.ErrorCallback, Camera.PreviewCallback, PreviewCallbacks
{
    /**
     * Shared by all instances. It is filled on the first call that finds at least one camera.
     */
    private static CameraHardwareInfo[] hardwareInfoCache = null;

    Camera camera;
    CameraPreview previewView;              // surface view the camera previews into
    private List frameBuffers;              // list of reusable frame buffers
    private boolean frameTestPending = false;           // set at beginning of frame test
    private int previewSizeIndex = -1;      // index into supportedSizes of the current preview size
    private int validSizeIndex = -1;        // preview size for first successful frame
    private int previewWidth;
    private int previewHeight;
    /**
     * requeueBuffer hands these buffers to the camera in turn.
     */
    private final int bufferCount = 3;          // Frame buffer count
    private final Context appContext;           // application context
    private final FrameListener listener;       // callback for key events in the camera pipeline
    private final Handler mainHandler;
    private Camera.Size[] supportedSizes;       // List of image sizes supported by the camera.
    /**
     * Index of the next buffer to queue; it wraps to 0 at bufferCount. triggerFrameTest resets it
     * so the test buffer goes first.
     */
    private int bufferIndex = 0;

    /**
     * Constructor for CameraManager
     *
     * @param listener    callback for camera events and frames
     */
    public CameraManager(CameraConfig camera, Context context, FrameListener listener)
    {
        PixUtils.logMessage("CameraManager::CameraManager");

        // The requested size. It is replaced below by the closest supported area when there is no
        // exact match.
        previewWidth = camera.getDimensions().getWidth();
        previewHeight = camera.getDimensions().getHeight();

        appContext = context;
        this.listener = listener;
        mainHandler = new Handler(Looper.getMainLooper());

        // openCamera leaves camera null on failure, which is reported as BAD_CAMERA below.
        openCamera(camera.getIndex());

        if (this.camera != null)
        {
            supportedSizes = getSortedPreviewSizes();
            if (supportedSizes != null)
            {
                // An exact width and height match is tried first, then the closest area.
                previewSizeIndex = findPreviewSizeIndex();

                if (previewSizeIndex == -1)
                {
                    previewSizeIndex = findClosestAreaIndex();
                    if (previewSizeIndex > -1 && previewSizeIndex < supportedSizes.length)
                    {
                        previewWidth = supportedSizes[previewSizeIndex].width;
                        previewHeight = supportedSizes[previewSizeIndex].height;
                    }
                }

                if (previewSizeIndex > -1 && previewSizeIndex < supportedSizes.length)
                {
                    validSizeIndex = previewSizeIndex;

                    if (allocateFrameBuffers())
                    {
                        // only run frame test if the frame buffers were allocated
                        triggerFrameTest();
                    }
                    else
                    {
                        shutdownCamera();
                        PixUtils.logMessage("could not allocate frame buffers");
                        listener.onCameraStatus(Event.BAD_CAMERA);
                    }
                }
                else
                {
                    shutdownCamera();
                    PixUtils.logMessage("cant get good preview size index");
                    // onCameraStatus may fire here, before the constructor returns.
                    listener.onCameraStatus(Event.BAD_CAMERA);
                }
            }
            else
            {
                shutdownCamera();
                PixUtils.logMessage("could not get preview sizes");
                listener.onCameraStatus(Event.BAD_CAMERA);
            }

        }
        else // if the camera is null
        {
            shutdownCamera();
            PixUtils.logMessage("Camera null");
            listener.onCameraStatus(Event.BAD_CAMERA);
        }
    }

    private void openCamera(int index)
    {
        PixUtils.logMessage("CameraManager::setUpCamera");
        // Drops the preview view and buffers of any earlier camera before opening.
        shutdownCamera();
        try
        {
            camera = Camera.open(index);
            camera.setErrorCallback(this);
        }
        catch (Exception ex)
        {
            camera = null;
        }
    }

    private void runOnMainThread(Runnable r)
    {
        mainHandler.post(r);
    }

    /**
     * Return list of camera info structs for the device's cameras.
     *
     * @return Array of CameraHardwareInfo structs for each device camera. Returns null if there are no devices.
     */
    public static CameraHardwareInfo[] queryCameraHardware()
    {
        PixUtils.logMessage("CameraManager::getCameraHardwareInfo");

        // A null result (no cameras) is not cached, so later calls query again.
        if (hardwareInfoCache == null)
        {
            CameraHardwareInfo[] hardwareInfo = null;

            int numDevices = Camera.getNumberOfCameras();

            if (numDevices > 0)
            {
                hardwareInfo = new CameraHardwareInfo[numDevices];

                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int i = 0; i < numDevices; i++)
                {
                    // List the front/back facing cameras and their orientation
                    Camera.getCameraInfo(i, info);
                    boolean isFrontFacing = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
                    int orientation = info.orientation;

                    Camera tempDevice = null;
                    try
                    {
                        // Each camera is opened briefly to read its preview sizes. One that fails
                        // to open leaves a null entry at its index.
                        tempDevice = Camera.open(i);
                    }
                    catch (Exception ex)
                    {
                    }

                    // Only add good camera devices
                    if (tempDevice != null)
                    {
                        // Entries are indexed by camera id, so the array may contain nulls.
                        hardwareInfo[i] = new CameraHardwareInfo(i, isFrontFacing, orientation, tempDevice.getParameters().getSupportedPreviewSizes());
                        tempDevice.release();
                        tempDevice = null;
                    }
                }
            }

            hardwareInfoCache = hardwareInfo;
        }

        return hardwareInfoCache;
    }

    // reset buffer index to 0 before any frames are requeued
    private void triggerFrameTest()
    {
        PixUtils.logMessage("CameraManager::triggerFrameTest");

        int i;

        // initialize static data to be tested in the first returning frame
        int len = ((byte[]) frameBuffers.get(0)).length;
        for (i=0; i< len; i++)
        {
            ((byte[]) frameBuffers.get(0))[i] = (byte) i;
        }

        // Buffer 0 must be queued first so the first frame lands in the patterned buffer.
        bufferIndex = 0;

        frameTestPending = true;

        // Preview starts on the main thread; the test frame arrives in onPreviewFrame.
        startPreview();
    }

    // Returns the supported preview sizes sorted by area, largest first
    private Camera.Size[] getSortedPreviewSizes()
    {
        Camera.Size[] sizeArray = null;
        PixUtils.logMessage("CameraManager::getAndSortPreviewSizes");

        if (camera != null)
        {
            try
            {
                List<Camera.Size> sizeList = camera.getParameters().getSupportedPreviewSizes();
                sizeArray = new Camera.Size[sizeList.size()];
                sizeList.toArray(sizeArray);
                // This comparator ensures largest sizes appear at the beginning of the sorted array.
                Arrays.sort(sizeArray, new PreviewSizeComparator());
            }
            catch (Exception ex)
            {
            }

        }

        return sizeArray;
    }

    // Compares base width/height with all supported sizes.
    private int findClosestAreaIndex()
    {
        PixUtils.logMessage("CameraManager::getClosestAreaIndex");

        // Example: a request for 800x600 (480000) picks 640x480 (margin 172800) over 1280x720
        // (margin 441600). Ties keep the earlier, larger size.
        int area = previewWidth * previewHeight;
        int minMargin = Integer.MAX_VALUE;
        int minIndex = -1;
        if (supportedSizes != null)
        {
            for (int i = 0; i < supportedSizes.length; i++)
            {
                Camera.Size size = supportedSizes[i];
                int margin = Math.abs(size.width * size.height - area);
                if (margin < minMargin)
                {
                    minMargin = margin;
                    minIndex = i;
                }
            }
        }

        return minIndex;
    }

    // Compares base width/height with all supported sizes.
    private int findPreviewSizeIndex()
    {
        PixUtils.logMessage("CameraManager::getPreviewSizeIndex");

        if (supportedSizes != null)
        {
            for (int i = 0; i < supportedSizes.length; i++)
            {
                Camera.Size size = supportedSizes[i];
                if ((size.width == previewWidth) && (size.height == previewHeight))
                {
                    return i;
                }
            }
        }

        return -1;
    }


    // Returns number of bytes per frame - 3/2 the size of preview width * height
    private int frameByteSize()
    {
        // By the 3/2 factor, 640x480 needs 460800 bytes. onPreviewFrame rejects frames of any
        // other length.
        return (previewWidth * previewHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21)) / 8;
    }

    // Creates byte buffer for each potential frame
    private boolean allocateFrameBuffers()
    {
        PixUtils.logMessage("CameraManager::allocateByteBuffers ");
        frameBuffers = null;


        // Old buffers are dropped first, then a collection is requested to free room for the new
        // ones.
        frameBuffers = new ArrayList(bufferCount);

        System.gc();

        PixUtils.logMessage("trying " + bufferCount + " buffers of " + previewWidth + "x" + previewHeight);

        boolean success = false;
        try
        {
            for (int i=0; i<bufferCount; i++)
            {
                byte[] buffer = new byte[frameByteSize()];
                frameBuffers.add(buffer);
            }
            success = true;
        }
        catch( Exception ex) {
            PixUtils.logException(ex);
            PixUtils.logMessage("Caught java.lang.OutOfMemoryError when trying to allocate an image buffer.");
        }
        catch (OutOfMemoryError err) {
            PixUtils.logMessage("Caught java.lang.OutOfMemoryError when trying to allocate an image buffer.");
        }

        return success;
    }

    // set new preview size, allocate byte buffer, re-queue byte buffer; false when no size can be allocated
    private boolean allocateAlternateSizeBuffer()
    {
        PixUtils.logMessage("CameraManager::allocateDifferentPreviewSizeImageBuffer");

        boolean success;
        int sizesTried = 0;

        do
        {
            if (supportedSizes == null)
            {
                supportedSizes = getSortedPreviewSizes();
            }

            // Sizes are sorted largest first, so stepping forward tries a smaller area. Past the
            // smallest it wraps to the largest.
            previewSizeIndex++;
            if (previewSizeIndex >= supportedSizes.length)
            {
                previewSizeIndex = 0;
            }

            previewWidth = supportedSizes[previewSizeIndex].width;
            previewHeight = supportedSizes[previewSizeIndex].height;

            // Repeats until buffers for some size can be allocated, each size tried once.
            success = allocateFrameBuffers();
        } while (!success && ++sizesTried < supportedSizes.length);

        return success;
    }

    // if camera did not return any data for frame test, this method
    // is called to attempt preview at a smaller size
    private void autoAdjustPreviewSize()
    {
        PixUtils.logMessage("CameraManager::autoAdjustPreviewSize");

        if (camera != null)
        {
            camera.stopPreview();
            if (allocateAlternateSizeBuffer())
            {
                // restart frame test
                triggerFrameTest();
            }
            else
            {
                shutdownCamera();
                listener.onCameraStatus(Event.BAD_CAMERA);
            }
        }
    }

    // Returns if preview view was added successfully
    boolean addPreviewView()
    {
        PixUtils.logMessage("CameraManager::addView");

        boolean success = true;
        WindowManager.LayoutParams params;
        WindowManager wm;

        if (this.camera != null)
        {
            this.previewView = new CameraPreview(appContext, this.camera, this.camera.new Size(previewWidth, previewHeight), this);

            if (previewView != null)
            {
                wm = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
                // A 1x1 system overlay at -2000,-2000 gives the preview a surface without showing
                // it. TYPE_SYSTEM_OVERLAY requires the overlay permission.
                params = new WindowManager.LayoutParams(
                        1, 1, -2000, -2000,
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        PixelFormat.TRANSLUCENT);
                previewView.setZOrderOnTop(false);
                previewView.getHolder().setFormat(PixelFormat.TRANSPARENT);
                wm.addView(previewView, params);
            }
            else
            {
                success = false;
            }
        }
        else
        {
            success = false;
        }

        return success;
    }

    public boolean setPreviewSize(int w, int h)
    {
        PixUtils.logMessage("CameraManager::setSize");

        boolean success = true;

        if (this.camera != null)
        {
            try
            {
                this.camera.stopPreview();
            }
            catch (Exception e){};

            this.previewWidth = w;
            this.previewHeight = h;

            // The next frame is treated as a test frame and is not passed to the listener; the new
            // buffers get the test pattern, so an unfilled frame fails the test.
            success = allocateFrameBuffers();
            if (success)
            {
                triggerFrameTest();
            }
        }
        else
        {
            success = false;
        }

        return success;
    }

    /**
     * Removes the preview view, releases the camera and drops the preview sizes and frame buffers
     */
    public void shutdownCamera()
    {
        PixUtils.logMessage("CameraManager::shutdownCamera");

        if (previewView != null)
        {
            WindowManager wm = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null)
            {
                wm.removeView(previewView);
            }
        }

        previewView = null;

        if (camera != null)
        {
            // The callback is cleared before release so no frames arrive afterwards.
            camera.setPreviewCallbackWithBuffer(null);
            camera.release();
            camera = null;
        }

        supportedSizes = null;

        if (frameBuffers != null)
        {
            frameBuffers.clear();
            frameBuffers = null;
        }
    }

    // Sets up camera and adds the preview view so that frames are sent to onPreviewFrame()
    void startPreview()
    {
        PixUtils.logMessage("CameraManager::startPreview");

        PreviewStarter ps = new PreviewStarter(this, this);
        runOnMainThread(ps);
    }

    public void requeueBuffer()
    {
        if (camera != null)
        {
            // Queues buffers in round-robin order; frameBuffers must hold bufferCount buffers.
            camera.addCallbackBuffer((byte[]) frameBuffers.get(bufferIndex++));
            if (bufferIndex >= bufferCount) {
                bufferIndex = 0;
            }
        }
    }

    public float getPixelRatio()
    {
        PixUtils.logMessage("CameraManager::getPixelRatio");

        if (supportedSizes == null)
        {
            supportedSizes = getSortedPreviewSizes();
        }
        // Without sizes (no open camera) the preview counts as the largest size.
        if (supportedSizes == null)
        {
            return 1.0f;
        }

        int curArea = previewWidth * previewHeight;
        // Index 0 is the largest size. Example: a largest size of 1920x1080 with a 640x480 preview
        // gives 6.75.
        int maxArea = supportedSizes[0].width * supportedSizes[0].height;

        return (float)maxArea / (float)curArea;
    }

    // =============================================================================================
    // PreviewCallbacks interface methods
    // =============================================================================================

    // Callback implemented for PreviewCallbacks interface,
    // notifies camera configuration that it can resume receiving frames.
    @Override
    public void onFrameConsumed()
    {
        // Returns a buffer to the camera so the next frame can be delivered.
        requeueBuffer();
    }

    // =============================================================================================
    // Camera.ErrorCallback and Camera.PreviewCallback interface methods
    // =============================================================================================

    // Callback implemented for Camera.ErrorCallback interface
    // called from camera framebuffer handler to receive and process errors
    @Override
    public void onError(int error, Camera camera)
    {
        PixUtils.logExceptionMessage("Camera Error", Integer.toString(error), new Exception("CameraManager onError"));
        PixUtils.logMessage("A camera error has occured: error code " + error);
        listener.onCameraStatus(Event.BAD_CAMERA);
    }

    // Callback implemented for Camera.PreviewCallback interface
    // this callback grabs the image data and passes it to
    // the frame listener
    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        if (data == null)
        {
            PixUtils.logMessage("Data null");
        }
        else
        {
            if (frameByteSize() != data.length)
            {
                PixUtils.logMessage("Mismatched size of buffer! Expected ");
                // Unregisters the preview callback; no further frames arrive until PreviewStarter
                // sets it again.
                this.camera.setPreviewCallback(null);
            }
            else
            {
                if (frameTestPending)
                {
                    frameTestPending = false;

                    // the test pattern left in the tail of the buffer means the camera did not fill it
                    boolean dataOk = false;

                    // Only the last 256 bytes are checked. The frame length always equals
                    // frameByteSize here.
                    for (int i=(data.length - 256); i<data.length; i++)
                    {
                        // Any byte that differs from the pattern means the camera wrote the whole
                        // frame.
                        if (data[i] != (byte) i)
                        {
                            dataOk = true;
                            break;
                        }
                    }

                    if (dataOk == true) // Good data
                    {
                        listener.onCameraStatus(Event.CAMERA_READY);
                    }
                    else
                    {
                        PixUtils.logMessage("trying smaller preview frame size - not enough data returned from camera");
                        autoAdjustPreviewSize();
                    }
                    // The test frame is never passed to onFrame.
                    return;
                }
                else
                {
                    // call back onFrame listener
                    listener.onFrame(data, previewWidth, previewHeight);
                }
            }
        }
    }
}
