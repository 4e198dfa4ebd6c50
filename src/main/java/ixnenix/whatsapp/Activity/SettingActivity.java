/*
 * Status screen that checks whether ClikerrrService is among the enabled accessibility services.
 * When it is, the button and status text use black text; when it is not, the text is red. onCreate
 * sets these labels only after the terms have been accepted, otherwise it shows the terms dialog.
 * onResume sets the labels every time. The button opens FirstWhatsLock and shows an ad when the
 * service is on, or opens accessibility settings when it is off. Back requires two presses within
 * two seconds to exit.
 */
package ixnenix.whatsapp.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ixnenix.whatsapp.Service.ClikerrrService;
import ixnenix.whatsapp.Utils.NetworkUtils;
import ixnenix.whatsapp.Utils.PreferenceManager;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import imolock.com.R;

public class SettingActivity extends AppCompatActivity {


    /**
     * Log tag used when the accessibility setting cannot be read.
     */
    public static String TAG="my";


    TextView statusText;
    Button actionButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartAppSDK.init(this, getString(R.string.start_app_aduint), true);

        setContentView(R.layout.activity_setting);

        statusText=findViewById(R.id.stv);
        actionButton=findViewById(R.id.sbtn);






        // Only the stored value "on" counts as accepted. onResume always follows onCreate, so the
        // labels get set even when the terms dialog is shown instead.
        if(PreferenceManager.getTermsStatus().equals("on"))
        {
            if(isServiceEnabled()) {
                actionButton.setText(getString(R.string.btn_info_one));
                statusText.setText(getString(R.string.descr_info));
                statusText.setTextColor(Color.BLACK);


            }
            else
            {
                actionButton.setText(getString(R.string.btn_info_two));
                statusText.setText(getString(R.string.btn_info_four));
                statusText.setTextColor(Color.RED);
            }

        }
        else
        {
            showTermsDialog();
        }




        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service state is checked again at tap time, so a change made in settings
                // since the screen opened is taken into account.
                if(isServiceEnabled())
                {
                    startActivity(new Intent(SettingActivity.this,FirstWhatsLock.class));
                    finish();
                    StartAppAd.showAd(getApplicationContext());


                }
                else
                {
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    Toast.makeText(getBaseContext(),"Go to Setting and on "+ NetworkUtils.APP_NAME+" Accessiblity service",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(isServiceEnabled()) {
            actionButton.setText(getString(R.string.btn_info_one));
            statusText.setText(getString(R.string.descr_info));
            statusText.setTextColor(Color.BLACK);


        }
        else
        {
            actionButton.setText(getString(R.string.btn_info_two));
            statusText.setText(getString(R.string.btn_info_four));
            statusText.setTextColor(Color.RED);
        }

    }

    // Checks whether ClikerrrService is among the enabled accessibility services
    public boolean isServiceEnabled()
    {
        // Builds the "package/canonical class name" form that entries take in the enabled-services
        // setting.
        String service=getPackageName()+"/"+ ClikerrrService.class.getCanonicalName();
        int accessibilityEnabled = 0;

        try {
            // When the setting is missing, accessibilityEnabled stays 0 and the method returns
            // false.
            accessibilityEnabled = Settings.Secure.getInt(getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            Log.d(TAG, "Error finding setting, default accessibility to not found: " + e.getMessage());
        }
        TextUtils.SimpleStringSplitter stringColonSplitter = new TextUtils.SimpleStringSplitter(':');


        // Example: for a setting of "other/Svc:" followed by the package and
        // "/ixnenix.whatsapp.Service.ClikerrrService", the splitter yields two entries, and the
        // second matches ignoring case, so the method returns true.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                stringColonSplitter.setString(settingValue);
                while (stringColonSplitter.hasNext()) {
                    String accessibilityService = stringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    /**
     * The answer is stored through PreferenceManager and is read again on the next onCreate.
     */
    void showTermsDialog(){
        new AlertDialog.Builder(this).
                setTitle("Terms and Conditions Agreement(" +getString(R.string.app_name)+" App Policy)")
                .setMessage(" "+getString(R.string.acce_name)+"\n"+getString(R.string.acc))
                .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // After "on" is stored, later launches skip this dialog and show the
                        // status labels.
                        PreferenceManager.setTermsStatus("on");

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining stores the empty string, so the dialog appears again on the
                        // next creation.
                        PreferenceManager.setTermsStatus("");


                        dialog.dismiss();

                    }
                })

                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Cleared by the Handler 2000 ms after the first press, so only two presses within that window
     * close the screen.
     */
    boolean backPressedOnce=false;
    @Override
    public void onBackPressed() {


            if (backPressedOnce) {
                super.onBackPressed();
            }
            else {

                StartAppAd.onBackPressed(this);
                backPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_LONG).show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }

    }



}
