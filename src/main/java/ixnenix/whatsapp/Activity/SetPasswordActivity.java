/*
 * Password and pin form with two modes. When the stored password is empty, the first-setup layout
 * is shown; otherwise the change layout is shown. Each button reads its EditTexts into the string
 * fields and validates them in a fixed order, showing a toast for the first failed check. When all
 * checks pass, it saves the password and pin through PreferenceManager and opens LockMainActivity.
 * onCreate also redirects to NoInternet when offline, offers a shortcut to accessibility settings,
 * asks for PROCESS_OUTGOING_CALLS, and starts the same six-second repeating timer used by the
 * other screens.
 */
package ixnenix.whatsapp.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import ixnenix.whatsapp.Utils.NetworkUtils;
import ixnenix.whatsapp.Utils.NoInternet;
import ixnenix.whatsapp.Utils.PreferenceManager;

import imolock.com.R;

public class SetPasswordActivity extends AppCompatActivity {


    /**
     * setButton saves from the first-setup form, and changeButton saves from the change form.
     */
    Button setButton;
    Button changeButton;
    /**
     * Inputs of the first-setup form: password, confirmation and pin.
     */
    EditText passwordInput;
    EditText confirmInput;
    EditText pinInput;




    /**
     * Inputs of the change form: current password, new password, confirmation and new pin.
     */
    EditText currentInput;
    EditText newPasswordInput;
    EditText confirmNewInput;
    EditText newPinInput;

    /**
     * Only one of these layouts is made visible in onCreate, chosen by whether a password is
     * stored.
     */
    LinearLayout firstSetupLayout;
    LinearLayout changeLayout;



    /**
     * These fields hold the text read by the last button click and are overwritten on every click.
     */
    String passwordText;
    String confirmText;

    String currentText;
    String newPasswordText;
    String confirmNewText;


    String pinText;
    String newPinText;

    Button accessibilityButton;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password);

        setButton=findViewById(R.id.btn);
        changeButton=findViewById(R.id.btnn);


        passwordInput=findViewById(R.id.e1);
        confirmInput=findViewById(R.id.e2);
        pinInput=findViewById(R.id.e3);



        currentInput=findViewById(R.id.e11);
        newPasswordInput=findViewById(R.id.e22);
        confirmNewInput=findViewById(R.id.e33);
        newPinInput=findViewById(R.id.e34);

        firstSetupLayout=findViewById(R.id.l1);
        changeLayout=findViewById(R.id.l2);

        accessibilityButton=findViewById(R.id.sbtn);


        // finish() does not stop onCreate, so the layouts and listeners below are still set up.
        if(!NetworkUtils.isNetworkAvailable(getApplicationContext())){
            startActivity(new Intent(this,NoInternet.class));
            finish();
        }

        // First setup when no password is stored yet, otherwise the change form
        if(PreferenceManager.getPassword().equals(""))
        {

            firstSetupLayout.setVisibility(View.VISIBLE);

        }
        else
        {
            changeLayout.setVisibility(View.VISIBLE);

        }


        // Opens the system accessibility settings and tells the user which service to turn on.
        accessibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));

                Toast.makeText(getBaseContext(),"Go to Setting and on "+NetworkUtils.APP_NAME+" Accessiblity service",Toast.LENGTH_LONG).show();
            }
        });



        // Asked on every creation of this screen. The request itself shows a prompt only when the
        // permission is missing.
        requestCallPermission();


        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passwordText=passwordInput.getText().toString();
                confirmText=confirmInput.getText().toString();
                pinText=pinInput.getText().toString();


                // Checks run in order: empty password, mismatched confirmation, then empty pin.
                // Example: password "abc" with confirmation "abd" shows the mismatch toast, and
                // nothing is saved.
                if(passwordText.equals(""))
                    Toast.makeText(SetPasswordActivity.this,"Plz Type",Toast.LENGTH_SHORT).show();
                else if(!confirmText.equals(passwordText))
                    Toast.makeText(SetPasswordActivity.this,"Plz Type both password same",Toast.LENGTH_SHORT).show();

                else if(pinText.equals(""))
                    Toast.makeText(SetPasswordActivity.this,"Plz Type Pin",Toast.LENGTH_SHORT).show();



                else
                {
                    // Both values are written before LockMainActivity opens, so its empty-password
                    // and empty-pin check passes.
                    PreferenceManager.setPassword(passwordText);
                    PreferenceManager.setPin(pinText);
                    Toast.makeText(SetPasswordActivity.this,"Suucessfully Password Set",Toast.LENGTH_SHORT).show();


                    Intent i=new Intent(SetPasswordActivity.this,LockMainActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });

        setup();

        startTimer();


        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                currentText=currentInput.getText().toString();
                newPasswordText=newPasswordInput.getText().toString();
                confirmNewText=confirmNewInput.getText().toString();
                newPinText=newPinInput.getText().toString();


                // Checks run in order: empty current password, wrong current password, empty new
                // password, empty new pin, then mismatched confirmation. Example: the correct
                // current password, new "1234", confirmation "1234" and an empty pin stops at "Plz
                // Type new Pin".
                if(currentText.equals(""))
                    Toast.makeText(SetPasswordActivity.this,"Plz Type",Toast.LENGTH_SHORT).show();
                else if(!currentText.equals(PreferenceManager.getPassword()))
                    Toast.makeText(SetPasswordActivity.this,"Plz Type Valid Current Password",Toast.LENGTH_SHORT).show();

                else if(newPasswordText.equals(""))
                    Toast.makeText(SetPasswordActivity.this,"Plz Type new Password",Toast.LENGTH_SHORT).show();


                else if(newPinText.equals(""))
                    Toast.makeText(SetPasswordActivity.this,"Plz Type new Pin",Toast.LENGTH_SHORT).show();


                else if(!newPasswordText.equals(confirmNewText))
                    Toast.makeText(SetPasswordActivity.this,"Plz Type both password same",Toast.LENGTH_SHORT).show();

                else
                {
                    // The new values replace the stored ones, and the pin pad in FirstWhatsLock
                    // compares against this password from then on.
                    PreferenceManager.setPassword(newPasswordText);
                    PreferenceManager.setPin(newPinText);
                    Toast.makeText(SetPasswordActivity.this,"Suucessfully Password Set",Toast.LENGTH_SHORT).show();

                    Intent i=new Intent(SetPasswordActivity.this,LockMainActivity.class);
                    startActivity(i);
                    finish();
                }




            }
        });

    }

    /**
     * Runtime permission requests exist only from API 23 (M) onward, so the request is made only
     * on those versions and only while the permission is not granted. Request code 76 is matched
     * in onRequestPermissionsResult.
     */
    private void requestCallPermission() {

        if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.PROCESS_OUTGOING_CALLS)
                != PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            requestPermissions(new String[]{android.Manifest.permission.PROCESS_OUTGOING_CALLS}, 76);


        }



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // grantResults can be empty when the request is interrupted, so it is checked before index
        // 0 is read.
        if (requestCode == 76 && grantResults.length > 0) {
            int results = grantResults[0];
        }
    }



    private void setup() {
    }





    boolean running=true;
    CountDownTimer refreshTimer=null;



    // Restarts itself every time it finishes
    void startTimer(){

        // Six-second repeating countdown. refresh is skipped while running is false, from a pause
        // until the next resume.
        stopTimer();
        // The timer lasts 6000 ms with 1000 ms ticks, and onTick is empty. Cancelling first in
        // startTimer keeps a single timer alive across onCreate and onResume.
        refreshTimer=new CountDownTimer(6000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if(running)
                    refresh();
                refreshTimer.start();
            }
        };
        refreshTimer.start();
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopTimer();
        running=false;


    }


    /**
     * The null check lets stopTimer run before any timer has been created.
     */
    void stopTimer(){
        if(refreshTimer!=null)
            refreshTimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTimer();
        running=false;


    }

    @Override
    protected void onResume() {
        super.onResume();
        running=true;
        startTimer();

    }


    public void refresh(){

    }

}
