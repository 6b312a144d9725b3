/*
 * A bitmap sticker: setup wraps the bitmap in a white 12-pixel border, turns it into a drawable,
 * and sizes and places it through the base class transform. draw then paints that drawable inside
 * the current bounds, rotated about their centre, so setup must run before draw because the
 * drawable is created there.
 */
package com.ixvivio.mixer.sticker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Component is responsible for handling stickers.
 */
public class ImageSticker extends StickerItem {
    private Bitmap bitmap;
    private transient Drawable drawable;

    public ImageSticker(Bitmap bitmap, Resources res) {
        super(res);
        this.bitmap = bitmap;
    }


    @Override
    public void draw(Canvas canvas) {
        float cx = (right + left) /2;
        float cy = (bottom + top) / 2;

        canvas.save();

        drawable.setBounds((int)left, (int)top, (int)right, (int)bottom);
        canvas.translate(cx, cy);
        // angle is in radians while Canvas.rotate takes degrees, so the default 0.25 gives about
        // 14.3 degrees.
        canvas.rotate(angle * 180f / (float) Math.PI);
        canvas.translate(-cx, -cy);

        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setup(Context context, float x, float y) {
        Resources res = context.getResources();
        measureScreen(res);

        // addBorder recycles the bitmap, so it is used once; a later setup keeps the drawable.
        if(bitmap != null) {
            drawable = new BitmapDrawable(res, addBorder(bitmap, 12.0f, Color.WHITE));
            bitmap = null;
        }

        width = drawable.getIntrinsicWidth();
        height = drawable.getIntrinsicHeight();

        if (firstLayout) {
            // On first layout the sticker is sized so its longest side is a quarter of the
            // screen's longest side: with 1920 and an intrinsic longest side of 480, scale = 1920
            // / 480 * 0.25 = 1.0.
            float scale = ((float) Math.max(maxSide, minSide) / Math.max(width, height)) * 0.25f;

            firstLayout = false;
            setTransform(x, y, scale, scale, angle);
        } else {
            setTransform(this.x, this.y, this.scaleX, this.scaleY, angle);
        }
    }

    private Bitmap addBorder(Bitmap resource, float borderWidth, int color) {

        int w = resource.getWidth() + (int)borderWidth * 2;
        int h = resource.getHeight() + (int)borderWidth * 2;

        Bitmap dstBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(dstBitmap);

        Paint p = new Paint();
        p.setColor(color);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(borderWidth);
        p.setAntiAlias(true);
        // The stroke is centred on a rectangle inset by half the border width, so a 12-pixel
        // stroke fills exactly the outer 12 pixels, which the source bitmap, drawn at (12, 12),
        // does not reach.
        canvas.drawRect(new Rect((int)borderWidth / 2, (int)borderWidth / 2, canvas.getWidth() - (int)borderWidth / 2, canvas.getHeight() - (int)borderWidth / 2), p);

        canvas.drawBitmap(resource, borderWidth, borderWidth, null);
        resource.recycle();
        return dstBitmap;
    }
}
