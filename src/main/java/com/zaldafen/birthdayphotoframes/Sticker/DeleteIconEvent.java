/*
 * Acts on release only; StickerView sends the release to the icon pressed first, wherever the
 * finger lifts.
 */
package com.zaldafen.birthdayphotoframes.Sticker;

import android.view.MotionEvent;

/** Removes the selected sticker when the icon is let go. */
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.removeSelectedSticker();
    }
}
