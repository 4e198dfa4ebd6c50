/*
 * Accessibility service that detects when a protected chat is opened in one monitored messaging
 * package and launches the WhatsLock PIN screen over it. Window-state events decide whether the
 * foreground activity is the chat activity; while it is, each event's source view tree is walked
 * recursively. Every TextView with the resource id chat_name is compared against the names stored
 * in the reg table of lock.db, and a match starts WhatsLock in a fresh task. The inTargetActivity
 * flag carries state between events, so text-change events are scanned only after a window change
 * has entered the chat activity.
 */
package ixnenix.whatsapp.Service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import ixnenix.whatsapp.Activity.WhatsLock;
import ixnenix.whatsapp.Utils.PreferenceManager;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;

public class ClikerrrService extends AccessibilityService {

    private boolean inTargetActivity;
    private ArrayList<String> allowedActivities;
    SQLiteDatabase database;

    @Override
    protected void onServiceConnected() {
        // Starts from the service's declared info and narrows it at runtime to one package and two
        // event types.
        AccessibilityServiceInfo info = getServiceInfo();
        initAllowedActivities();

        info.packageNames = new String[]{"com.imo.android.imoim"};
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED | AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED;
        // Needed so that nodes carry resource id names; scanNode relies on getViewIdResourceName
        // to find chat_name.
        info.flags = AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS;
        setServiceInfo(info);
    }

    private void initAllowedActivities() {
        allowedActivities = new ArrayList<>();
        allowedActivities.add("com.imo.android.imoim.activities.IMActivity");
        // flattenToShortString shortens a class name that starts with its package name to
        // "package/.Rest", so this form matches the chat activity's component string.
        allowedActivities.add("com.imo.android.imoim/.activities.IMActivity");
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        int eventType = event.getEventType();
        boolean contentChanged = false;

        // Only window-state changes update inTargetActivity; text changes keep whatever the last
        // window change decided.
        if (eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            ComponentName componentName = new ComponentName(
                    event.getPackageName().toString(),
                    event.getClassName().toString()
            );
            Log.d("jdoe", event.getClassName().toString());
            ActivityInfo activityInfo = getActivityInfo(componentName);
            boolean isActivity = activityInfo != null;
            // Windows that are not activities, such as dialogs or menus, fail the lookup and leave
            // inTargetActivity unchanged, so a popup inside the chat does not stop scanning.
            if (isActivity) {
                inTargetActivity = isAllowedActivity(componentName.flattenToShortString());
            }

        } else {
            contentChanged = true;
        }

        if (!inTargetActivity) return;
        String eventText = null;
        switch (event.getEventType()) {
            case AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED:
                eventText = " Text Changed ";
                break;
        }

        eventText = eventText + " CD: " + event.getContentDescription() + " ";

        AccessibilityNodeInfo source = event.getSource();
        if (source == null) {
            return;
        }
        scanNode(source, contentChanged);
    }

    private boolean isAllowedActivity(String activityName) {
        return allowedActivities.contains(activityName);
    }

    /**
     * Returns null instead of throwing when the class is not a registered activity of that
     * package; onAccessibilityEvent uses this as its "not an activity" signal.
     */
    private ActivityInfo getActivityInfo(ComponentName cn) {
        ActivityInfo activityInfo = null;

        try {
            activityInfo = getPackageManager().getActivityInfo(cn, 0);
        } catch (PackageManager.NameNotFoundException e) {

        }

        return activityInfo;
    }

    @Override
    public void onInterrupt() {

    }

    /**
     * Depth-first walk of the node tree; contentChanged is only passed down through the recursion.
     */
    private void scanNode(AccessibilityNodeInfo info, boolean contentChanged) {
        if (info == null) return;
        try {
            CharSequence className = info.getClassName();
            if ("android.widget.TextView".equals(className)) {
                String idName = info.getViewIdResourceName();

                String text = info.getText().toString();
                if (idName != null) {
                    // A resource name such as "package:id/chat_name" becomes "chat_name" by
                    // keeping the part after the slash.
                    idName = idName.split("/")[1];
                }
                String msg = "id: " + idName + ", text:" + info.getText();

                if (!text.equalsIgnoreCase("null")) {
                    if (idName != null) {
                        try {

                            // The database is opened and closed again for every TextView that has
                            // an id, so no connection stays open between events.
                            database = openOrCreateDatabase("lock.db", MODE_PRIVATE, null);
                            Cursor rs = database.rawQuery("select * from reg", null);
                            if (rs != null) {
                                while (rs.moveToNext()) {
                                    // Column index 1 of reg holds the chat name; the comparison
                                    // ignores case, so a stored "Family" matches a title shown as
                                    // "FAMILY".
                                    if (text.equalsIgnoreCase(rs.getString(1)) && idName.equalsIgnoreCase("chat_name")) {
                                        Intent intent = new Intent(this, WhatsLock.class);
                                        // NEW_TASK is required to start an activity from a service
                                        // context; combined with CLEAR_TASK, it replaces any
                                        // earlier lock screen task instead of stacking another
                                        // copy.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        StartAppAd.showAd(getApplicationContext());
                                    } else {
                                        // Runs once for every row that does not match, so with
                                        // several stored names setSingle(false) is written
                                        // repeatedly during one scan.
                                        PreferenceManager.setSingle(false);
                                    }
                                }
                                rs.close();
                            }
                            database.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                Log.d("jdoe", msg);

            }
        } catch (

                Exception e

                )

        {

            // Errors in one node are logged and swallowed; the child loop below still runs, so one
            // bad node does not stop the traversal.
            e.printStackTrace();

        }

        for (
                int i = 0;
                i < info.getChildCount();

                i++)

        {
            AccessibilityNodeInfo child = info.getChild(i);
            if (child != null) {
                scanNode(child, contentChanged);
                // Each child obtained by getChild is recycled after its subtree has been scanned.
                child.recycle();
            }

        }
    }


}
