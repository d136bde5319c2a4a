/*
 * Lets the user edit a remark, starting from the remark and title passed in the launching Intent,
 * and shows a live count of used characters and characters left out of 250. Commit returns the
 * trimmed text with RESULT_OK. The title back button and the back key both return it with
 * RESULT_CANCELED, so the caller gets the current text on every exit path shown.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;

public class CommRemarkInputActivity extends PopBaseActivity {

    EditText remarkEt;
    TextView commitTv;
    TextView noticeTv;
    TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_remark);
        // Binding must follow setContentView so the views it looks up already exist.
        ButterKnife.bind(this);

        String remark = getIntent().getStringExtra("remark");
        String title = getIntent().getStringExtra("title");
        // len stays 0 for a null or empty remark, so the counter starts at 0 used and 250 left.
        int len = 0;
        if (!StringUtil2.isNullOrEmpty(remark)) {
            len = remark.length();
            remarkEt.setText(remark);
            if (remark.length() > 0) {
                // Puts the cursor after the prefilled text so typing appends to it.
                remarkEt.setSelection(remark.length());
            }
        }

        if (title == null) {
            titleTv.setText(getString(R.string.remark));
        } else {
            titleTv.setText(title);
        }

        // For example, a prefilled remark of 5 characters shows 5 and 245; afterTextChanged below
        // recomputes both after every edit.
        noticeTv.setText(getString(R.string.comm_remark_notice, len, 250 - len));

        remarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                noticeTv.setText(getString(R.string.comm_remark_notice, s.length(), 250 - s.length()));
            }
        });
    }

    /**
     * Hides the keyboard before finishing, then returns the text with surrounding spaces trimmed
     * under the remark extra.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_tv:
                ClickGuard.hideKeyboard(remarkEt);

                Intent intent = new Intent();
                intent.putExtra("remark", remarkEt.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Hides the keyboard on every way out, including ones that did not hide it first.
     */
    @Override
    protected void onDestroy() {
        ClickGuard.hideKeyboard(remarkEt);
        super.onDestroy();
    }

    /**
     * Sends the trimmed text even though the result is RESULT_CANCELED, so the caller can still
     * decide whether to keep it.
     */
    @Override
    public void onTitleLeftClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("remark", remarkEt.getText().toString().trim());
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Back is handled like the title back button and consumed, so the default back handling does
     * not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("remark", remarkEt.getText().toString().trim());
            setResult(RESULT_CANCELED, intent);
            finish();
            return true;
        }
        // Keys other than back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
