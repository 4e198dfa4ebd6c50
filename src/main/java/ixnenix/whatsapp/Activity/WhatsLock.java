/*
 * Full-screen PIN entry screen shown over a locked chat. A four-digit PinLockView reports
 * completion to pinListener. The listener compares the entry with the stored password, records the
 * result through PreferenceManager.setSingle and closes the screen. While the activity is in the
 * foreground, a self-restarting six-second timer calls lockScreen; onPause and onDestroy stop it
 * and onResume starts it again. A "forgot password" link opens a dialog that points the user to
 * the dialing route handled by CallBroadcastReceiver.
 */
package ixnenix.whatsapp.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import ixnenix.whatsapp.Utils.NetworkUtils;
import ixnenix.whatsapp.Utils.PreferenceManager;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.startapp.android.publish.adsCommon.StartAppAd;

import imolock.com.R;

public class WhatsLock extends AppCompatActivity {
    private PinLockView pinLockView;
    private IndicatorDots indicatorDots;

    /**
     * Receives PIN events from pinLockView; only onComplete acts, and the other two callbacks just
     * log.
     */
    private PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            Log.d("PinLockView", "Pin complete");
            // Correct PIN: records success, closes the screen and then ends the whole process with
            // System.exit(0), so nothing in this app keeps running afterwards.
            if (PreferenceManager.getPassword().equals(pin)) {
                lockScreen();
                PreferenceManager.setSingle(true);
                finish();
                System.exit(0);
            } else {
                // Wrong PIN: an interstitial ad is shown, failure is recorded and the screen is
                // closed without exiting the process.
                StartAppAd.showAd(getApplicationContext());
                lockScreen();
                PreferenceManager.setSingle(false);
                finish();
            }
        }

        @Override
        public void onEmpty() {
            Log.d("PinLockView", "Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            Log.d("PinLockView", "Pin changed, new length " + pinLength);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main_pinlock);
        NetworkUtils.isNetworkAvailable(getApplicationContext());
        pinLockView = findViewById(R.id.pin_lock_view);
        indicatorDots = findViewById(R.id.indicator_dots);

        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(pinListener);

        TextView fp = findViewById(R.id.fp);
        fp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showForgotPasswordDialog();
            }
        });
        // With length 4, onComplete fires as soon as the fourth digit is entered.
        pinLockView.setPinLength(4);
        pinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));

        indicatorDots.setIndicatorType(2);

        setupViews();
        startTimer();

    }

    void showForgotPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Forgot Password Help");
        // Refers the user to dialing the PIN as a phone number; CallBroadcastReceiver answers such
        // an outgoing call with a toast that shows the password.
        builder.setMessage("Now Dial Your Pin Number and Get Password");

        builder.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                });
        builder.setIcon(android.R.drawable.ic_dialog_alert);


        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Gates the timer's lockScreen call; it is true only between onResume and onPause.
     */
    boolean active = true;

    void startTimer() {
        // Cancelling first means repeated calls never leave two timers running.
        cancelTimer();
        // Six seconds in total with one-second ticks; the ticks do nothing and only onFinish
        // matters.
        lockTimer = new CountDownTimer(6000, 1000) {
            public void onTick(long millisUntilFinished) {


            }

            public void onFinish() {
                if (active) {
                    lockScreen();
                }
                // Restarting from onFinish makes the timer repeat every six seconds until
                // cancelTimer runs.
                lockTimer.start();
            }
        }.start();
    }

    void cancelTimer() {
        if (lockTimer != null)
            lockTimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();

        cancelTimer();
        active = false;

    }

    @Override
    protected void onResume() {
        super.onResume();

        active = true;
        startTimer();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        cancelTimer();
        active = false;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        lockScreen();
    }

    private void setupViews() {


    }

    public void lockScreen() {


    }

    /**
     * Declared after the methods that use it, but as an instance field it is already null before
     * onCreate runs.
     */
    CountDownTimer lockTimer = null;

}
