/*
 * Drives the square editor's photo through its parent with real motion events and checks the
 * translation and scale the photo ends up with.
 */
package com.zaldafen.birthdayphotoframes;

import static com.zaldafen.birthdayphotoframes.Steps.touch;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTouchListenerTest {

    /**
     * Builds a two-pointer event with ids 0 and 1 on one horizontal line, so the spacing is just
     * the gap between x0 and x1.
     */
    private static MotionEvent twoFingers(int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = y;
        }
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The touches go to the photo area as the screen hands them on: past the stickers and the frame to the photo. */
    @Test
    public void oneFingerDragsThePhotoAndTwoFingersPinchZoomIt() {
        NewTest editor = Robolectric.buildActivity(NewTest.class).setup().get();
        View photo = editor.findViewById(R.id.collageView1);
        ViewGroup area = (ViewGroup) photo.getParent();

        area.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 70));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 70));
        // The drag from (50, 50) to (80, 70) moves the photo by the raw difference, 30 and 20.
        assertEquals(30, photo.getTranslationX(), 0.01);
        assertEquals(20, photo.getTranslationY(), 0.01);

        area.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 150));
        // The second pointer goes down at index 1, 100 px from the first, so the pinch starts at
        // spacing 100 and scale 1.
        area.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 250, 150));
        area.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 300, 150));
        // The fingers are now 200 apart: 1 × 200 / 100 = 2.
        assertEquals(2, photo.getScaleX(), 0.01);
        // With the view already at scale 2, the same fingers are 100 apart in its own coordinates;
        // spacing multiplies back by 2, so the zoom stays at 2 instead of dropping.
        area.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 300, 150));
        assertEquals("the same fingers keep the same zoom", 2, photo.getScaleY(), 0.01);
        // The pinch leaves the earlier drag untouched.
        assertEquals(30, photo.getTranslationX(), 0.01);
    }
}
