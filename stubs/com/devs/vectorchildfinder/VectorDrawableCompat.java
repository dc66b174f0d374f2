// Stand-in for the VectorChildFinder library (com.devs:vectorchildfinder): a drawable read from a vector
// drawable resource (<vector> size and viewport, <path> name, pathData and fillColor; groups, strokes and
// transforms are not read) that draws its filled paths scaled to its bounds.
package com.devs.vectorchildfinder;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * findPath returns the first parsed path with the given name, or null, and setting a VFullPath's
 * fill colour redraws the drawable through invalidateSelf.
 */
public class VectorDrawableCompat extends Drawable {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final List<VFullPath> mPaths = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mWidth, mHeight;
    private float mViewportWidth, mViewportHeight;

    public class VFullPath {
        private final String mName;
        private final Path mPath;
        private int mFillColor;

        VFullPath(String name, Path path, int fillColor) {
            mName = name;
            mPath = path;
            mFillColor = fillColor;
        }

        public void setFillColor(int fillColor) {
            mFillColor = fillColor;
            invalidateSelf();
        }
    }

    static VectorDrawableCompat create(Context context, int resId) {
        VectorDrawableCompat drawable = new VectorDrawableCompat();
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if (parser.getName().equals("vector")) {
                    drawable.mWidth = toPixels(context, parser.getAttributeValue(ANDROID, "width"));
                    drawable.mHeight = toPixels(context, parser.getAttributeValue(ANDROID, "height"));
                    drawable.mViewportWidth = parser.getAttributeFloatValue(ANDROID, "viewportWidth", 0);
                    drawable.mViewportHeight = parser.getAttributeFloatValue(ANDROID, "viewportHeight", 0);
                } else if (parser.getName().equals("path")) {
                    int colorRes = parser.getAttributeResourceValue(ANDROID, "fillColor", 0);
                    int color = colorRes != 0 ? context.getColor(colorRes) : parser.getAttributeIntValue(ANDROID, "fillColor", 0);
                    Path path = PathParser.createPathFromPathData(parser.getAttributeValue(ANDROID, "pathData"));
                    drawable.mPaths.add(drawable.new VFullPath(parser.getAttributeValue(ANDROID, "name"), path, color));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read vector drawable " + resId, e);
        }
        return drawable;
    }

    // Sizes are given in dp, e.g. "24.0dip".
    private static int toPixels(Context context, String value) {
        float dp = Float.parseFloat(value.replaceAll("[^0-9.]", ""));
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    VFullPath findPath(String name) {
        for (VFullPath path : mPaths)
            if (name.equals(path.mName)) return path;
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / mViewportWidth, bounds.height() / mViewportHeight);
        for (VFullPath path : mPaths) {
            mPaint.setColor(path.mFillColor);
            canvas.drawPath(path.mPath, mPaint);
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    /**
     * Alpha is ignored in this stub, unlike the library's drawable, which applies it when drawing.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * A colour filter is ignored in this stub, unlike the library's drawable, which applies it to
     * the paths it draws.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
