package com.alteno.gammapixlibrary;

import com.alteno.gammapixlibrary.d.Event;

/**
 * Interface class used to define methods used by the camera configuration
 * to trigger callbacks in the framework when camera events happen, such as
 * receiving a new image frame, etc.
 */
public interface FrameListener
{
    /**
     * imageData is one of the manager's reusable buffers; w and h are the current preview size.
     */
    public void onFrame(byte[] imageData, int w, int h);
    /**
     * Receives BAD_CAMERA on setup failure and CAMERA_READY after a good test frame.
     */
    public void onCameraStatus(Event event);
}
