/*
 * Remembers the matrix, centre, finger distance and angle at the press. On each move it rebuilds
 * the matrix from that snapshot, so errors do not pile up over many moves.
 */
package com.zaldafen.birthdayphotoframes.Sticker;

import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * Scales and turns the selected sticker about its centre as the finger on the icon moves: by the
 * finger's distance from the centre against that at the press, and by the angle it has turned.
 */
public class ScaleIconEvent implements StickerIconEvent {
    private final Matrix downMatrix = new Matrix();
    private float centerX, centerY, downDistance, downAngle;

    @Override
    public void onActionDown(StickerView view, MotionEvent event) {
        DrawableSticker sticker = view.getSelectedSticker();
        downMatrix.set(sticker.getMatrix());
        float[] center = sticker.getCenter();
        centerX = center[0];
        centerY = center[1];
        downDistance = distance(event);
        downAngle = angle(event);
    }

    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        // Example: pressed 50 from the centre and now 100 away gives scale 2; a finger that turned
        // from 0° to 90° adds a 90° turn.
        float scale = distance(event) / downDistance;
        Matrix matrix = view.getSelectedSticker().getMatrix();
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, centerX, centerY);
        matrix.postRotate(angle(event) - downAngle, centerX, centerY);
    }

    /**
     * Uses the first pointer in view coordinates, the same space as the stored centre.
     */
    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX() - centerX, event.getY() - centerY);
    }

    private float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY() - centerY, event.getX() - centerX));
    }
}
