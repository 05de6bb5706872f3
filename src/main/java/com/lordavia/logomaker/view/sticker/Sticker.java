package com.lordavia.logomaker.view.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A movable picture layered on a {@link StickerView}. Its content lies in the rectangle
 * (0, 0, getWidth(), getHeight()) and its own matrix maps that rectangle into the view.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final float[] point = new float[2];
    // size last seen by keepCentre(), 0 until the first call
    private float lastWidth, lastHeight;

    /** The matrix that maps the sticker's own rectangle into view coordinates. */
    public Matrix getMatrix() {
        return matrix;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker under its matrix. */
    public abstract void draw(Canvas canvas);

    /** Sets the opacity, 0 (transparent) to 255 (opaque). */
    public abstract void setAlpha(int alpha);

    /** Whether the view point (x, y) lies on the sticker, tested through the inverse matrix. */
    public boolean contains(float x, float y) {
        if (!matrix.invert(inverse)) {
            return false;
        }
        point[0] = x;
        point[1] = y;
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    /** The four corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    public float[] getMappedCorners() {
        float w = getWidth(), h = getHeight();
        float[] corners = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(corners);
        return corners;
    }

    /** The axis-aligned bounds of the sticker in view coordinates. */
    public RectF getMappedBounds() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    /** The centre of the sticker in view coordinates, as {x, y}. */
    public float[] getMappedCenter() {
        float[] centre = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(centre);
        return centre;
    }

    /**
     * If the size changed since the last call, moves the sticker so that its centre stays where
     * it was. The first call only records the size.
     */
    void keepCentre() {
        float w = getWidth(), h = getHeight();
        if (lastWidth > 0 && lastHeight > 0 && (w != lastWidth || h != lastHeight)) {
            float[] old = {lastWidth / 2f, lastHeight / 2f};
            matrix.mapPoints(old);
            float[] now = getMappedCenter();
            matrix.postTranslate(old[0] - now[0], old[1] - now[1]);
        }
        lastWidth = w;
        lastHeight = h;
    }
}
