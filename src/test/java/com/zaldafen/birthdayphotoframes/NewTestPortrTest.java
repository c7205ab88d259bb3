/*
 * Runs the portrait editor under Robolectric and checks, mostly through shared steps, how it opens
 * with a chosen frame, takes gallery photos, fills the frame and sticker lists, saves and handles
 * back. Each test builds a fresh activity through open.
 */
package com.zaldafen.birthdayphotoframes;

import static com.zaldafen.birthdayphotoframes.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zaldafen.birthdayphotoframes.Sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewTestPortrTest {

    private NewTestPortr open() {
        return Robolectric.buildActivity(NewTestPortr.class).setup().get();
    }

    @Test
    public void opensWithTheChosenFrameOverTheGivenPhoto() throws Exception {
        // As in the square test, index i is expected to show frame_(i+1), so 5 gives frame_6.
        openWithFrameAndPhoto(NewTestPortr.class, 5, R.mipmap.frame_6);
    }

    @Test
    public void galleryShowsThePickedPhotoKeepsItOnCancelAndAsksForAnUnreadableOne() throws Exception {
        addPicker("org.example.gallery", "org.example.gallery.Pick");
        NewTestPortr editor = open();

        editor.findViewById(R.id.imgGallery).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        // 200 is the gallery request code, and results are later fed back with the same code.
        assertEquals(200, chooser.requestCode);
        pickThenCancel(editor, chooser.intent);

        // Borrows the square test's provider, whose files always fail with a permission error, to
        // get a photo that cannot be read.
        Robolectric.setupContentProvider(NewTestTest.DeniedProvider.class, "denied");
        editor.onActivityResult(200, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://denied/photo.jpg")));
        // An unreadable result makes the editor ask for storage read permission, and for nothing
        // else.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(editor).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void frameIconsFillASecondAfterOpeningAndATapShowsTheFullFrame() throws Exception {
        NewTestPortr editor = open();
        RecyclerView icons = editor.findViewById(R.id.recycler_view);
        // There is no adapter straight after opening; after one second of main-looper time the
        // list holds 16 frame icons.
        assertNull(icons.getAdapter());

        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(16, icons.getAdapter().getItemCount());
        ImageView icon = tapItem(icons, 1);
        // The tapped icon's image is filled in later, so the test waits for it before expecting
        // frame_2 in the frame view.
        waitFor(() -> icon.getDrawable() != null);
        assertTrue(shows(editor.findViewById(R.id.collageBgView), R.mipmap.frame_2));
    }

    @Test
    public void stickerButtonShowsTheTwoRowGridOf42AndATapAddsThatSticker() throws Exception {
        NewTestPortr editor = open();
        RecyclerView grid = editor.findViewById(R.id.recycler_view1);

        editor.findViewById(R.id.imgSticker).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.recycleframes1).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.recycleframes).getVisibility());
        assertEquals(42, grid.getAdapter().getItemCount());
        // The portrait stickers come as a grid of 42 with two spans, unlike the square editor's
        // list of six.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        tapItem(grid, 0);
        assertNotNull(((StickerView) editor.findViewById(R.id.stickerrrr)).getSelectedSticker());
    }

    @Test
    public void saveWritesTheFrameAreaAndEverySecondSaveWaitsForTheAd() throws Exception {
        NewTestPortr editor = open();
        editor.findViewById(R.id.imgSticker).performClick();
        tapItem(editor.findViewById(R.id.recycler_view1), 0);

        String saved = saveTwice(editor);
        // The JPEG lands in a folder named for this editor, not the square editor's folder.
        assertEquals("Birthday Photo Frames", new File(saved).getParentFile().getName());
        Bitmap sticker = BitmapFactory.decodeResource(editor.getResources(), R.mipmap.sticker_10);
        // The first sticker is added at the centre, so the saved picture's centre pixel should be
        // close to pixel (32, 32) of sticker_10.
        assertTrue("the sticker is in the JPEG", near(centerColor(saved), sticker.getPixel(32, 32)));
    }

    @Test
    public void savesThatCannotWriteSaySoAndStayInTheEditor() throws Exception {
        savesFail(open(), "Birthday Photo Frames");
    }

    @Test
    public void backAsksAndYesGoesToTheStartScreen() {
        backNoThenYes(open());
    }
}
