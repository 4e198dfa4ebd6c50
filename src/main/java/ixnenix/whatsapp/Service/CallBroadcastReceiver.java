/*
 * Watches outgoing calls and phone-state changes. If the dialed number of an outgoing call matches
 * the stored PIN, a toast displays the saved password; this is the recovery route the lock
 * screen's help dialog mentions. Phone-state intents are translated to TelephonyManager call-state
 * codes and passed to handleCallState. That method drops repeats and remembers the last state in a
 * static field shared by every receiver instance in the process.
 */
package ixnenix.whatsapp.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import ixnenix.whatsapp.Utils.PreferenceManager;

public class CallBroadcastReceiver extends BroadcastReceiver {

    private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;
    public static boolean isCallActive = false;
    static boolean callEnded = false, callAnswered = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("CallRecorder", "CallBroadcastReceiver::onReceive got Intent: " + intent.toString());
        // Any action other than the outgoing-call one is treated as a phone-state broadcast.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            final String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            // Case-insensitive match on the raw dialed string, so the number must be dialed
            // exactly as stored, with no extra digits or separators.
            if (phoneNumber.equalsIgnoreCase(PreferenceManager.getPin())) {
Toast.makeText(context,"Your Password: "+PreferenceManager.getPassword(),Toast.LENGTH_SHORT).show();

            }

            Log.d("CallRecorder", "CallBroadcastReceiver intent has EXTRA_PHONE_NUMBER: " + phoneNumber);
        } else {
            String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String incomingNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // Starts at 0, the value of CALL_STATE_IDLE, so an unrecognised state string is
            // handled as idle.
            int newState = 0;
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                newState = TelephonyManager.CALL_STATE_IDLE;
            } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                newState = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                newState = TelephonyManager.CALL_STATE_RINGING;
            }

            handleCallState(context, newState, incomingNumber);
            return;
        }
    }

    public void handleCallState(Context context, int newState, String incomingNumber) {
        // Duplicate broadcasts for the same state are ignored, for example a second RINGING while
        // already ringing.
        if (lastCallState == newState)
            return;

        switch (newState) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (lastCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
                }
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {
                } else if (lastCallState == TelephonyManager.CALL_STATE_IDLE) {
                }
                break;
        }


        // Updated after the switch so the branches can compare against the previous state.
        lastCallState = newState;
    }
}
