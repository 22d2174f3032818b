/*
 * CameraManager.startPreview posts this to the main thread. It adds the preview view and, only if
 * that succeeds and the view exists, registers the callback that receives frames into queued
 * buffers.
 */
package com.alteno.gammapixlibrary;

import android.hardware.Camera;

class PreviewStarter implements Runnable
{
    final CameraManager camMan;
    final Camera.PreviewCallback cb;

    PreviewStarter(CameraManager camMan, Camera.PreviewCallback callback)
    {
        this.camMan = camMan;
        cb = callback;
    }

    @Override
    public void run()
    {
        if (camMan.camera != null)
        {
            if (camMan.addPreviewView())
            {
                if (camMan.previewView != null)
                {
                    camMan.camera.setPreviewCallbackWithBuffer(cb);
                }
            }
        }
    }
}
