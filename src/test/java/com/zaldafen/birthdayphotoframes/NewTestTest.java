/*
 * Covers the square editor end to end under Robolectric: opening with a frame, gallery choosers
 * and permission requests, the frame and sticker lists, the hold-to-hide button, saving with the
 * ad count and failures, and the back dialog. Shared steps run the common sequences.
 * DeniedProvider supplies a photo that cannot be opened, so the permission path can run.
 */
package com.zaldafen.birthdayphotoframes;

import static com.zaldafen.birthdayphotoframes.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.RecyclerView;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zaldafen.birthdayphotoframes.Sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewTestTest {

    private NewTest open() {
        return Robolectric.buildActivity(NewTest.class).setup().get();
    }

    @Test
    public void opensWithTheChosenFrameOverTheGivenPhoto() throws Exception {
        // Index 2 is expected to show frame_3.
        openWithFrameAndPhoto(NewTest.class, 2, R.mipmap.frame_3);
    }

    @Test
    public void galleryOffersEveryPickerAndShowsThePickedPhoto() throws Exception {
        // Registers the system documents picker and one other app as handlers, so the chooser has
        // two to arrange.
        addPicker("com.android.documentsui", "com.android.documentsui.DocumentsActivity");
        addPicker("org.example.gallery", "org.example.gallery.Pick");
        NewTest editor = open();

        editor.findViewById(R.id.imgGallery).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(200, chooser.requestCode);
        // The main intent is read from EXTRA_INTENT, the standard chooser extra.
        Intent main = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The documents picker becomes the chooser's main intent, and the other app becomes its
        // one initial intent.
        assertEquals("com.android.documentsui.DocumentsActivity", main.getComponent().getClassName());
        assertEquals(1, chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        pickThenCancel(editor, chooser.intent);
    }

    /** A provider whose files cannot be opened for want of permission. */
    public static class DeniedProvider extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The cause carries EACCES, so a caller that inspects it sees a permission error
            // rather than a missing file.
            FileNotFoundException denied = new FileNotFoundException("denied");
            denied.initCause(new ErrnoException("open", OsConstants.EACCES));
            throw denied;
        }

        /**
         * Every other provider method is an inert stub; only openFile matters to these tests.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void readPermissionIsAskedOnlyWhenMissingAndThePhotoCannotBeOpened() {
        Robolectric.setupContentProvider(DeniedProvider.class, "denied");
        Uri unreadable = Uri.parse("content://denied/photo.jpg");
        NewTest editor = open();

        // With the permission already granted, an unreadable photo brings no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        editor.onActivityResult(200, Activity.RESULT_OK, new Intent().setData(unreadable));
        assertNull(shadowOf(editor).getLastRequestedPermission());

        // Once the permission is denied, the same result triggers a request for storage read
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        editor.onActivityResult(200, Activity.RESULT_OK, new Intent().setData(unreadable));
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(editor).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void frameButtonOpensAndClosesTheListAndATapShowsThatFrame() throws Exception {
        NewTest editor = open();
        View list = editor.findViewById(R.id.recycleframes);
        RecyclerView frames = editor.findViewById(R.id.recycler_view);

        editor.findViewById(R.id.imgFrame).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(16, frames.getAdapter().getItemCount());
        // Item 2 of the 16 is expected to show frame_3 once its thumbnail has loaded, and choosing
        // it closes the list.
        ImageView thumbnail = tapItem(frames, 2);
        waitFor(() -> thumbnail.getDrawable() != null);
        assertTrue(shows(editor.findViewById(R.id.collageBgView), R.mipmap.frame_3));
        assertEquals(View.GONE, list.getVisibility());

        // Two more clicks open and then close the list again, so the button toggles.
        editor.findViewById(R.id.imgFrame).performClick();
        editor.findViewById(R.id.imgFrame).performClick();
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void stickerButtonOpensAndClosesTheListOfSixAndATapAddsThatSticker() throws Exception {
        NewTest editor = open();
        View list = editor.findViewById(R.id.recycleframes);
        StickerView stickers = editor.findViewById(R.id.stickerrrr);

        // The first click opens the list and the second closes it; the third opens it with the six
        // stickers.
        editor.findViewById(R.id.imgSticker).performClick();
        editor.findViewById(R.id.imgSticker).performClick();
        assertEquals(View.GONE, list.getVisibility());
        editor.findViewById(R.id.imgSticker).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        RecyclerView recycler = editor.findViewById(R.id.recycler_view);
        assertEquals(6, recycler.getAdapter().getItemCount());

        tapItem(recycler, 0);
        // Tapping the first sticker adds it and selects it.
        assertNotNull(stickers.getSelectedSticker());
    }

    @Test
    public void holdingTheVisibilityButtonHidesTheToolBar() {
        NewTest editor = open();
        View bar = editor.findViewById(R.id.relative);
        View button = editor.findViewById(R.id.visibility);

        // Coordinates (5, 5) only need to land on the button; the bar hides while the press lasts
        // and comes back on release.
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        assertEquals(View.GONE, bar.getVisibility());
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void saveWritesTheFrameAreaAndEverySecondSaveWaitsForTheAd() throws Exception {
        NewTest editor = open();
        editor.findViewById(R.id.imgSticker).performClick();
        tapItem(editor.findViewById(R.id.recycler_view), 0);

        String saved = saveTwice(editor);
        // The square editor saves under its own folder name, hands the file to the media scanner
        // and shows a toast.
        assertEquals("NewYear Photo Frames", new File(saved).getParentFile().getName());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved));
        assertEquals("Image Save Successfully", ShadowToast.getTextOfLatestToast());
        // The first sticker sits at the centre where it was placed, so the saved centre pixel
        // should be near white.
        assertTrue("the sticker is in the JPEG", near(centerColor(saved), Color.WHITE));
    }

    @Test
    public void savesThatCannotWriteSaySoAndStayInTheEditor() throws Exception {
        NewTest editor = open();
        // After the failed saves, answering Yes to the back dialog starts nothing, so the editor
        // stays open.
        savesFail(editor, "NewYear Photo Frames");
        editor.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.Yes).performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void backAsksAndYesSavesAndGoesToTheStartScreen() {
        NewTest editor = open();

        backNoThenYes(editor);
        // Yes on back also saves: the editor's savedPath must name a file that exists.
        assertTrue(new File(editor.savedPath).isFile());
    }
}
