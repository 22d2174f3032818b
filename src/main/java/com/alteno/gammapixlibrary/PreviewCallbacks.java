/*
 * Lets CameraPreview ask its owner to queue a frame buffer once the preview starts.
 */
package com.alteno.gammapixlibrary;

public interface PreviewCallbacks
{
    public void onFrameConsumed();
}
