/*
 * Waits for a scanner that types a code into keyword_et and returns that code as the "markNo"
 * extra with RESULT_OK. Releasing Enter completes a scan, and close_iv and include_ll both cancel
 * with RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.util.StringUtil2;

public class HysTableNoScanActivity extends PopBaseActivity {
    EditText keyword_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_no_scan_input);
        ButterKnife.bind(this);

        keyword_et.requestFocus();
        // Input type 0 is no input class, which keeps the soft keyboard from opening while the
        // field still receives the scanner's key events.
        keyword_et.setInputType(0);
        keyword_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {// 扫码输入以回车键结束
                // Only the release of Enter completes a scan, so one key press does not submit
                // twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    String code = keyword_et.getText().toString().trim();
                    // The field is cleared before the check, so a rejected code does not prefix
                    // the next scan.
                    keyword_et.setText("");

                    AppLog.printLong("code===" + code);
                    ServiceLogger.getInstance().log(tag, "扫码牌号：", code);
                    // An invalid code leaves the activity open for another scan; the Enter is
                    // still consumed by the true below.
                    if (StringUtil2.isValid(code)) {
                        Intent intent = new Intent();
                        intent.putExtra("markNo", code);
                        setResult(RESULT_OK, intent);

                        finish();
                    }
                    return true;
                }
                return false;

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Unlike the keypad screen, this screen applies immersive mode on every resume.
        applyImmersiveMode();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
            case R.id.include_ll:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
