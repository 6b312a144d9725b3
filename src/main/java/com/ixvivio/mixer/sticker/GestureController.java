package com.ixvivio.mixer.sticker;

import android.view.MotionEvent;

import java.util.List;

/**
 * Turns touches into the new state of the item under the first finger: one finger moves it, two
 * fingers scale and rotate it about their midpoint.
 */
public class GestureController {

    /**
     * Centre, scale and angle (in radians) that StickerItem.updateFrom applies.
     */
    public static class ItemState {
        private final float x, y, scaleX, scaleY, angle;

        ItemState(float x, float y, float scaleX, float scaleY, float angle) {
            this.x = x;
            this.y = y;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.angle = angle;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getScale() {
            return scaleX;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }
    }

    private StickerItem item;
    private int firstId, secondId = -1;
    // Where the fingers and the item stood when the current gesture (or finger count) began.
    private float startX, startY, startSpan, startAngle;
    private float itemX, itemY, itemScaleX, itemScaleY, itemAngle;

    /**
     * The point (x, y) turned back by the item's angle about its centre, so that it can be tested
     * against the item's unrotated bounds.
     */
    public static float[] toItemSpace(StickerItem item, float x, float y) {
        double cos = Math.cos(-item.getAngle()), sin = Math.sin(-item.getAngle());
        float dx = x - item.getX(), dy = y - item.getY();
        return new float[]{item.getX() + (float) (dx * cos - dy * sin), item.getY() + (float) (dx * sin + dy * cos)};
    }

    /**
     * Picks the topmost item (the last in the list) under the finger that goes down, then moves
     * it with the fingers that follow.
     *
     * @return True while an item is held, so the caller redraws it and keeps the gesture.
     */
    public boolean onTouchEvent(MotionEvent event, List<? extends StickerItem> items) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                item = null;
                for (int i = items.size() - 1; i >= 0 && item == null; i--) {
                    float[] p = toItemSpace(items.get(i), event.getX(), event.getY());
                    if (items.get(i).contains(p[0], p[1])) item = items.get(i);
                }
                if (item != null) start(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (item != null) start(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (item != null) start(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (item != null) move(event);
                break;
            default:
                boolean held = item != null;
                item = null;
                return held;
        }
        return item != null;
    }

    /**
     * Begins again from the item's present state with up to two fingers, leaving out the one at
     * index skip, which is being lifted.
     */
    private void start(MotionEvent event, int skip) {
        firstId = secondId = -1;
        for (int i = 0; i < event.getPointerCount() && secondId == -1; i++) {
            if (i == skip) continue;
            if (firstId == -1) firstId = event.getPointerId(i);
            else secondId = event.getPointerId(i);
        }
        float[] fingers = fingers(event);
        startX = fingers[0];
        startY = fingers[1];
        startSpan = fingers[2];
        startAngle = fingers[3];
        itemX = item.getX();
        itemY = item.getY();
        itemScaleX = item.getScaleX();
        itemScaleY = item.getScaleY();
        itemAngle = item.getAngle();
    }

    /**
     * The midpoint of the held fingers, their distance and the angle of the line between them
     * (0 and 0 for a single finger).
     */
    private float[] fingers(MotionEvent event) {
        int a = event.findPointerIndex(firstId);
        int b = secondId == -1 ? -1 : event.findPointerIndex(secondId);
        if (b == -1) return new float[]{event.getX(a), event.getY(a), 0, 0};
        float dx = event.getX(b) - event.getX(a), dy = event.getY(b) - event.getY(a);
        return new float[]{(event.getX(a) + event.getX(b)) / 2, (event.getY(a) + event.getY(b)) / 2,
                (float) Math.hypot(dx, dy), (float) Math.atan2(dy, dx)};
    }

    private void move(MotionEvent event) {
        float[] fingers = fingers(event);
        float ratio = startSpan > 0 ? fingers[2] / startSpan : 1;
        float turn = fingers[3] - startAngle;
        // The item's offset from the fingers' midpoint turns and grows with them.
        double cos = Math.cos(turn) * ratio, sin = Math.sin(turn) * ratio;
        float dx = itemX - startX, dy = itemY - startY;
        item.updateFrom(new ItemState(fingers[0] + (float) (dx * cos - dy * sin), fingers[1] + (float) (dx * sin + dy * cos),
                itemScaleX * ratio, itemScaleY * ratio, itemAngle + turn));
    }
}
