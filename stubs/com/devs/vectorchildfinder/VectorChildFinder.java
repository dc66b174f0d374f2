// Stand-in for the VectorChildFinder library (com.devs:vectorchildfinder), which is not served here.
// Shows a vector drawable resource in an ImageView and finds its paths by name, so their fill colour can be changed.
package com.devs.vectorchildfinder;

import android.content.Context;
import android.widget.ImageView;

public class VectorChildFinder {
    private final VectorDrawableCompat mDrawable;

    public VectorChildFinder(Context context, int drawableResId, ImageView imageView) {
        mDrawable = VectorDrawableCompat.create(context, drawableResId);
        imageView.setImageDrawable(mDrawable);
    }

    /** The path with this android:name, or null. */
    public VectorDrawableCompat.VFullPath findPathByName(String name) {
        return mDrawable.findPath(name);
    }
}
