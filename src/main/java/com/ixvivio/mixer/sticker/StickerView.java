/*
 * Draws one movable sticker bitmap and hands touches on it to a GestureController, which moves,
 * scales and turns it. The sticker's state lives in a BitmapItem that both drawing and hit testing
 * read. The item is drawn rotated about its centre, so touch points are turned back into its
 * unrotated frame before they are tested against its bounds or the delete handle. Removal,
 * selection and raising are reported through an OperationListener.
 */
package com.ixvivio.mixer.sticker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.ixvivio.mixer.R;

import java.util.Collections;
import java.util.List;

/**
 * One sticker over the whole canvas. In edit it shows a frame and a delete handle at its top-left
 * corner. Touches outside the sticker are left to the views beneath.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onRemove();

        void onSelect(StickerView sticker);

        void onMoveToTop(StickerView sticker);
    }

    /**
     * The sticker's bitmap drawn into its bounds. Unlike ImageSticker it keeps the bitmap as it is,
     * since the same one is handed to every sticker made from it.
     */
    private static class BitmapItem extends StickerItem {
        private final Bitmap bitmap;

        BitmapItem(Bitmap bitmap, Resources res) {
            super(res);
            this.bitmap = bitmap;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }

        @Override
        public void setup(Context context, float x, float y) {
            // The longer bitmap side becomes a quarter of the larger of maxSide and minSide; with
            // 1000 there and a 400×200 bitmap, the scale is 250 / 400 = 0.625.
            float scale = Math.max(maxSide, minSide) * 0.25f / Math.max(width, height);
            setTransform(x, y, scale, scale, 0);
        }

        RectF bounds() {
            return new RectF(left, top, right, bottom);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, bounds(), null);
        }
    }

    private BitmapItem item;
    /**
     * Holds just item, since GestureController picks from a list.
     */
    private List<BitmapItem> items;
    private final GestureController gestureController = new GestureController();
    private final Bitmap deleteIcon;
    private final Paint framePaint = new Paint();
    private boolean inEdit;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.delete);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * The sticker starts in the middle of the view, once the view has its size.
     */
    public void setBitmap(Bitmap bitmap) {
        item = new BitmapItem(bitmap, getResources());
        items = Collections.singletonList(item);
        // Before layout the width is 0, so placement waits for onSizeChanged.
        if (getWidth() > 0) item.setup(getContext(), getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An oldw of 0 marks the first size, so a sticker set before layout is centred once and
        // later size changes leave it in place.
        if (item != null && oldw == 0) item.setup(getContext(), w / 2f, h / 2f);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (item == null) return;
        canvas.save();
        // Rotating the canvas about the centre lets the frame and handle use the unrotated bounds
        // and still turn with the sticker.
        canvas.rotate((float) Math.toDegrees(item.getAngle()), item.getX(), item.getY());
        item.draw(canvas);
        if (inEdit) {
            canvas.drawRect(item.bounds(), framePaint);
            canvas.drawBitmap(deleteIcon, item.left - deleteIcon.getWidth() / 2f, item.top - deleteIcon.getHeight() / 2f, null);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (item == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float[] p = GestureController.toItemSpace(item, event.getX(), event.getY());
            // The delete handle is a circle of half the icon's width around the top-left corner,
            // tested in item space so it follows the rotation, and only in edit.
            if (inEdit && Math.hypot(p[0] - item.left, p[1] - item.top) <= deleteIcon.getWidth() / 2f) {
                if (operationListener != null) operationListener.onRemove();
                return true;
            }
            // Returning false on the down leaves the rest of the gesture to the views beneath.
            if (!item.contains(p[0], p[1])) return false;
            // A touch on a sticker not in edit asks the listener to select it and bring it to the
            // front.
            if (!inEdit && operationListener != null) {
                operationListener.onSelect(this);
                operationListener.onMoveToTop(this);
            }
        }
        if (gestureController.onTouchEvent(event, items)) {
            invalidate();
            return true;
        }
        return false;
    }
}
