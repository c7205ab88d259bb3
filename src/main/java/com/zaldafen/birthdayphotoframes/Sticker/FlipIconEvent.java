/*
 * Acts on release only, so one tap flips once and a second tap mirrors the sticker back.
 */
package com.zaldafen.birthdayphotoframes.Sticker;

import android.view.MotionEvent;

/** Mirrors the selected sticker left to right when the icon is let go. */
public class FlipIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.getSelectedSticker().flip();
    }
}
