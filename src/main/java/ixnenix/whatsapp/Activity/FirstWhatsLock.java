/*
 * Shows a full-screen four-digit pin pad and opens LockMainActivity when the entered pin equals
 * the password from PreferenceManager. A wrong pin only closes the screen. When the stored
 * password is the empty string, both onCreate and onResume skip the pad and go straight to
 * LockMainActivity. A repeating six-second CountDownTimer is started in onCreate and onResume and
 * cancelled in onPause and onDestroy, and the running flag follows the same lifecycle calls.
 */
package ixnenix.whatsapp.Activity;

import android.content.DialogInterface;
import android.content.Intent;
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

import imolock.com.R;

public class FirstWhatsLock extends AppCompatActivity {

    private PinLockView pinLockView;
    private IndicatorDots indicatorDots;





    /**
     * Attached to the pin view in onCreate. onComplete fires once as many digits as setPinLength
     * allows have been entered; onEmpty and onPinChange only log.
     */
    private PinLockListener pinListener = new PinLockListener() {

        @Override public void onComplete(String pin) {
            Log.d("PinLockView", "Pin complete");
            // Unlocks only when the entered pin matches the stored password
            if(PreferenceManager.getPassword().equals(pin))
            {
                Intent i=new Intent(FirstWhatsLock.this,LockMainActivity.class);
                startActivity(i);
                finish();
            }
            else
            {

                // A wrong pin closes this screen without opening the list and without any message.
                finish();
            }
        }

        @Override public void onEmpty() {
            Log.d("PinLockView", "Pin empty");
        }

        @Override public void onPinChange(int pinLength, String intermediatePin) {
            Log.d("PinLockView", "Pin changed, new length " + pinLength);
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to be called before setContentView, or the title bar is not
        // removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_pinlock);
        NetworkUtils.isNetworkAvailable(getApplicationContext());


        // An empty stored password means none has been set, so the pad is bypassed. finish() only
        // schedules the close, so the rest of onCreate still runs and wires up the views.
        if(PreferenceManager.getPassword().equals("")) {
            Intent intent=new Intent(this,LockMainActivity.class);
            startActivity(intent);
            finish();
        }

        pinLockView = findViewById(R.id.pin_lock_view);
        indicatorDots = findViewById(R.id.indicator_dots);


        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(pinListener);

        // onComplete always receives exactly four digits, so only a four-character stored password
        // can match in the listener.
        pinLockView.setPinLength(4);
        pinLockView.setTextColor(ContextCompat.getColor(this,R.color.white));

        indicatorDots.setIndicatorType(2);

        final TextView forgot=findViewById(R.id.fp);



        // The forgot label only opens a help dialog and does not change any stored state.
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPasswordDialog();
            }
        });




        startTimer();

    }

    @Override
    protected void onResume() {
        super.onResume();


        if(PreferenceManager.getPassword().equals("")) {
            Intent intent=new Intent(this,LockMainActivity.class);
            startActivity(intent);
            finish();
        }


        running=true;
        startTimer();


    }

    /**
     * Shows a dismiss-only alert whose message tells the user to dial the pin to get the password.
     */
    void showForgotPasswordDialog(){

        new AlertDialog.Builder(this).
                setTitle("Forgot Password Help")

                .setMessage("Now Dial Your Pin Number and Get Password")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })


                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopTimer();
        running=false;


    }







    boolean running=true;
    CountDownTimer recheckTimer=null;


    // Restarts itself every time it finishes
    void startTimer(){

        // Cancelling first means that calls from both onCreate and onResume leave only one live
        // timer, not two cycling in parallel.
        stopTimer();
        // The timer runs 6000 ms with ticks every 1000 ms. onTick is empty, so only onFinish has
        // an effect.
        recheckTimer=new CountDownTimer(6000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if(running){

                }
                recheckTimer.start();
            }
        };
        recheckTimer.start();
    }


    /**
     * The null check covers calls made before any timer exists, such as the first stopTimer inside
     * startTimer.
     */
    void stopTimer(){
        if(recheckTimer!=null)
            recheckTimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTimer();
        // running is cleared here and in onDestroy, and onResume sets it back to true.
        running=false;


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
