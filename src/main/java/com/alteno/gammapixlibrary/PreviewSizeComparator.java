/*
 * Orders camera preview sizes by pixel area, largest first, by inverting the ascending comparison.
 * Equal areas compare as 0, and Arrays.sort is stable, so such sizes keep their original order.
 */
package com.alteno.gammapixlibrary;

import android.hardware.Camera;

import java.util.Comparator;

class PreviewSizeComparator implements Comparator
{
    public int compareByArea(Camera.Size a, Camera.Size b)
    {
        int areaA = a.width * a.height;
        int areaB = b.width * b.height;

        if (areaA < areaB) // sort in reverse order
        {
            return 1;
        }
        else if (areaA > areaB)
        {
            return -1;
        }
        else
        {
            return 0;
        }
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareByArea((Camera.Size)lhs, (Camera.Size)rhs);
    }
}
