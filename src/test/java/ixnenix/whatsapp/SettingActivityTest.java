/*
 * Tests SettingActivity's terms dialog, its button that follows whether ClikerrrService is
 * enabled, and its press-back-twice exit. The terms answer is kept as PreferenceManager's terms
 * status: empty until accepted, then "on". Later launches show the dialog again only while the
 * status is empty. The service is switched on through Settings.Secure, where the system records
 * enabled accessibility services.
 */
package ixnenix.whatsapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import ixnenix.whatsapp.Activity.FirstWhatsLock;
import ixnenix.whatsapp.Activity.SettingActivity;
import ixnenix.whatsapp.Utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import imolock.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static AlertDialog launchAndGetDialog() {
        Robolectric.buildActivity(SettingActivity.class).setup();
        // The main looper is idled so the dialog has been shown before the latest dialog is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void termsDialogStoresTheAnswerAndShowsUntilAccepted() {
        AlertDialog first = launchAndGetDialog();
        assertTrue(first.isShowing());
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        // Declining closes the dialog and stores nothing, so the next launch must ask again.
        assertEquals("", PreferenceManager.getTermsStatus());

        AlertDialog second = launchAndGetDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("on", PreferenceManager.getTermsStatus());

        // Once the terms are accepted no new dialog is shown, so the latest dialog is still the
        // second one.
        assertSame(second, launchAndGetDialog());
    }

    @Test
    public void buttonFollowsTheAccessibilityService() {
        PreferenceManager.setTermsStatus("on");
        SettingActivity off = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Button button = off.findViewById(R.id.sbtn);
        assertEquals(off.getString(R.string.btn_info_two), button.getText().toString());
        button.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(off).getNextStartedActivity().getAction());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Accessiblity service"));

        // Both the global switch and the service's component name are set. Another service is
        // listed first, so the name has to be found within the colon-separated list and not only
        // as its whole value.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/other.Service:imolock.com/ixnenix.whatsapp.Service.ClikerrrService");
        SettingActivity on = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(on.getString(R.string.btn_info_one), ((Button) on.findViewById(R.id.sbtn)).getText().toString());
        // With the service on, the description text changes too, and the button leads to
        // FirstWhatsLock and closes this screen.
        assertEquals(on.getString(R.string.descr_info), ((TextView) on.findViewById(R.id.stv)).getText().toString());
        on.findViewById(R.id.sbtn).performClick();
        Intent next = shadowOf(on).getNextStartedActivity();
        assertEquals(FirstWhatsLock.class.getName(), next.getComponent().getClassName());
        assertTrue(on.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        PreferenceManager.setTermsStatus("on");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.onBackPressed();
        // The first back press only warns, and the activity stays open.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 2.1 seconds pass, beyond the two-second window, so the next press counts as a first
        // press again, and only the press right after it exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
