/*
 * Tests SetPasswordActivity in its two modes: first setup when no password is stored, and change
 * when one is. submit fills the listed fields in order, presses the given button and returns the
 * latest toast, so each check reads the message for the first rule the form breaks.
 * assertOpensListWith checks the stored values and the hand-off to LockMainActivity. The third
 * test covers the call permission request and the accessibility settings button.
 */
package ixnenix.whatsapp;

import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import ixnenix.whatsapp.Activity.LockMainActivity;
import ixnenix.whatsapp.Activity.SetPasswordActivity;
import ixnenix.whatsapp.Utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import imolock.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {

    /** Opens the screen; the permission request it starts is left aside. */
    private static SetPasswordActivity launch() {
        SetPasswordActivity activity = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        // Clearing the recorded intents means later reads of the next started activity see only
        // what the tests' clicks cause.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** Fills the fields in order and presses the button; returns the toast it shows. */
    private static String submit(SetPasswordActivity activity, int button, int[] fields, String... values) {
        // fields and values are paired by index, so values must hold at least as many entries as
        // fields.
        for (int i = 0; i < fields.length; i++)
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        activity.findViewById(button).performClick();
        // Toasts are not cleared between calls, so a press that shows no toast would return the
        // previous message.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void assertOpensListWith(SetPasswordActivity activity, String password, String pin) {
        assertEquals(password, PreferenceManager.getPassword());
        assertEquals(pin, PreferenceManager.getPin());
        assertEquals(LockMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstSetupChecksInOrderThenStores() {
        SetPasswordActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.l1).getVisibility());
        int[] form = {R.id.e1, R.id.e2, R.id.e3};
        // The rules are checked in order: empty passwords, then a mismatch, then an empty pin.
        // Each form breaks one rule while passing every rule checked before it.
        assertEquals("Plz Type", submit(activity, R.id.btn, form, "", "", "5555"));
        assertEquals("Plz Type both password same", submit(activity, R.id.btn, form, "1234", "1235", "5555"));
        assertEquals("Plz Type Pin", submit(activity, R.id.btn, form, "1234", "1234", ""));
        // After three refused forms, nothing has been stored and no screen has been started.
        assertEquals("", PreferenceManager.getPassword());
        assertEquals("", PreferenceManager.getPin());
        assertNull(shadowOf(activity).getNextStartedActivity());

        submit(activity, R.id.btn, form, "1234", "1234", "5555");
        assertOpensListWith(activity, "1234", "5555");
    }

    @Test
    public void changeChecksCurrentPasswordThenNewFields() {
        PreferenceManager.setPassword("1234");
        PreferenceManager.setPin("5555");
        SetPasswordActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.l2).getVisibility());
        int[] form = {R.id.e11, R.id.e22, R.id.e33, R.id.e34};
        // The current password must be given and must equal the stored 1234 before the new
        // password, the new pin and the match between the two password fields are checked.
        assertEquals("Plz Type", submit(activity, R.id.btnn, form, "", "4321", "4321", "7777"));
        assertEquals("Plz Type Valid Current Password", submit(activity, R.id.btnn, form, "9999", "4321", "4321", "7777"));
        assertEquals("Plz Type new Password", submit(activity, R.id.btnn, form, "1234", "", "", "7777"));
        assertEquals("Plz Type new Pin", submit(activity, R.id.btnn, form, "1234", "4321", "4321", ""));
        assertEquals("Plz Type both password same", submit(activity, R.id.btnn, form, "1234", "4321", "4320", "7777"));
        // None of the refused forms changed the stored values.
        assertEquals("1234", PreferenceManager.getPassword());
        assertEquals("5555", PreferenceManager.getPin());

        submit(activity, R.id.btnn, form, "1234", "4321", "4321", "7777");
        assertOpensListWith(activity, "4321", "7777");
    }

    @Test
    public void asksForCallPermissionAndOpensAccessibilitySettings() {
        SetPasswordActivity activity = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 76 is the request code this screen uses for PROCESS_OUTGOING_CALLS, distinct from the
        // picker's 77.
        assertEquals(76, request.requestCode);
        assertEquals(android.Manifest.permission.PROCESS_OUTGOING_CALLS, request.requestedPermissions[0]);
        // A request cut short, as by a rotation, comes back with no results.
        activity.onRequestPermissionsResult(76, new String[0], new int[0]);
        // After the empty result, the screen must still work: the button opens accessibility
        // settings and shows a guiding toast.
        activity.findViewById(R.id.sbtn).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Go to Setting"));
    }
}
