/*
 * An ImageView with no added behaviour; its two-argument constructor is the one layout inflation
 * calls, so it can be placed from XML.
 */
package com.zaldafen.birthdayphotoframes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The photo under the frame. CollageTouchListener moves and zooms it.
 */
public class CollageView extends ImageView {

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
