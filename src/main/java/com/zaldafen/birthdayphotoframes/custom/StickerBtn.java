/*
 * A plain View with no drawing or touch handling of its own; it only adds the XML-inflation
 * constructor.
 */
package com.zaldafen.birthdayphotoframes.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view at sticker_view in NewTest's layout. NewTest keeps it in a static field and calls
 * nothing on it.
 */
public class StickerBtn extends View {

    public StickerBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
