package com.alteno.gammapixlibrary;

import android.hardware.Camera;

import java.util.List;

/**
 * What CameraManager.queryCameraHardware learns of one camera: its index and facing. The
 * orientation and preview sizes it also hands in are read nowhere, so they are not kept.
 */
public class CameraHardwareInfo
{
    private final int index;
    private final boolean frontFacing;

    public CameraHardwareInfo(int index, boolean frontFacing, int orientation, List<Camera.Size> supportedSizes)
    {
        this.index = index;
        this.frontFacing = frontFacing;
    }

    /**
     * Answers front-facing: CameraConfig stores it as "available", and every reader of
     * CameraConfig.isAvailable() takes it as the front-facing flag.
     */
    public boolean isAvailable()
    {
        return frontFacing;
    }

    public int getIndex()
    {
        return index;
    }

    public boolean isFrontFacing()
    {
        return frontFacing;
    }
}
