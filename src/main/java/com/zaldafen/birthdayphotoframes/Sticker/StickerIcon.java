/*
 * Holds an icon drawable, the corner it sits on and the event it triggers. StickerView uses the
 * position to pick the corner both for drawing and for hit tests, so the two always agree.
 */
package com.zaldafen.birthdayphotoframes.Sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * An icon drawn at one corner of the selected sticker (position 0 left-top, 1 right-top,
 * 2 left-bottom, 3 right-bottom); a press on it goes to its event.
 */
public class StickerIcon {
    private final Drawable drawable;
    private final int position;
    /**
     * Not set by the constructor; StickerView calls getIconEvent on a press without a null check,
     * so it has to be set before the icon is shown.
     */
    private StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public int getPosition() {
        return position;
    }

    public float getRadius() {
        return Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()) / 2f;
    }

    /** Draws the icon centred on x, y. */
    public void draw(Canvas canvas, float x, float y) {
        int halfWidth = drawable.getIntrinsicWidth() / 2, halfHeight = drawable.getIntrinsicHeight() / 2;
        drawable.setBounds((int) x - halfWidth, (int) y - halfHeight, (int) x + halfWidth, (int) y + halfHeight);
        drawable.draw(canvas);
    }
}
