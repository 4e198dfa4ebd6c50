/*
 * Tests the two pin-pad screens: FirstWhatsLock, which guards the list of locked names, and
 * WhatsLock, which guards a chat. type presses pad keys by matching each child's label to a digit,
 * so the tests rely only on the digits the pad shows. Outcomes are read from the activities each
 * screen starts, from whether it is finishing, and from stored preferences.
 */
package ixnenix.whatsapp;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import ixnenix.whatsapp.Activity.FirstWhatsLock;
import ixnenix.whatsapp.Activity.LockMainActivity;
import ixnenix.whatsapp.Activity.WhatsLock;
import ixnenix.whatsapp.Utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import imolock.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PinScreensTest {

    /** Taps the pin pad's keys, as a person would. */
    private static void type(Activity activity, String digits) {
        ViewGroup pad = activity.findViewById(R.id.pin_lock_view);
        // Every child whose text equals the digit is clicked, so a digit missing from the pad is
        // skipped without error, and a duplicated label would be pressed twice.
        for (char digit : digits.toCharArray())
            for (int i = 0; i < pad.getChildCount(); i++)
                if (((TextView) pad.getChildAt(i)).getText().toString().equals(String.valueOf(digit)))
                    pad.getChildAt(i).performClick();
    }

    @Test
    public void listPinOpensTheListOnlyForTheStoredPassword() {
        // With no password stored, the screen opens the list at once without showing the pad.
        FirstWhatsLock open = Robolectric.buildActivity(FirstWhatsLock.class).setup().get();
        assertEquals(LockMainActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
        // Started intents are recorded application-wide, so this one is cleared to keep the
        // assertNull below from seeing it.
        shadowOf(open).clearNextStartedActivities();

        PreferenceManager.setPassword("1234");
        FirstWhatsLock right = Robolectric.buildActivity(FirstWhatsLock.class).setup().get();
        assertNull(shadowOf(right).getNextStartedActivity());
        type(right, "1234");
        assertEquals(LockMainActivity.class.getName(), shadowOf(right).getNextStartedActivity().getComponent().getClassName());
        assertTrue(right.isFinishing());

        FirstWhatsLock wrong = Robolectric.buildActivity(FirstWhatsLock.class).setup().get();
        // Three digits of a wrong four-digit code keep the screen open. The fourth completes it,
        // and the mismatch closes the screen without opening the list.
        type(wrong, "123");
        assertFalse(wrong.isFinishing());
        type(wrong, "5");
        assertTrue(wrong.isFinishing());
        assertNull(shadowOf(wrong).getNextStartedActivity());

        FirstWhatsLock help = Robolectric.buildActivity(FirstWhatsLock.class).setup().get();
        help.findViewById(R.id.fp).performClick();
        // Idling the main looper runs any posted work before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Now Dial Your Pin Number and Get Password",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void chatLockWrongPinClearsSingleAndCloses() {
        PreferenceManager.setPassword("1234");
        // single starts true so that the test can see the wrong pin turn it off.
        PreferenceManager.setSingle(true);
        WhatsLock lock = Robolectric.buildActivity(WhatsLock.class).setup().get();
        type(lock, "4321");
        assertTrue(lock.isFinishing());
        // The value is read straight from the preferences file; the default of true makes a
        // missing key fail the assertion.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ZAROORI", Context.MODE_PRIVATE)
                .getBoolean("single", true));
    }
}
