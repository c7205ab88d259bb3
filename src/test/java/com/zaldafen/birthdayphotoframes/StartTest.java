/*
 * Checks that the app's launch intent opens Main2Activity and that its square and portrait buttons
 * start NewTest and NewTestPortr, comparing class names on the intents the start activity's shadow
 * records, without running the started activities.
 */
package com.zaldafen.birthdayphotoframes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensStartScreenWhoseButtonsOpenTheEditors() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zaldafen.birthdayphotoframes");
        // The launcher is resolved from the manifest by package name, so a change of launcher
        // activity fails here first.
        assertEquals(Main2Activity.class.getName(), launch.getComponent().getClassName());

        Main2Activity start = Robolectric.buildActivity(Main2Activity.class, launch).setup().get();
        start.findViewById(R.id.square).performClick();
        // Each call takes the oldest recorded intent and removes it, so the second assertion sees
        // only what the portrait click started.
        assertEquals(NewTest.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.portrait).performClick();
        assertEquals(NewTestPortr.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
