/*
 * Lets the user edit a single saved barcode value. The screen fills its number input from
 * AppSettings, shows the soft keyboard, and on OK writes the text back and finishes with
 * RESULT_OK. The keyboard is hidden again when the activity is destroyed.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;

import me.grantland.widget.AutofitTextView;

public class UniqueBarCodeActivity extends BaseSettingActivity {

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.input_et)
    EditText inputEt;
    @Bind(R.id.ok_btn)
    Button okBtn;
    @Bind(R.id.desc_tv)
    TextView descTv;

    /**
     * The screen is started without expecting a result, so the RESULT_OK set in onClick is only
     * seen by callers that use their own intent for a result.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UniqueBarCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unique_barcode);
        ButterKnife.bind(this);
        titleTv.setText(R.string.set_unique_barcode);
        descTv.setText(R.string.unique_barcode_desc);
        // setRawInputType changes only the requested keyboard type. It installs no key listener,
        // so the field itself does not filter out non-digit characters.
        inputEt.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        String uniqueBarcode = AppSettings.getUniqueBarcode();
        if (!StringUtil2.isNullOrEmpty(uniqueBarcode)) {
            inputEt.setText(uniqueBarcode);
        }
        // The cursor is moved to the end of any prefilled value, and this step is skipped when the
        // field is empty.
        if (inputEt.length() > 0) {
            inputEt.setSelection(inputEt.length());
        }

        ClickGuard.showKeyboard(inputEt);
    }

    @Override
    protected void onDestroy() {
        ClickGuard.hideKeyboard(inputEt);
        super.onDestroy();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                // The text is saved exactly as typed, including an empty string, and the result
                // carries no data.
                AppSettings.setUniqueBarcode(inputEt.getText().toString());
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
        }
    }
}
