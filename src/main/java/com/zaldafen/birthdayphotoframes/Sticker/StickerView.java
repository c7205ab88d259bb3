/*
 * Keeps an ordered list of stickers, with later ones drawn on top, plus one selection whose
 * corners carry the icons. The press decides whether an icon, a sticker or nothing owns the
 * gesture. Moves go to that owner, and the release ends an icon gesture. Icon events call back
 * into getSelectedSticker and removeSelectedSticker during these steps.
 */
package com.zaldafen.birthdayphotoframes.Sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stickers over the photo and the frame. A press on an icon of the selected sticker goes to that
 * icon's event; a press on a sticker selects the topmost one there and drags it; a press on no
 * sticker clears the selection and is not taken, so the view below gets it.
 */
public class StickerView extends View {
    private final List<DrawableSticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private List<StickerIcon> icons = new ArrayList<>();
    private DrawableSticker selected;
    /**
     * The icon that owns the current gesture, or null when a sticker or nothing does.
     */
    private StickerIcon pressedIcon;
    private boolean locked, constrained, controlsVisible = true;
    private float downX, downY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    /** Puts the sticker at the view's centre, sized to fit within half the view, and selects it. */
    public void addSticker(DrawableSticker sticker) {
        // Example: a 400×300 view and a 200×200 sticker give min(2, 1.5) / 2 = 0.75, so the
        // sticker is 150 px on each side.
        float scale = Math.min(getWidth() / (float) sticker.getWidth(), getHeight() / (float) sticker.getHeight()) / 2;
        Matrix matrix = sticker.getMatrix();
        // Translating first puts the sticker's centre on the view's centre, and scaling about that
        // same point keeps it there.
        matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        // Added last, so it is drawn on top and found first by findSticker.
        stickers.add(sticker);
        selected = sticker;
        invalidate();
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    /** A locked view takes no touches. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Keeps a moved sticker's centre inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** The selected sticker's border and icons are drawn, and its icons pressed, only while this is true. */
    public void setControlsVisible(boolean controlsVisible) {
        this.controlsVisible = controlsVisible;
        invalidate();
    }

    public DrawableSticker getSelectedSticker() {
        return selected;
    }

    public void removeSelectedSticker() {
        // Does not invalidate; onTouchEvent invalidates after the icon's release handler returns.
        stickers.remove(selected);
        selected = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (DrawableSticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (selected == null || !controlsVisible) {
            return;
        }
        // Corners come as left-top, right-top, left-bottom, right-bottom, so the border joins
        // pairs 0, 1, 3, 2 and back to 0 to go round the edge rather than across it.
        float[] c = selected.getCorners();
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
        canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
        for (StickerIcon icon : icons) {
            icon.draw(canvas, c[2 * icon.getPosition()], c[2 * icon.getPosition() + 1]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false on the press passes the whole gesture to the views beneath.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Icons are checked before stickers, so a press on an icon that overlaps another
                // sticker still goes to the icon.
                pressedIcon = findIcon(event.getX(), event.getY());
                if (pressedIcon != null) {
                    pressedIcon.getIconEvent().onActionDown(this, event);
                    return true;
                }
                selected = findSticker(event.getX(), event.getY());
                invalidate();
                if (selected == null) {
                    // The selection is already cleared and redrawn; not taking the press lets the
                    // view below take the gesture.
                    return false;
                }
                downX = event.getX();
                downY = event.getY();
                downMatrix.set(selected.getMatrix());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedIcon != null) {
                    pressedIcon.getIconEvent().onActionMove(this, event);
                } else if (selected != null) {
                    // Resetting to the press matrix and then adding the whole offset works like
                    // this: pressed at (10, 10) and now at (40, 30), the sticker sits 30, 20 from
                    // where it started.
                    selected.getMatrix().set(downMatrix);
                    selected.getMatrix().postTranslate(event.getX() - downX, event.getY() - downY);
                    if (constrained) {
                        keepCenterInside(selected);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (pressedIcon != null) {
                    pressedIcon.getIconEvent().onActionUp(this, event);
                    pressedIcon = null;
                }
                invalidate();
                return true;
        }
        return true;
    }

    private StickerIcon findIcon(float x, float y) {
        if (selected == null || !controlsVisible) {
            return null;
        }
        float[] corners = selected.getCorners();
        for (StickerIcon icon : icons) {
            float dx = x - corners[2 * icon.getPosition()], dy = y - corners[2 * icon.getPosition() + 1];
            // A press counts if it lies within the icon's radius of its corner; where circles
            // overlap, the first icon in the list wins.
            if (dx * dx + dy * dy <= icon.getRadius() * icon.getRadius()) {
                return icon;
            }
        }
        return null;
    }

    private DrawableSticker findSticker(float x, float y) {
        // Searching from the end gives the topmost drawn sticker at that point.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void keepCenterInside(DrawableSticker sticker) {
        float[] center = sticker.getCenter();
        // Clamps the centre into 0..width and 0..height and moves by the difference; a centre at
        // (-20, 50) moves 20 right.
        float x = Math.max(0, Math.min(getWidth(), center[0]));
        float y = Math.max(0, Math.min(getHeight(), center[1]));
        sticker.getMatrix().postTranslate(x - center[0], y - center[1]);
    }
}
