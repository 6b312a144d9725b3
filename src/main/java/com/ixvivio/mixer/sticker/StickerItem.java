/*
 * Base state for a sticker on screen: the centre, the per-axis scale and the rotation angle, plus
 * the axis-aligned bounds derived from them. setTransform is the single place that rewrites this
 * state. Subclasses call it from setup, and gesture updates reach it through updateFrom; draw and
 * contains then read the bounds. measureScreen records the screen dimensions that subclasses use
 * for initial sizing.
 */
package com.ixvivio.mixer.sticker;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

import java.io.Serializable;

/**
 * Component is responsible for handling stickers.
 */
public abstract class StickerItem implements Serializable {

    // When set, the horizontal and vertical scales are taken separately from the state
    private static final int FLAG_NONUNIFORM_SCALE = 2;

    protected int maxSide;
    protected int minSide;

    public StickerItem(Resources res) {
        measureScreen(res);
    }

    public StickerItem() {
    }


    /**
     * maxSide gets the larger screen dimension in landscape and the smaller in portrait, and
     * minSide gets the reverse.
     */
    protected void measureScreen(Resources res) {
        DisplayMetrics dm = res.getDisplayMetrics();

        if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maxSide = Math.max(dm.widthPixels, dm.heightPixels);
        } else {
            maxSide = Math.min(dm.widthPixels, dm.heightPixels);
        }

        if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            minSide = Math.min(dm.widthPixels, dm.heightPixels);
        } else {
            minSide = Math.max(dm.widthPixels, dm.heightPixels);
        }
    }


    protected int width;
    protected int height;

    protected float left, right, bottom, top;

    protected float x, y;

    protected float scaleX, scaleY;

    /**
     * Radians; ImageSticker converts this to degrees when drawing.
     */
    protected float angle = 0.25f;

    /**
     * Bit 2 is FLAG_NONUNIFORM_SCALE, and the default 1 leaves it clear: 1 & 2 = 0, so updateFrom
     * uses the single uniform scale for both axes.
     */
    protected int flags = 1;

    protected boolean firstLayout = true;

    public float getAngle() {
        return angle;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public abstract void setup(Context context, float x, float y);

    /**
     * Do transformations.
     *
     * @return True if the transformation is successful
     */
    public boolean updateFrom(GestureController.ItemState state) {
        float scalex = (flags & FLAG_NONUNIFORM_SCALE) != 0 ? state.getScaleX() : state.getScale();
        float scaley = (flags & FLAG_NONUNIFORM_SCALE) != 0 ? state.getScaleY() : state.getScale();

        return setTransform(state.getX(), state.getY(), scalex, scaley, state.getAngle());
    }

    public abstract void draw(Canvas canvas);

    protected boolean setTransform(float x, float y, float scalex, float scaley, float angle) {
        // width / 2 is integer division before scaling, so a width of 101 with scale 2 gives a
        // half-width of 50 * 2 = 100.
        float w = width / 2 * scalex;
        float h = height / 2 * scaley;

        left = x - w;
        top = y - h;
        right = x + w;
        bottom = y + h;

        this.x = x;
        this.y = y;

        this.scaleX = scalex;
        this.scaleY = scaley;

        this.angle = angle;

        return true;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * Checks if the point is inside the bounds.
     *
     * @return True if the point is inside the bounds.
     */
    public boolean contains(float x, float y) {
        // The test uses the unrotated bounds, and points on the edges count as inside.
        return x >= left && x <= right && y >= top && y <= bottom;
    }

}
