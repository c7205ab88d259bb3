/*
 * Starts the final screen three times, each with a different saved path, and checks whether the
 * image view received a picture.
 */
package com.zaldafen.birthdayphotoframes;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.zaldafen.birthdayphotoframes.Final.FinalScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalScreenTest {

    /**
     * Each call builds a fresh activity through its full start-up, so one check cannot affect the
     * next.
     */
    private ImageView open(String saved) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalScreen.class).putExtra("saved", saved);
        return Robolectric.buildActivity(FinalScreen.class, intent).setup().get().findViewById(R.id.savedImage);
    }

    @Test
    public void showsTheSavedPictureAndOpensWithoutOneWhenThereIsNone() throws Exception {
        File saved = File.createTempFile("saved", ".jpg");
        // A small solid bitmap written as JPEG gives a real file that BitmapFactory can decode.
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        assertNotNull(open(saved.getPath()).getDrawable());
        assertNull(open(null).getDrawable());
        // The ".gone" suffix names a file that was never created, covering the missing-file case
        // beside the null one.
        assertNull(open(saved.getPath() + ".gone").getDrawable());
    }
}
