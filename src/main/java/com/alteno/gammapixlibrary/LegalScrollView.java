/*
 * Reports reaching the end of the content. On every draw and scroll change, it compares the last
 * child's bottom edge with the visible bottom and notifies the listener with a LibraryEvent
 * sourced from this view.
 */
package com.alteno.gammapixlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * This class ensures that the user has scrolled to the end of the Terms of
 * Service when presented with the legal agreement.
 */
public class LegalScrollView extends ScrollView
{

    private LibraryEventListener scrollListener;


    public LegalScrollView (Context context)
    {
        super (context);
    }


    public LegalScrollView (Context context, AttributeSet attrs)
    {
        super (context, attrs);
    }


    public LegalScrollView (Context context, AttributeSet attrs, int defStyle)
    {
        super (context, attrs, defStyle);
    }


    /**
     * Example: a last child bottom of 2000, a height of 800 and scrollY 1200 give 2000 − 2000 = 0,
     * so the event fires. It fires again on later draws or scrolls while at the end. At least one
     * child is required.
     */
    private void checkScrollEnd()
    {
        if (getChildAt (getChildCount() - 1).getBottom() -
            (getHeight() + getScrollY()) <= 0)
        {
            if (scrollListener != null)
                scrollListener.onLibraryEvent (new LibraryEvent (this));
        }
    }


    public void setScrollListener (LibraryEventListener listener)
    {
        this.scrollListener = listener;
    }


    @Override
    protected void onDraw (Canvas canvas)
    {
        super.onDraw (canvas);
        // Checking on draw also catches content shorter than the view, which can never scroll, on
        // its first frame.
        checkScrollEnd();
    }


    @Override
    protected void onScrollChanged (int l, int t, int oldl, int oldt)
    {
        checkScrollEnd();
        super.onScrollChanged (l, t, oldl, oldt);
    }

} // end of class LegalScrollView
