/*
 * Collects a card number from the on-screen number keyboard, the card readers, the bus or a camera
 * scan, and returns it to the caller under "card_no". The readers are started in onResume and
 * stopped in onPause, and isForeground follows the same span. Input events of type 1 or 5 from the
 * bus copy their data into the card field. The OK key returns the number only after it passes
 * validation.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.OrientationHelper;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.NumberUtil2;
import hardware.reader.ICCardReaderManager;
import hardware.reader.MagcardReaderManager;

import com.squareup.otto.Subscribe;

public class SwipingCardActivity extends BaseActivity {

    FrameLayout keyboardFl;
    TextView editCardNo;
    ImageButton cameraIb;

    /**
     * Static, so it can be read from outside the activity. It is set true in onResume
     * and false in onPause.
     */
    public static boolean isForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_swiping_card);

        // Binding must come before the keyboard setup, because the keyboard is given editCardNo as
        // its input view and that field is null until bound.
        ButterKnife.bind(this);

        registerBus();

        NumberKeyboardFragment mNumberKeyboardFragment = NumberKeyboardFragment.newInstance();
        mNumberKeyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                // Only the "OK" action is handled here; other actions do nothing in this listener.
                if (action.equals("OK")) {
                    String cardNo = editCardNo.getText().toString();

                    AppLog.error("chl", "cardNo >>>>>>>>>> " + cardNo);

                    // An empty or invalid number shows a toast and keeps the screen open; a valid
                    // one closes it with RESULT_OK.
                    if (!TextUtils.isEmpty(cardNo) && NumberUtil2.isValidCardNo(cardNo)) {
                        Intent intent = new Intent();
                        intent.putExtra("card_no", cardNo);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showToastTextShort("请先输入卡号!");
                    }
                }
            }
        });
        startFragment(mNumberKeyboardFragment, R.id.keyboard_fl, false);

        mNumberKeyboardFragment.setInputType(1);
        mNumberKeyboardFragment.setInputView(editCardNo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        ICCardReaderManager.getInstance().start();
        // 启动磁卡读卡器
        MagcardReaderManager.getInstance().start();
    }

    @Subscribe
    public void onKeyboardEvent(InputEvent event) {
        // isActive comes from the base activity, and events arriving while the screen is not
        // active are dropped.
        if (!isActive) {
            return;
        }

        String data = event.getData();
        int type = event.getType();

        if (type == 1 || type == 5) {
            AppLog.error("chl", "input event data ========= " + data);

            // The text is set only when it differs, which avoids rewriting the field with the same
            // value.
            if (!data.equals(editCardNo.getText().toString())) {
                editCardNo.setText(data);
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // 摄像头扫描
            case R.id.camera_ib:
                // The camera button only applies orientation mode 1 through the helper; no result
                // handling is done here.
                OrientationHelper.applyOrientation(SwipingCardActivity.this, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 58 with RESULT_OK is handled. The data intent is assumed non-null in
        // that case, and its "qrCode" value replaces the field text.
        if (requestCode == 58 && resultCode == RESULT_OK) {
            String qrCode = data.getStringExtra("qrCode");
            editCardNo.setText(qrCode);
        }
    }

    @Override
    protected void onPause() {
        // The readers are stopped and the flag cleared before super.onPause, mirroring the start
        // in onResume.
        isForeground = false;
        ICCardReaderManager.getInstance().stop();
        MagcardReaderManager.getInstance().stop();
        super.onPause();
    }
}
