/*
 * Edits the mark number start value as free text and hands it back as a trimmed string under one
 * result key. The value passed through newIntent prefills the field.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * 牌号起始号输入。结果放在 "markno_start_num_value"（空表示不使用）；返回时也带回原值，
 * 因为调用方不看 resultCode 就读取数据。
 */
public class MarkStartNumActivity extends PopBaseActivity {

    private static final String EXTRA_MARK_NO = "markNo";
    private static final String EXTRA_RESULT = "markno_start_num_value";

    private EditText startNumEt;

    public static Intent newIntent(Context context, String markNo) {
        Intent intent = new Intent(context, MarkStartNumActivity.class);
        intent.putExtra(EXTRA_MARK_NO, markNo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_start_num);
        String markNo = getIntent().getStringExtra(EXTRA_MARK_NO);
        startNumEt = findViewById(R.id.start_num_et);
        if (markNo != null) {
            startNumEt.setText(markNo);
            // Places the cursor after the last character, so typing appends to the old value.
            startNumEt.setSelection(markNo.length());
        }
        // Set before any button press, so a back press or any other finish without OK still
        // returns the original value, which may be null, under the same key.
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_RESULT, markNo));
        findViewById(R.id.ok_btn).setOnClickListener(v -> {
            // Overrides the earlier result. The text is trimmed but not checked, so an empty
            // string can come back.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, startNumEt.getText().toString().trim()));
            finish();
        });
    }
}
