/*
 * Displays a camera bitmap rotated 90 degrees. The bitmap can arrive before or after the view
 * exists: the setter applies it at once when the image view is present, and onCreateView applies a
 * stored one, so either order ends with the bitmap shown.
 */
package com.alteno.gammapixlibrary.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alteno.gammapixlibrary.LayoutIds;
import com.alteno.gammapixlibrary.ViewIds;

public class CameraUncoveredFragment extends Fragment {
    private ImageView imageView;
    private Bitmap bitmap;

    /**
     * A null bitmap is stored, but any image already shown stays in place.
     */
    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
        if (this.imageView != null && this.bitmap != null) {
            this.imageView.setImageBitmap(this.bitmap);
            // The view is rotated, not the bitmap, so the bitmap's pixels are left as given.
            this.imageView.setRotation(90);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_camera_uncovered,
                container, false);

        this.imageView = (ImageView) view.findViewById(ViewIds.badImageView);
        // Covers the case where setBitmap ran before the view was inflated.
        if (this.imageView != null && this.bitmap != null)
            {
                this.imageView.setImageBitmap(this.bitmap);
                this.imageView.setRotation(90);
            }

        return view;
    }
}
