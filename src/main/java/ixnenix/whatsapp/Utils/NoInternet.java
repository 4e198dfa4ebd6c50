/*
 * Activity that only displays the nonet layout; it keeps a reference to its text view but sets
 * nothing on it.
 */
package ixnenix.whatsapp.Utils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import imolock.com.R;

public class NoInternet extends AppCompatActivity {

    TextView messageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nonet);
        messageView = findViewById(R.id.textView);

    }

}
