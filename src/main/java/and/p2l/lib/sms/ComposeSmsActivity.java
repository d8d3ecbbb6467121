package and.p2l.lib.sms;

import and.p2l.R;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * The home menu's Compose SMS screen: the typed text is sent to the typed number as an SMS.
 */
public class ComposeSmsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_sms);
        final EditText number = (EditText) findViewById(R.id.compose_sms_number);
        final EditText text = (EditText) findViewById(R.id.compose_sms_text);
        findViewById(R.id.compose_sms_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs SEND_SMS, asked for here the first time; Send is tapped again once granted.
                if (ActivityCompat.checkSelfPermission(ComposeSmsActivity.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ComposeSmsActivity.this, new String[] {Manifest.permission.SEND_SMS}, 0);
                    return;
                }
                if (number.getText().length() == 0 || text.getText().length() == 0) {
                    return;
                }
                SmsManager.getDefault().sendTextMessage(number.getText().toString(), null, text.getText().toString(), null, null);
                finish();
            }
        });
    }
}
