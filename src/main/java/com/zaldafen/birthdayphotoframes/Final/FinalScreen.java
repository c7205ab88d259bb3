/*
 * Activity that loads the saved picture from the path in its starting intent and puts it in the
 * savedImage view; nothing else happens on the screen.
 */
package com.zaldafen.birthdayphotoframes.Final;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.zaldafen.birthdayphotoframes.R;

/**
 * Shows the JPEG that an editor saved, at the extra "saved". With no path, or a path that does
 * not decode, it opens without a picture.
 */
public class FinalScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.final_screen);
        // decodeFile answers null for no path and for a missing or unreadable file.
        Bitmap saved = BitmapFactory.decodeFile(getIntent().getStringExtra("saved"));
        // Without a bitmap the view keeps what the layout gives it, so the screen still opens.
        if (saved != null) {
            ((ImageView) findViewById(R.id.savedImage)).setImageBitmap(saved);
        }
    }
}
