/*
 * Popup for confirming the stock adjustment, which reports the choice to its caller through the
 * result code. The commit button gives RESULT_OK, the skip button gives 1, and the continue button
 * cancels through the base class.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * 盘点调整确认
 */
public class PopCheckAdjustAffirm extends PopBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_check_adjust_affirm);
        ButterKnife.bind(this);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.check_adjust_commit_tv:
                // Commit and skip finish with distinct result codes so the calling screen can
                // branch on them.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.skip_check_adjust_next_tv:
                setResult(1);
                finish();
                break;
            case R.id.continue_tv:
                cancelAndFinish();
                break;
        }
    }
}
