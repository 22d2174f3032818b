package com.alteno.gammapixlibrary;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * class used to traverse the list of loaded camera configurations and
 * determine the best one to be used for the service
 */
public class CameraSelector
{
    /**
     * Set from the current camera; chooseCamera prefers this id.
     */
    private int defaultCameraId;    // default camera id for the android device
    private ArrayList cameras;      // list of cameras that we perform queries on

    /**
     * class constructor
     *
     * @param settings the application settings class
     */
    public CameraSelector(AppSettings settings)
    {
        // make sure that we have a valid settings pointer
        if (settings != null) {
            // grab the current camera off of the settings
            CameraConfig cam = settings.getCurrentCamera();
            if (cam != null) {
                // grab the default camera id off of that camera
                defaultCameraId = cam.getIndex();

                // grab the list of cameras from the settings
                ArrayList arr = settings.getCameras();

                // make sure it is not null
                if (arr != null) {
                    // create the list of cameras that we will use locally.
                    cameras = new ArrayList();

                    // traverse the list of loaded cameras and make a local copy that we can change
                    // flags in
                    for (Iterator it = arr.iterator(); it.hasNext();) {
                        // Entries are new objects, so used flags set here never change the
                        // settings' camera configs.
                        CameraConfig cfg = (CameraConfig)it.next();

                        // add a new camera entry to our tracking list using the data from settings
                        this.cameras.add(new CameraEntry(cfg.getIndex(), cfg.isBackground(), false));
                    }
                }
            }
        }
    }

    /**
     * this method traverses the camera list and determines the best camera to use to perform the
     * next reading.
     *
     * @return int the camera id of the selected camera
     */
    public int chooseCamera()
    {
        // Stays -1 when every tracked camera is already used.
        int camId = -1;

        // first pass default camera needing background reading
        for (Iterator it = this.cameras.iterator(); it.hasNext();) {
            CameraEntry ce = (CameraEntry) it.next();
            // If the default camera is not among these, the loop ends on the last unused camera
            // lacking a background, not the first.
            if (!ce.hasBackground() && !ce.isUsed()) {
                camId = ce.getCameraId();

                // make sure that the camera id is really the default camera
                if (camId == this.defaultCameraId) {
                    // got a background on default camera
                    PixUtils.logMessage("Default camera needs background " + camId);
                    break; // we are done
                }
            }
        }

        // second pass take reading with default camera
        if (camId < 0) { // if the above loop didn't find a camera to use
            // search for the camera entry that corresponds with the default camera id
            for (Iterator it = this.cameras.iterator(); it.hasNext();) {
                CameraEntry ce = (CameraEntry) it.next();
                // Reached only when no unused camera lacks a background.
                if (ce.getCameraId() == this.defaultCameraId) {
                    if (!ce.isUsed()) {
                        camId = this.defaultCameraId;
                        // reading with default camera
                        PixUtils.logMessage("take reading with default camera " + camId);
                        break; // we are done
                    }
                }
            }
        }

        // a camera needing a background reading was found
        else {
            PixUtils.logMessage("Camera needs background " + camId);
        }

        // last pass reading with any camera that has not been used yet
        if (camId < 0) { // if no camera has been chosen so far
            // search through the list for a camera that has not been used
            for (Iterator it = this.cameras.iterator(); it.hasNext();) {
                CameraEntry ce = (CameraEntry) it.next();
                // Picks any unused camera, in list order, once the default has been used.
                if (!ce.isUsed()) {
                    camId = ce.getCameraId();
                    PixUtils.logMessage("take reading with camera " + camId);
                    break; // we have a camera that has not been used yet.
                }
            }
        }

        return camId;
    }

    /**
     * this method marks a camera as used and updates the tracking list
     *
     * @param index the camera id to mark as used
     */
    public void markCameraUsed(int index)
    {
        // search through the list of tracked cameras for the given id and mark it as used.
        for (Iterator it = this.cameras.iterator(); it.hasNext();) {
            CameraEntry ce = (CameraEntry)it.next();
            // Only the first entry with this id is marked; unknown ids change nothing.
            if (ce.getCameraId() == index) {
                ce.setUsed(true);
                break;
            }
        }
    }
}
