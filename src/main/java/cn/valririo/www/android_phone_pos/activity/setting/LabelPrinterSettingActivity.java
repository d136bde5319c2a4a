/*
 * Loads the three stored label offset values (top margin, left margin, text spacing) into the
 * shared three-field layout and saves them back as ints when OK is pressed.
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
 * 标签打印偏移：上边距、左边距和文字间距，保存后以 RESULT_OK 返回。
 */
public class LabelPrinterSettingActivity extends BaseActivity {

    private EditText value1Et;
    private EditText value2Et;
    private EditText value3Et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_value_input);
        ((TextView) findViewById(R.id.value1_tv)).setText(R.string.label_printer_top_margin);
        ((TextView) findViewById(R.id.value2_tv)).setText(R.string.label_printer_left_margin);
        ((TextView) findViewById(R.id.value3_tv)).setText(R.string.label_printer_text_space);
        value1Et = findViewById(R.id.value1_et);
        value2Et = findViewById(R.id.value2_et);
        value3Et = findViewById(R.id.value3_et);
        // The fields show the current stored ints, so opening and confirming without edits writes
        // the same values back.
        value1Et.setText(String.valueOf(AppSettings.getLabelTopMargin()));
        value2Et.setText(String.valueOf(AppSettings.getLabelLeftMargin()));
        value3Et.setText(String.valueOf(AppSettings.getLabelTextSpace()));
        findViewById(R.id.ok_btn).setOnClickListener(v -> save());
    }

    private void save() {
        String v1 = value1Et.getText().toString().trim();
        String v2 = value2Et.getText().toString().trim();
        String v3 = value3Et.getText().toString().trim();
        // A blank field shows a message and keeps the screen open without parsing anything.
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2) || TextUtils.isEmpty(v3)) {
            showToastResShort(R.string.input_not_empty);
            return;
        }
        // The three parses all come before any setter, so one non-numeric entry such as "5", "a",
        // "2" stores none of them. Values outside the int range also fail here. Negative values
        // are accepted as they are.
        try {
            int top = Integer.parseInt(v1);
            int left = Integer.parseInt(v2);
            int space = Integer.parseInt(v3);
            AppSettings.setLabelTopMargin(top);
            AppSettings.setLabelLeftMargin(left);
            AppSettings.setLabelTextSpace(space);
        } catch (NumberFormatException e) {
            showToastResShort(R.string.input_error);
            return;
        }
        // The caller gets RESULT_OK only after a complete save. Every error path returns early
        // without setting a result.
        setResult(RESULT_OK);
        finish();
    }
}
