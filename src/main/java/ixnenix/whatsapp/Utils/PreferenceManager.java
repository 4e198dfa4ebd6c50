/*
 * Application subclass that opens one SharedPreferences file in onCreate. It exposes static
 * getters and setters for the password, PIN, SIM, terms status and a "single" flag. Every setter
 * commits synchronously through one shared editor.
 */
package ixnenix.whatsapp.Utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits")
public class PreferenceManager extends Application {

    /**
     * Both fields stay null until onCreate runs, so the static accessors can be used only after
     * the Application has started.
     */
    static SharedPreferences preferences;
    static SharedPreferences.Editor editor;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("ZAROORI", MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static void setSim(String data) {
        editor.putString("SIM", data).commit();
    }
    public static String getSim() {
        // Each getter returns the default given in its call when the key was never written.
        return preferences.getString("SIM", "");
    }
    public static void setSingle(Boolean data) {
        editor.putBoolean("single", data).commit();
    }
    public static void setPassword(String data) {
        editor.putString("pass", data).commit();
    }

    public static String getPassword() {
        return preferences.getString("pass", "");
    }
    public static void setPin(String data) {
        editor.putString("pinn", data).commit();
    }

    public static String getPin() {
        return preferences.getString("pinn", "");
    }
    public static void setTermsStatus(String data) {
        editor.putString("terms", data).commit();
    }

    public static String getTermsStatus() {
        return preferences.getString("terms", "");
    }
}
