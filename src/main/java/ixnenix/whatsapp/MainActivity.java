/*
 * Lets the user pick a phone contact and records its name as a new row of the reg table in
 * lock.db, then returns to LockMainActivity. onCreate opens the database, wires the search and tap
 * handlers, and asks for READ_CONTACTS. loadContacts runs only once the permission is held, either
 * at once or from onRequestPermissionsResult. The contacts list and the adapter are shared by the
 * search watcher and the tap handler, and both wait for loadContacts: until it runs, the adapter
 * is null and the list is empty.
 */
package ixnenix.whatsapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import ixnenix.whatsapp.Activity.LockMainActivity;
import ixnenix.whatsapp.adapter.SearchAdapter;
import ixnenix.whatsapp.model.ChatItem;

import imolock.com.R;

import java.util.ArrayList;

/**
 * Contact picker opened by LockMainActivity's add button. Lists the phone's contacts, filters them
 * by the search text, and stores the tapped contact's name in lock.db's table reg.
 */
public class MainActivity extends AppCompatActivity {

    ListView listView;

    EditText searchInput;

    SQLiteDatabase database;

    // The adapter filters this same list in place, so a position always indexes the shown rows.
    ArrayList<ChatItem> contacts;

    SearchAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        contacts=new ArrayList<>();

        // The create statement does nothing when the table exists, so it can run on every start
        // whether or not another screen made the table first; its columns must match what the
        // locked-names list reads back.
        database=openOrCreateDatabase("lock.db",MODE_PRIVATE,null);
        database.execSQL("create table if not exists reg(id integer primary key autoincrement,name text)");

        listView=findViewById(R.id.list);
        searchInput=findViewById(R.id.search);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // adapter stays null until loadContacts has run, for example while the permission
                // request is still open. Text typed then is ignored, and the adapter built later
                // starts unfiltered.
                if(adapter!=null)
                    adapter.filter(s.toString());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // i indexes contacts, which the adapter narrows to the filtered rows. With search
                // "0202" over Alice and Bob, position 0 is Bob. The name goes in as a bound
                // argument, so quotes in it need no escaping.
                database.execSQL("insert into reg(name) values(?)", new Object[]{contacts.get(i).getName()});

                Toast.makeText(MainActivity.this, "Successfully Added", Toast.LENGTH_SHORT).show();

                // A fresh LockMainActivity is started instead of returning a result, and finish()
                // drops the picker from the back stack.
                startActivity(new Intent(MainActivity.this,LockMainActivity.class));
                finish();
            }
        });

        requestContactsPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handle is closed only here, so it stays open across every insert the picker makes.
        database.close();
    }

    /**
     * The runtime request is made only on API 23 and up; otherwise the contacts load at once.
     */
    private void requestContactsPermission() {

        if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // 77 is the request code that onRequestPermissionsResult matches.
            requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, 77);
        }
        else
        {
            loadContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // A denial, or an empty results array from a request that was cut short, leaves the list
        // empty and the adapter null, and nothing asks again.
        if (requestCode == 77 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    void loadContacts(){
        // Cleared first so that a second call, such as after a repeated grant, does not list each
        // contact twice.
        contacts.clear();

        // Queries phone rows rather than contacts, so a person with two numbers appears twice;
        // rows come sorted by display name, ascending.
        Cursor cursor=getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

        // query can return null, and the adapter is then built over an empty list.
        if(cursor!=null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 is DISPLAY_NAME and 1 is NUMBER.
                // The name fills both name and displayName.
                String name=cursor.getString(0);
                contacts.add(new ChatItem(name, name, cursor.getString(1)));
            }
            cursor.close();
        }

        // Built after the list is filled: the adapter keeps a copy of it to filter from.
        adapter=new SearchAdapter(this, contacts);
        listView.setAdapter(adapter);
    }
}
