/*
 * Three hooks with empty defaults, so an action implements only the phases it needs, as
 * DeleteIconEvent and FlipIconEvent use only release.
 */
package com.zaldafen.birthdayphotoframes.Sticker;

import android.view.MotionEvent;

/**
 * What a StickerIcon does: StickerView hands it the press on the icon, the moves after it and
 * the release, while a sticker is selected.
 */
public interface StickerIconEvent {
    default void onActionDown(StickerView view, MotionEvent event) {
    }

    default void onActionMove(StickerView view, MotionEvent event) {
    }

    default void onActionUp(StickerView view, MotionEvent event) {
    }
}
