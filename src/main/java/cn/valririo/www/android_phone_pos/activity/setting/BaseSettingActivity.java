/*
 * Base for setting screens. The back key and the title back button close the screen with RESULT_OK
 * only when canExit allows it, and subclasses override canExit or exit.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.KeyEvent;
import android.view.View;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

/**
 * 设置共用Activity
 */
public class BaseSettingActivity extends BaseActivity {
    @Override
    public void onTitleLeftClick(View v) {
        if (canExit()) {
            exit();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so a refused exit leaves the screen open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canExit()) {
                exit();
                finish();
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void exit() {
        setResult(RESULT_OK);
    }

    protected boolean canExit() {
        return true;
    }
}
