/*
 * Exit popup for a stock-taking session that reports the choice to its caller by result code. The
 * save button gives RESULT_OK, the direct-exit button gives 1, and continue cancels through the
 * base class. Views are bound first, and then the activity itself becomes their click listener.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopCheckExit extends PopBaseActivity implements View.OnClickListener {

    TextView saveExitTv;
    TextView directExitTv;
    TextView continueTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_check_exit);
        ButterKnife.bind(this);

        // Listeners can only be attached after ButterKnife.bind has filled these fields; before
        // that call they are null.
        saveExitTv.setOnClickListener(this);
        directExitTv.setOnClickListener(this);
        continueTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_tv:
                cancelAndFinish();
                break;
            case R.id.direct_exit_tv:
                setResult(1);
                finish();
                break;
            case R.id.save_exit_tv:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
