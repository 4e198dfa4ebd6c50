/*
 * Tests ClikerrrService, the accessibility service that watches IMO's windows, and the
 * outgoing-call handling that toasts the password. connect plays the system's part so that
 * onServiceConnected can configure the service's info. window builds a fake window-change event
 * whose node tree carries a chat_name TextView. The first test feeds windows that differ in
 * activity and chat name and checks that only a stored name in the chat activity starts WhatsLock;
 * the second sends call broadcasts and reads the toast.
 */
package ixnenix.whatsapp;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.accessibilityservice.IAccessibilityServiceConnection;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityInteractionClient;
import android.view.accessibility.AccessibilityNodeInfo;

import ixnenix.whatsapp.Activity.WhatsLock;
import ixnenix.whatsapp.Service.ClikerrrService;
import ixnenix.whatsapp.Utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * Package of the watched app, used as the event's package, as the prefix of the activity class
     * and as the prefix of the view id.
     */
    private static final String IMO = "com.imo.android.imoim";

    /** The system's part: binds the service and hands it its info through the connection. */
    private static ClikerrrService connect() {
        ClikerrrService service = Robolectric.setupService(ClikerrrService.class);
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // The proxy answers getServiceInfo with info and every other call with null. The assertion
        // below can pass only if the service sets fields on the object it gets back from
        // getServiceInfo.
        AccessibilityInteractionClient.addConnection(7, (IAccessibilityServiceConnection) Proxy.newProxyInstance(
                IAccessibilityServiceConnection.class.getClassLoader(), new Class<?>[]{IAccessibilityServiceConnection.class},
                (proxy, method, args) -> method.getName().equals("getServiceInfo") ? info : null), false);
        // Gives the service the same id, 7, under which the connection was registered with the
        // client, so the service's calls reach the proxy.
        ReflectionHelpers.setField(service, "mConnectionId", 7);
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        assertEquals(IMO, info.packageNames[0]);
        return service;
    }

    /** A window of IMO's whose layout holds a TextView chat_name with the given text. */
    private static AccessibilityEvent window(String activity, String chatName) {
        // The activity is registered with the package manager so that a lookup of the event's
        // class name as an activity of IMO succeeds.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName(IMO, IMO + activity));
        AccessibilityNodeInfo title = AccessibilityNodeInfo.obtain();
        title.setClassName("android.widget.TextView");
        title.setViewIdResourceName(IMO + ":id/chat_name");
        title.setText(chatName);
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setClassName("android.widget.FrameLayout");
        shadowOf(root).addChild(title);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(IMO);
        event.setClassName(IMO + activity);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
        return event;
    }

    @Test
    public void storedChatNameInImoChatOpensTheLock() {
        LockMainActivityTest.store("Alice");
        ClikerrrService service = connect();

        // Bob is not stored, and Alice in the Home activity is not in a chat, so neither window
        // may start the lock.
        service.onAccessibilityEvent(window(".activities.IMActivity", "Bob"));
        service.onAccessibilityEvent(window(".activities.Home", "Alice"));
        assertNull(shadowOf(service).getNextStartedActivity());
        // The service's database handle must be closed after events are handled, not left open
        // between windows.
        assertFalse(((SQLiteDatabase) ReflectionHelpers.getField(service, "database")).isOpen());

        service.onAccessibilityEvent(window(".activities.IMActivity", "Alice"));
        Intent lock = shadowOf(service).getNextStartedActivity();
        assertEquals(WhatsLock.class.getName(), lock.getComponent().getClassName());
        // An activity started from a service, which has no task of its own, needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building WhatsLock from this intent checks that the screen opens from the service's
        // start.
        Robolectric.buildActivity(WhatsLock.class, lock).setup();
    }

    @Test
    public void dialingThePinToastsThePassword() {
        PreferenceManager.setPin("1234");
        PreferenceManager.setPassword("5678");
        Context context = RuntimeEnvironment.getApplication();

        // A number other than the pin, followed by an off-hook state change, must show no toast.
        context.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550101"));
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // Dialing exactly the stored pin must toast the stored password. The looper is idled so
        // the broadcast is delivered before the toast is read.
        context.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "1234"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your Password: 5678", ShadowToast.getTextOfLatestToast());
    }
}
