/*
 * Lets the user edit one end of a mark number range in a pop-up and returns the new value.
 * createIntent packs both current bounds and which end is edited. onCreate reads them back,
 * falling back to 1, 9999 and the minimum end, and prefills the field with the edited end. save
 * parses and range-checks the text, and only a valid value sets RESULT_OK and finishes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * 牌号范围的一端（最小或最大牌号）。结果为 "result_markno"，并带回 "markno_is_min"；
 * 最小值不能大于最大值，牌号范围是 1 到 9999。
 */
public class MarkNoSettingActivity extends PopBaseActivity {

    /**
     * Lowest minimum and highest maximum a mark number may take; they are also the fallbacks when
     * the intent lacks the bounds.
     */
    private static final int MIN = 1;
    private static final int MAX = 9999;

    /**
     * The bounds passed in by the caller; the end that is not being edited limits the edited one
     * in save.
     */
    private int minMarkNo;
    private int maxMarkNo;
    private boolean isMin;
    private EditText markNoEt;

    /**
     * The extra keys written here must match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, String title, int minMarkNo, int maxMarkNo, boolean isMin) {
        Intent intent = new Intent(context, MarkNoSettingActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("min_markno", minMarkNo);
        intent.putExtra("max_markno", maxMarkNo);
        intent.putExtra("markno_is_min", isMin);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_start_num);
        Intent intent = getIntent();
        minMarkNo = intent.getIntExtra("min_markno", MIN);
        maxMarkNo = intent.getIntExtra("max_markno", MAX);
        isMin = intent.getBooleanExtra("markno_is_min", true);
        ((TextView) findViewById(R.id.title_tv)).setText(intent.getStringExtra("title"));
        markNoEt = findViewById(R.id.start_num_et);
        markNoEt.setText(String.valueOf(isMin ? minMarkNo : maxMarkNo));
        findViewById(R.id.ok_btn).setOnClickListener(v -> save());
    }

    private void save() {
        int value;
        try {
            // An empty field, a non-number or a number beyond int range throws
            // NumberFormatException, which shows the input error and leaves the screen open.
            value = Integer.parseInt(markNoEt.getText().toString().trim());
        } catch (NumberFormatException e) {
            showToastResShort(R.string.input_error);
            return;
        }
        // The edited end must stay on its side of the other end. With isMin and maxMarkNo 500, the
        // values 0 and 600 fail and 300 passes. For the maximum with minMarkNo 100, the values 50
        // and 10000 fail and 9999 passes. Equal ends pass.
        boolean valid = isMin ? value >= MIN && value <= maxMarkNo : value >= minMarkNo && value <= MAX;
        if (!valid) {
            showToastResShort(R.string.input_error);
            return;
        }
        Intent data = new Intent();
        data.putExtra("result_markno", value);
        // Echoed so the caller knows which end of the range the value replaces.
        data.putExtra("markno_is_min", isMin);
        setResult(RESULT_OK, data);
        finish();
    }
}
