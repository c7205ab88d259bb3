/*
 * Turns touch events on one view into translation and uniform scale of that view, using a small
 * mode machine. A first finger starts a drag. A second finger switches to a pinch, measured
 * against the spacing and scale at that moment. Any finger lifting ends both. Drag steps use
 * screen coordinates, so the view's own movement does not feed back into them.
 */
package com.zaldafen.birthdayphotoframes;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger and zooms it with two. The view's parent clips it, so
 * the photo moves and zooms inside the frame area.
 */
public class CollageTouchListener implements View.OnTouchListener {
    /**
     * NONE ignores moves until a new first finger lands.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private int mode = NONE;
    private float lastX, lastY;
    private float startSpacing, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(view, event);
                startScale = view.getScaleX();
                // Zero spacing (two fingers on one point) would make the zoom divide by zero, so
                // the pinch is not started.
                mode = startSpacing > 0 ? ZOOM : NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    // Example: fingers 100 apart at start scale 1, now 200 apart, give scale 1 ×
                    // 200 / 100 = 2.
                    float scale = startScale * spacing(view, event) / startSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The finger left behind after a pinch does not drag, so the photo does not jump.
                mode = NONE;
                break;
        }
        // Consuming every event, the press included, keeps the later moves and lifts coming to
        // this listener.
        return true;
    }

    /** The distance between the first two fingers on the screen: view coordinates shrink as the view is scaled up. */
    private static float spacing(View view, MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.hypot(dx, dy) * view.getScaleX();
    }
}
