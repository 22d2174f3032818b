/*
 * Immutable record of a camera's index and whether it faces the front; both are set once by the
 * constructor and read back through the getters.
 */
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

    /**
     * orientation and supportedSizes are never read, so any value passed for them, null included,
     * leaves the object the same.
     */
    public CameraHardwareInfo(int index, boolean frontFacing, int orientation, List<Camera.Size> supportedSizes)
    {
        this.index = index;
        this.frontFacing = frontFacing;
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
