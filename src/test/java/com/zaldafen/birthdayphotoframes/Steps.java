/*
 * Helpers shared by the editor tests that drive screens as a user would: synthetic touches, taps
 * on list items, gallery results built from temporary PNG files, and waits that run the main
 * looper. The save, back and picker steps depend on state kept across calls on the shadows, such
 * as the queue of started activities, the latest dialog and the latest toast, so the order of
 * calls inside each helper matters.
 */
package com.zaldafen.birthdayphotoframes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zaldafen.birthdayphotoframes.Final.FinalScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** What the tests do as a user would: touches, taps on list items, a photo to pick, waits. */
final class Steps {

    /** Runs the main thread's work until the condition holds; loads and timers run on their own threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checked once before any sleep, so a condition that already holds costs no wait.
        boolean met = condition.getAsBoolean();
        // At most 100 rounds of 50 ms, about five seconds, before the assertion fails.
        for (int i = 0; i < 100 && !met; i++) {
            Thread.sleep(50);
            // Work that other threads post to the main thread only runs here, when the paused main
            // looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /** A press and release at x, y; answers whether the view took the press. */
    static boolean tap(View view, float x, float y) {
        // Only the answer to the down event is returned, because that is the one that decides
        // whether the view takes the gesture.
        boolean taken = view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
        return taken;
    }

    /** Scrolls the list to the item at position and taps its image, once the list has laid it out. */
    static ImageView tapItem(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        // The view holder stays null until the list has laid the item out after the scroll, so it
        // is polled for.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        ImageView image = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgSticker);
        image.performClick();
        return image;
    }

    static boolean shows(ImageView view, int resId) {
        Bitmap expected = BitmapFactory.decodeResource(view.getResources(), resId);
        // Compares pixels, not drawable identity; a drawable that is not a BitmapDrawable throws
        // ClassCastException here.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected);
    }

    /** A one-colour PNG, as a gallery would hand it back. */
    static Uri photo(int color) throws Exception {
        // Each call writes a new temporary file, and the file is never deleted.
        File file = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static int centerColor(String jpegPath) {
        Bitmap saved = BitmapFactory.decodeFile(jpegPath);
        // decodeFile gives null for a missing or unreadable file, which makes this throw rather
        // than return a colour.
        return saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
    }

    static boolean near(int color, int expected) {
        // Each channel may differ by up to 23, which leaves room for JPEG loss: red 230 against an
        // expected 220 passes, 250 does not. Alpha is not compared.
        return Math.abs(Color.red(color) - Color.red(expected)) < 24
                && Math.abs(Color.green(color) - Color.green(expected)) < 24
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 24;
    }

    /** Offers a gallery activity for ACTION_GET_CONTENT on images, as an installed picker would. */
    static void addPicker(String packageName, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = name;
        // Only an intent equal in action and type to this one resolves to the picker, so an editor
        // that asks with another type finds none.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), info);
    }

    /** Answers the chooser with a readable photo, then with a cancel: the photo shows and stays, and nothing is asked. */
    static void pickThenCancel(Activity editor, Intent chooser) throws Exception {
        ImageView photoView = editor.findViewById(R.id.collageView1);
        // Delivered as the result for the chooser intent the editor started, so the editor treats
        // it as the answer to that request.
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo(Color.RED)));
        assertNotNull(photoView.getDrawable());
        // Reading the picked file must not lead to a runtime permission request.
        assertNull(shadowOf(editor).getLastRequestedPermission());
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // A cancel leaves the photo already shown in place.
        assertNotNull(photoView.getDrawable());
    }

    /** Opens the editor at the frame index with a photo, and checks that both show. */
    static <T extends Activity> T openWithFrameAndPhoto(Class<T> editorClass, int index, int frameId) throws Exception {
        // The editor reads this static field while it is created, so it must be set before the
        // build; the editor then sets it back to 0, which the check below relies on.
        FrameIndex.selectedFrame = index;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editorClass).putExtra("image", photo(Color.BLUE));
        T editor = Robolectric.buildActivity(editorClass, intent).setup().get();
        assertTrue(shows(editor.findViewById(R.id.collageBgView), frameId));
        assertEquals(0, FrameIndex.selectedFrame);
        assertNotNull(((ImageView) editor.findViewById(R.id.collageView1)).getDrawable());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.relative).getVisibility());
        return editor;
    }

    /** Saves twice: the first save opens FinalScreen at once, the second after the ad's wait dialog. Answers the first JPEG. */
    static String saveTwice(Activity editor) throws InterruptedException {
        editor.findViewById(R.id.imgSave).performClick();
        String saved = finalScreenPicture(shadowOf(editor).getNextStartedActivity());

        editor.findViewById(R.id.imgSave).performClick();
        // The second save shows a ProgressDialog and starts nothing until the ad flow finishes.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(shadowOf(editor).getNextStartedActivity());
        // A one-element array lets the lambda keep the intent it polled, since a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(editor).getNextStartedActivity()) != null);
        finalScreenPicture(next[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return saved;
    }

    /** With a file in place of the editor's folder, a save and then the ad's save each say so and stay. */
    static void savesFail(Activity editor, String folder) throws Exception {
        // createNewFile returns false when something already has that name, so the folder must not
        // exist yet; the plain file then stands where the editor's save folder would be.
        assertTrue(new File(Environment.getExternalStorageDirectory(), folder).createNewFile());
        for (int i = 0; i < 2; i++) {
            editor.findViewById(R.id.imgSave).performClick();
            // Sleeps so the save work timed off the main thread can finish, then runs what it
            // posted before the toast is read.
            Thread.sleep(1100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(editor).getNextStartedActivity());
            assertEquals(View.VISIBLE, editor.findViewById(R.id.relative).getVisibility());
        }
    }

    /**
     * Checks the intent targets FinalScreen and that its "saved" extra names a file that exists on
     * disk.
     */
    private static String finalScreenPicture(Intent intent) {
        assertEquals(FinalScreen.class.getName(), intent.getComponent().getClassName());
        String saved = intent.getStringExtra("saved");
        assertTrue(new File(saved).isFile());
        return saved;
    }

    /** Back asks in the dialog: No closes it, Yes opens the start screen. */
    static void backNoThenYes(Activity editor) {
        // The first back press must show the dialog instead of leaving, and No must dismiss it
        // without starting anything.
        editor.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        editor.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.Yes).performClick();
        assertEquals(Main2Activity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    private Steps() {
    }
}
