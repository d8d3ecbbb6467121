/*
 * Activity with no behavior beyond AppCompatActivity's creation; it sets no content view.
 */
package and.callerid.lib.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class VerifyNumberActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
