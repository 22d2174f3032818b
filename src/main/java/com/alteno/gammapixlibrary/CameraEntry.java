/*
 * Holds one camera's id and background flag, both fixed at construction, and a used flag that
 * setUsed changes in place, so every holder of the same entry sees the change.
 */
package com.alteno.gammapixlibrary;

/**
 * CameraSelector's record of one camera: its id, whether it has a stored background, and whether
 * the current round of alarm runs has used it.
 */
public class CameraEntry
{
    private final int cameraId;
    private final boolean background;
    private boolean used;

    public CameraEntry(int id, boolean hasBackground, boolean used)
    {
        this.cameraId = id;
        this.background = hasBackground;
        this.used = used;
    }

    public int getCameraId()
    {
        return cameraId;
    }

    public boolean hasBackground()
    {
        return background;
    }

    public boolean isUsed()
    {
        return used;
    }

    public void setUsed(boolean used)
    {
        this.used = used;
    }
}
