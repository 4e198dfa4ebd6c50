/*
 * Robolectric tests of LockMainActivity, the list of locked names kept in lock.db's reg table, and
 * of the contact picker that feeds it. setUp stores a password and a pin before every test,
 * because the screen hands off to SetPasswordActivity when the pin is empty. Rows are seeded
 * directly with store, through the menu dialog with addByDialog, or by picking from the Contacts
 * provider. Each check reads the list back through shown, and often relaunches the screen to prove
 * the change reached the database.
 */
package ixnenix.whatsapp;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ixnenix.whatsapp.Activity.LockMainActivity;
import ixnenix.whatsapp.Activity.SetPasswordActivity;
import ixnenix.whatsapp.Utils.NoInternet;
import ixnenix.whatsapp.Utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import imolock.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockMainActivityTest {

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application and fresh preferences, so these values
        // must be set again before every test.
        PreferenceManager.setPassword("1234");
        PreferenceManager.setPin("5555");
    }

    private static LockMainActivity launch() {
        // setup() drives create, start, resume and visible, so by the time it returns, onCreate's
        // database read and any hand-off have already run.
        return Robolectric.buildActivity(LockMainActivity.class).setup().get();
    }

    private static List<String> shown(ListView list) {
        List<String> names = new ArrayList<>();
        // Each row is rendered through the adapter and its R.id.textView is read, so the names are
        // the ones the rows show, in adapter order.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView)).getText().toString());
        return names;
    }

    /** Stores a conversation name in lock.db's reg, as the app's add dialog does. */
    static void store(String name) {
        // Uses the application context, so this is the same lock.db the activities open; the
        // create statement matches MainActivity's, so the insert also works on a fresh database.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("lock.db", Context.MODE_PRIVATE, null);
        db.execSQL("create table if not exists reg(id integer primary key autoincrement,name text)");
        db.execSQL("insert into reg(name) values(?)", new Object[]{name});
    }

    private static void addByDialog(LockMainActivity activity, String name) {
        shadowOf(activity).clickMenuItem(R.id.m3);
        // The dialog is taken as the latest one shown, so the menu click just before must be what
        // opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.de1)).setText(name);
        dialog.findViewById(R.id.dbtn).performClick();
    }

    @Test
    public void listsStoredRowsWithAvatarsAndHandsOffWhenNotReady() {
        store("Alice");
        ListView list = launch().findViewById(R.id.dlv);
        assertEquals(List.of("Alice"), shown(list));
        // A null drawable would mean the row's avatar image was never set.
        assertNotNull(((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.imageView)).getDrawable());

        // An empty pin marks setup as unfinished: a launch must now start SetPasswordActivity and
        // finish this screen.
        PreferenceManager.setPin("");
        LockMainActivity noPin = launch();
        assertEquals(SetPasswordActivity.class.getName(), shadowOf(noPin).getNextStartedActivity().getComponent().getClassName());
        assertTrue(noPin.isFinishing());
    }

    @Test
    public void withoutNetworkOpensNoInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Types 0 and 1 are ConnectivityManager's TYPE_MOBILE and TYPE_WIFI. Both are marked
        // disconnected, so no network type reports a connection.
        for (int type = 0; type <= 1; type++)
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        LockMainActivity activity = launch();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoInternet.class.getName(), next.getComponent().getClassName());
        // NoInternet is built from the very intent LockMainActivity sent, so any extras on that
        // intent reach it.
        NoInternet noInternet = Robolectric.buildActivity(NoInternet.class, next).setup().get();
        assertTrue(((TextView) noInternet.findViewById(R.id.textView)).getText().toString().contains("No Internet"));
    }

    @Test
    public void addDialogStoresTypedNamesAndRejectsEmpty() {
        LockMainActivity activity = launch();
        addByDialog(activity, "Alice");
        addByDialog(activity, "Bob");
        // An empty name must be refused with the toast below and must add no row.
        addByDialog(activity, "");
        assertEquals("Plz Fill", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Alice", "Bob"), shown(activity.findViewById(R.id.dlv)));
        // Relaunching reads reg again, proving both names were written to the database and not
        // only added to the adapter.
        assertEquals(List.of("Alice", "Bob"), shown(launch().findViewById(R.id.dlv)));
    }

    @Test
    public void longPressDeletesThatRowOnly() {
        store("Alice");
        store("Bob");
        ListView list = launch().findViewById(R.id.dlv);
        // A plain tap must not delete anything; it only shows the hint toast.
        list.performItemClick(null, 0, 0);
        assertEquals("Long Press to Delete", ShadowToast.getTextOfLatestToast());
        // Long-pressing position 0 removes Alice, both from the shown list and from reg, as the
        // relaunch below checks.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(List.of("Bob"), shown(list));
        assertEquals(List.of("Bob"), shown(launch().findViewById(R.id.dlv)));
    }

    @Test
    public void menuOpensPasswordChangeAndShare() {
        LockMainActivity activity = launch();
        // Each read of the next started activity also removes it from the queue, so the later read
        // sees only the share intent.
        shadowOf(activity).clickMenuItem(R.id.m1);
        assertEquals(SetPasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.m2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text is carried on the intent wrapped in the chooser's EXTRA_INTENT, not on
        // the chooser itself.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("Chat Lock\nhttps://play.google.com/store/apps/details?id=imolock.com", text);
    }

    /** The phone's contacts, as the contacts provider serves them. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, selection and sort order and always serves Alice, then Bob. Each
         * projected column gets the number if it is NUMBER and the name otherwise, so the picker's
         * projection of DISPLAY_NAME and NUMBER yields the name, then the number.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] contact : new String[][]{{"Alice", "555-0101"}, {"Bob", "555-0202"}}) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++)
                    row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? contact[1] : contact[0];
                cursor.addRow(row);
            }
            return cursor;
        }
        /**
         * Type lookups and writes report nothing and change nothing; the picker only reads.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickedContactIsStoredAndListed() {
        // Registered under ContactsContract.AUTHORITY, so the Phone CONTENT_URI the picker queries
        // resolves to Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        LockMainActivity list = launch();
        // The intent the button starts is reused to build the picker, just as the app opens it.
        list.findViewById(R.id.fab).performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        MainActivity picker = Robolectric.buildActivity(MainActivity.class, pick).setup().get();
        // The permission is not held yet, so the picker must have asked for it and loaded nothing.
        assertEquals(android.Manifest.permission.READ_CONTACTS, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // The grant is recorded first, then the callback is called by hand with code 77 and result
        // 0, which is PERMISSION_GRANTED, as the system would do after the user accepts.
        picker.onRequestPermissionsResult(77, new String[]{android.Manifest.permission.READ_CONTACTS}, new int[]{0});

        ListView contacts = picker.findViewById(R.id.list);
        assertEquals(List.of("Alice", "Bob"), shown(contacts));
        ((EditText) picker.findViewById(R.id.search)).setText("0202");
        assertEquals(List.of("Bob"), shown(contacts));
        // Position 0 of the filtered list is Bob, so Bob, not Alice, must be stored.
        contacts.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        Intent back = shadowOf(picker).getNextStartedActivity();
        assertEquals(LockMainActivity.class.getName(), back.getComponent().getClassName());
        // The list built from the returned intent reads reg again and shows only Bob.
        assertEquals(List.of("Bob"), shown(Robolectric.buildActivity(LockMainActivity.class, back).setup().get().findViewById(R.id.dlv)));
    }
}
