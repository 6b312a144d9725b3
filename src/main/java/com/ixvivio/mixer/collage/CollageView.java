package com.ixvivio.mixer.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.ixvivio.mixer.sticker.GestureController;
import com.ixvivio.mixer.sticker.ImageSticker;

import java.util.ArrayList;

/**
 * The collage canvas: draws its photos in the order they were added, the newest on top, and lets
 * the user move, scale and turn the photo under the finger.
 */
public class CollageView extends View {
    final ArrayList<ImageSticker> images = new ArrayList<>();
    private final GestureController gestureController = new GestureController();

    public CollageView(Context context) {
        super(context);
    }

    /**
     * Adds the photo on top. Photos are placed in turn at a quarter, half and three quarters of
     * the view's diagonal (of the screen's before the view is laid out); each later round of three
     * is moved a quarter of the width further right, so they don't cover each other whole.
     */
    public void addImage(Context context, Bitmap bitmap) {
        ImageSticker image = new ImageSticker(bitmap, context.getResources());
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        float step = (images.size() % 3 + 1) / 4f;
        image.setup(context, width * step + images.size() / 3 * width / 4f, height * step);
        images.add(image);
        invalidate();
    }

    public int getCountImage() {
        return images.size();
    }

    public void removeLastImage() {
        images.remove(images.size() - 1);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ImageSticker image : images) {
            image.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureController.onTouchEvent(event, images)) {
            invalidate();
            return true;
        }
        return false;
    }
}
