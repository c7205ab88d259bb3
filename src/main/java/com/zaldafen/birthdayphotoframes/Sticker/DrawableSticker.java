/*
 * Pairs a drawable with a matrix that maps its intrinsic-size rectangle into view space. Drawing,
 * corner and centre lookups, and hit tests all go through that one matrix, so a change to it moves
 * everything at once. StickerView and the icon events change the matrix in place through
 * getMatrix.
 */
package com.zaldafen.birthdayphotoframes.Sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * One sticker: a drawable at its own size, placed, sized, turned and mirrored by its matrix.
 */
public class DrawableSticker {
    private final Drawable drawable;
    private final Matrix matrix = new Matrix();

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // Bounds stay at the intrinsic size, so the matrix alone sets where the sticker appears
        // and how big it is.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    /** From the sticker's own coordinates to its view's. */
    public Matrix getMatrix() {
        return matrix;
    }

    public void draw(Canvas canvas) {
        // save and restore keep the sticker's matrix from applying to later drawing on the same
        // canvas.
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    /** The corners in view coordinates as x, y pairs, in StickerIcon's position order: left-top, right-top, left-bottom, right-bottom. */
    public float[] getCorners() {
        float[] corners = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    public float[] getCenter() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one scaled to zero, hits nothing.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }

    /** Mirrors the sticker left to right about its own centre. */
    public void flip() {
        matrix.preScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
    }
}
