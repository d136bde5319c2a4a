/*
 * Loads the three stored label size values into the shared three-field layout and saves them back
 * as ints when OK is pressed.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.setting.AppSettings;

/**
 * 标签尺寸：宽、高（毫米）和间隙，保存后以 RESULT_OK 返回。
 */
public class LabelPrinterFormatActivity extends BaseActivity {

    private EditText value1Et;
    private EditText value2Et;
    private EditText value3Et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_value_input);
        ((TextView) findViewById(R.id.value1_tv)).setText(R.string.label_width);
        ((TextView) findViewById(R.id.value2_tv)).setText(R.string.label_height);
        ((TextView) findViewById(R.id.value3_tv)).setText(R.string.gap);
        value1Et = findViewById(R.id.value1_et);
        value2Et = findViewById(R.id.value2_et);
        value3Et = findViewById(R.id.value3_et);
        // The fields start from the stored ints, so an unedited OK writes the same values back.
        value1Et.setText(String.valueOf(AppSettings.getLabelWidth()));
        value2Et.setText(String.valueOf(AppSettings.getLabelHeight()));
        value3Et.setText(String.valueOf(AppSettings.getLabelGap()));
        findViewById(R.id.ok_btn).setOnClickListener(v -> save());
    }

    private void save() {
        String v1 = value1Et.getText().toString().trim();
        String v2 = value2Et.getText().toString().trim();
        String v3 = value3Et.getText().toString().trim();
        // Any blank field stops the save before parsing.
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2) || TextUtils.isEmpty(v3)) {
            showToastResShort(R.string.input_not_empty);
            return;
        }
        // All three values are parsed before any is stored, so a bad entry saves nothing. For
        // example, "40", "30", "x" fails on the third value and leaves all three settings as they
        // were. Negative numbers parse and are stored.
        try {
            int width = Integer.parseInt(v1);
            int height = Integer.parseInt(v2);
            int gap = Integer.parseInt(v3);
            AppSettings.setLabelWidth(width);
            AppSettings.setLabelHeight(height);
            AppSettings.setLabelGap(gap);
        } catch (NumberFormatException e) {
            showToastResShort(R.string.input_error);
            return;
        }
        // RESULT_OK is set only when all three values were stored.
        setResult(RESULT_OK);
        finish();
    }
}
