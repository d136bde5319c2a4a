// Stand-in for the external payment terminal's pay screen (vendor SDK activity): no terminal is
// attached here, so every operation (pay, reverse, query, refund, reprint) ends at once with
// RESULT_CANCELED and the message "no payment terminal".
package hardware.my_payment_equipment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ExtPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("operation", getIntent().getIntExtra("operation", 0));
        result.putExtra("message", "no payment terminal");
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
