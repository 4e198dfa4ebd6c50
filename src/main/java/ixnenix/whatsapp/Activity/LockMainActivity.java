/*
 * Main screen that lists conversation names stored in a private SQLite table reg, whose columns
 * are an auto-increment id and a name. Names are added through a dialog opened from the menu and
 * deleted by long press. After each change, loadContacts rereads the whole table into contacts and
 * rebuilds the adapter. onCreate sends the user to NoInternet when there is no network, and to
 * SetPasswordActivity when the password or pin is empty. The database handle opened in onCreate is
 * shared by every method and closed in onDestroy. A six-second repeating timer calls refresh while
 * refreshActive is true.
 */
package ixnenix.whatsapp.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import ixnenix.whatsapp.MainActivity;
import ixnenix.whatsapp.Utils.NetworkUtils;
import ixnenix.whatsapp.Utils.NoInternet;
import ixnenix.whatsapp.Utils.PreferenceManager;
import ixnenix.whatsapp.adapter.ItemAdapter;
import ixnenix.whatsapp.model.ChatSummary;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import imolock.com.R;

import java.util.ArrayList;

public class LockMainActivity extends AppCompatActivity {


    ListView listView;

    SQLiteDatabase database;

    /**
     * Holds the reg rows in query order. List position i is index i here, and the long-press
     * handler relies on that to find the row id to delete.
     */
    ArrayList<ChatSummary> contacts;

    FloatingActionButton addButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contacts=new ArrayList<>();

        // Initialises the StartApp SDK with the app id from resources before showAd and
        // onBackPressed use it later.
        StartAppSDK.init(this, getString(R.string.start_app_aduint), true);

        setContentView(R.layout.main_lock_activity);

        // Creates lock.db on first launch and reopens it afterwards. MODE_PRIVATE keeps the file
        // to this app.
        database=openOrCreateDatabase("lock.db",MODE_PRIVATE,null);

        // Because of "if not exists", this statement can run on every launch without error or data
        // loss.
        database.execSQL("create table if not exists reg(id integer primary key autoincrement,name text)");


        listView=findViewById(R.id.dlv);


        addButton=findViewById(R.id.fab);

        // Both redirects call finish, but onCreate keeps running, so listeners, the list load and
        // the timer are still set up before the activity closes.
        if(!NetworkUtils.isNetworkAvailable(getApplicationContext())){
            startActivity(new Intent(this,NoInternet.class));
            finish();
        }

        // The password and the pin must both be non-empty; if either is missing, the user goes to
        // first-time setup.
        if(PreferenceManager.getPassword().equals("")||(PreferenceManager.getPin().equals(""))) {
            startActivity(new Intent(this,SetPasswordActivity.class));
            finish();
        }




        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i=new Intent(LockMainActivity.this,MainActivity.class);
                startActivity(i);

            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // A short tap only shows a hint. Deletion happens on long press.
                Toast.makeText(LockMainActivity.this,"Long Press to Delete",Toast.LENGTH_SHORT).show();

            }
        });


        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                StartAppAd.showAd(getApplicationContext());


                // Deletes by the stored id of the tapped position through a bound argument. It
                // then reloads, so contacts and the list stay aligned with the table.
                database.execSQL("delete from reg where id=?", new Object[]{contacts.get(i).getId()});

                loadContacts();

                // Returning false reports the long press as not consumed to the list view.
                return false;
            }
        });


        loadContacts();

        setup();

        startTimer();

    }

    /**
     * Builds the add dialog on each call. Only the exact empty string is rejected; any other text
     * is inserted, the list is reloaded and the dialog closes.
     */
    private void showAddDialog() {

        final Dialog dialog = new Dialog(LockMainActivity.this,R.style.AlertNativeStyle);
        dialog.setTitle("Add Convesation Name");
        dialog.setContentView(R.layout.add_dialog);
        final EditText dialogEditText = dialog.findViewById(R.id.de1);
        Button dialogButton = dialog.findViewById(R.id.dbtn);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text=dialogEditText.getText().toString();
                if(text.equals(""))
                {
                    Toast.makeText(LockMainActivity.this, "Plz Fill", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The name is passed as a bound argument, and id is filled in by
                    // autoincrement.
                    database.execSQL("insert into reg(name) values(?)", new Object[]{text});

                    Toast.makeText(LockMainActivity.this, "Successfully Added", Toast.LENGTH_SHORT).show();

                    loadContacts();

                    dialog.dismiss();
                }

            }
        });

        dialog.show();

    }

    /**
     * Clears contacts before reading, so repeated calls replace the list instead of appending to
     * it.
     */
    public void loadContacts(){
        contacts.clear();

        Cursor cursor=database.rawQuery("select * from reg",null);

        if(cursor!=null) {
            listView.setVisibility(View.VISIBLE);
            while (cursor.moveToNext()) {
                ChatSummary item = new ChatSummary();
                // With "select *", column 0 is id and column 1 is name, following the order of the
                // create statement. The id is read as a string.
                item.setId(cursor.getString(0));
                item.setName(cursor.getString(1));
                contacts.add(item);

            }
            cursor.close();
            // A new adapter is created on every load instead of notifying the old one.
            ItemAdapter adapter = new ItemAdapter(this, contacts);
            listView.setAdapter(adapter);
        }
        else
        {
            Toast.makeText(this,"Pick IMO Contact",Toast.LENGTH_SHORT).show();



        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu,menu);


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // m1 opens password setup, m3 adds a name, and m2 shares the app. Any other id only
        // reaches the super call.
        if(item.getItemId()==R.id.m1)
        {
            refresh();
            startActivity(new Intent(LockMainActivity.this,SetPasswordActivity.class));


        }
        else if(item.getItemId()==R.id.m3)
        {
            showAddDialog();
        }
        else if(item.getItemId()==R.id.m2)
        {
            refresh();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "");
            // The shared text is the app name, a newline, then the store listing address built
            // from getPackageName.
            share.putExtra(
                    Intent.EXTRA_TEXT,
                    getString(R.string.app_name) + "\n" + "https://play.google.com/store/apps/details?id="
                            + getPackageName());
            startActivity(Intent.createChooser(share, getResources().getString(
                    R.string.app_name)));


        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Set by the first back press and cleared 2000 ms later by a Handler, so the app exits only on
     * two presses within that window.
     */
    boolean backPressedOnce=false;
    @Override
    public void onBackPressed() {


            // Example: a press at 0 ms shows the toast and sets the flag, and a second press at
            // 1500 ms exits. If the second press comes at 2500 ms, the flag has already been reset
            // and the cycle starts over.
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





    private void setup() {
    }


    boolean refreshActive=true;
    CountDownTimer refreshTimer=null;




    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopTimer();
        refreshActive=false;
        // The database is closed after the timer is stopped, so the handle is no longer used once
        // the activity is gone.
        database.close();


    }












    // Restarts itself every time it finishes
    void startTimer(){

        // refresh runs every six seconds only while refreshActive is true. onPause clears it, and
        // onResume sets it back and restarts the timer.
        stopTimer();
        // The timer lasts 6000 ms with 1000 ms ticks, and onTick is empty. onFinish checks
        // refreshActive before calling refresh.
        refreshTimer=new CountDownTimer(6000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if(refreshActive)
                refresh();
                refreshTimer.start();
            }
        };
        refreshTimer.start();
    }


    /**
     * The null check lets stopTimer run safely before the first timer is created.
     */
    void stopTimer(){
        if(refreshTimer!=null)
            refreshTimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTimer();
        refreshActive=false;


    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshActive=true;
        startTimer();
    }

    public void refresh(){

    }

}
