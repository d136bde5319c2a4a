/*
 * Base for the checking fragments: stores a blind-check flag for subclasses and gives an empty
 * recalculate hook to override.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode;

import cn.valririo.www.android_phone_pos.base.BaseFragment;

public class BaseCheckingFragment extends BaseFragment {
    protected boolean blindCheck;

    public void setBlindCheck(boolean blindCheck) {
        this.blindCheck = blindCheck;
    }

    public void recalculate() {

    }
}
