/*
 * Adds one sticker to a NewTest editor through the sticker list and drives the StickerView with
 * raw touch events at points read back from the sticker, checking dragging, the corner icons,
 * locking and hidden controls. Each test starts from a fresh editor with that one sticker
 * selected, and pixel checks redraw the whole view into a bitmap.
 */
package com.zaldafen.birthdayphotoframes;

import static com.zaldafen.birthdayphotoframes.Steps.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.zaldafen.birthdayphotoframes.Sticker.DrawableSticker;
import com.zaldafen.birthdayphotoframes.Sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** NewTest's StickerView, with the icons that NewTest gives it: delete 0, flip 1, scale 3. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    private StickerView stickers;
    private DrawableSticker sticker;

    @Before
    public void addOneSticker() throws Exception {
        NewTest editor = Robolectric.buildActivity(NewTest.class).setup().get();
        editor.findViewById(R.id.imgSticker).performClick();
        // Tapping the first list item adds its sticker to the view and leaves it selected, which
        // the later tests rely on.
        tapItem(editor.findViewById(R.id.recycler_view), 0);
        stickers = editor.findViewById(R.id.stickerrrr);
        sticker = stickers.getSelectedSticker();
    }

    private float[] center() {
        return sticker.getCenter();
    }

    /** Where the selected sticker's icon at position stands: the sticker's own corner. */
    private float[] corner(int position) {
        float[] corners = sticker.getCorners();
        // getCorners holds x, y pairs, so icon position 3 reads indices 6 and 7.
        return new float[]{corners[2 * position], corners[2 * position + 1]};
    }

    private boolean press(float[] at) {
        return stickers.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, at[0], at[1]));
    }

    private void moveAndRelease(float x, float y) {
        stickers.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y));
        stickers.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
    }

    @Test
    public void aStickerIsAddedAtTheCentreAndDraggedWithItsCentreKeptInside() {
        int side = stickers.getWidth();
        assertArrayEquals(new float[]{side / 2f, stickers.getHeight() / 2f}, center(), 0.5f);

        assertTrue(press(center()));
        moveAndRelease(side / 2f + 30, stickers.getHeight() / 2f + 20);
        assertArrayEquals(new float[]{side / 2f + 30, stickers.getHeight() / 2f + 20}, center(), 0.5f);

        assertTrue(press(center()));
        moveAndRelease(5000, -5000);
        // The drag far off the view stops the centre at the nearest edge, the top right corner
        // (width, 0), so a sticker's centre never leaves the view.
        assertArrayEquals(new float[]{side, 0}, center(), 0.5f);
    }

    @Test
    public void theIconsScaleFlipAndDeleteTheSelectedSticker() {
        float[] start = center();
        float[] scaleCorner = corner(3);
        assertTrue(press(scaleCorner));
        // Moves the scale icon to the point mirrored through it from the centre: with the centre
        // at (100, 100) and the corner at (150, 150), the target is (200, 200), so the corner's
        // distance from the centre doubles from about 70.7 to about 141.4.
        moveAndRelease(2 * scaleCorner[0] - start[0], 2 * scaleCorner[1] - start[1]);
        float[] corner = corner(3);
        assertEquals(2 * Math.hypot(scaleCorner[0] - start[0], scaleCorner[1] - start[1]),
                Math.hypot(corner[0] - start[0], corner[1] - start[1]), 1);
        // Scaling by the icon grows the sticker around its centre, which stays where it was.
        assertArrayEquals(start, center(), 0.5f);

        assertTrue(tap(stickers, corner(1)[0], corner(1)[1]));
        float[] values = new float[9];
        sticker.getMatrix().getValues(values);
        // A flip mirrors the sticker horizontally, which shows as a negative x scale in its
        // matrix.
        assertTrue("mirrored", values[Matrix.MSCALE_X] < 0);

        assertTrue(tap(stickers, corner(0)[0], corner(0)[1]));
        assertNull(stickers.getSelectedSticker());
        // Once the sticker is deleted, a press where it stood finds nothing and is not taken.
        assertFalse("nothing is left to touch", press(start));
    }

    @Test
    public void aTouchOnNoStickerOrOnALockedViewIsNotTaken() {
        // (2, 2) lies outside the centred sticker, so nothing is hit and no selection is made.
        assertFalse(press(new float[]{2, 2}));
        assertNull(stickers.getSelectedSticker());

        stickers.setLocked(true);
        assertFalse(press(center()));
        assertNull(stickers.getSelectedSticker());
    }

    @Test
    public void hiddenControlsDrawNoBorderOrIcons() {
        float[] delete = corner(0);
        float[] topEdge = {center()[0], delete[1]};
        // The delete icon is drawn reddish at its corner, and the border along the top edge is
        // white.
        assertTrue("the delete icon", near(pixel(delete), Color.rgb(220, 30, 30)));
        assertEquals(Color.WHITE, pixel(topEdge));

        stickers.setControlsVisible(false);
        assertEquals(Color.TRANSPARENT, pixel(delete));
        assertEquals(Color.TRANSPARENT, pixel(topEdge));
        // The tap is not asserted, since a hidden icon need not take the touch.
        tap(stickers, delete[0], delete[1]);
        assertNotNull("a hidden delete icon deletes nothing", stickers.getSelectedSticker());
    }

    private int pixel(float[] at) {
        // Redraws the whole view for each pixel read, so every check sees the current state.
        Bitmap bitmap = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) at[0], (int) at[1]);
    }
}
