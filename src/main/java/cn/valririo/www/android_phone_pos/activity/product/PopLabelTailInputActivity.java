/*
 * Edits a short label tail. onCreate prefills the field from AppConfig.labelTail, caps input at 12
 * characters and drops a typed double quote. Commit returns the trimmed text under "tail" with
 * RESULT_OK, and nothing here writes AppConfig.labelTail back. The keyboard is hidden on commit
 * and again in onDestroy.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;

public class PopLabelTailInputActivity extends PopBaseActivity {
    EditText inputEt;
    TextView commitTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_label_tail_input);
        ButterKnife.bind(this);

        if (!StringUtil2.isNullOrEmpty(AppConfig.labelTail)) {
            inputEt.setText(AppConfig.labelTail);
            // Puts the cursor after the prefilled text.
            inputEt.setSelection(inputEt.length());
        }

        // Drops typed double quotes
        InputFilter keywordFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String input = source.toString();
                AppLog.printLong("keywordFilter = " + input);
                // Only a chunk that is exactly one double quote is dropped; a pasted a"b contains
                // a quote but is not equal to it, so it passes through.
                if (input.equals("\"")) {
                    return "";
                }
                return source;
            }
        };
        // Filters run in array order, so the quote filter sees each edit before the 12-character
        // cap trims it.
        inputEt.setFilters(new InputFilter[]{
                keywordFilter,
                new InputFilter.LengthFilter(12)
        });
    }

    public void onClick(View view) {
        if (view.getId() == R.id.commit_tv) {
            ClickGuard.hideKeyboard(inputEt);
            Intent data = new Intent();
            // Trimmed, so an all-space entry is returned as "".
            data.putExtra("tail", inputEt.getText().toString().trim());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        ClickGuard.hideKeyboard(inputEt);
        super.onDestroy();
    }
}
