/*
 * Fills the fragment's view fields from its inflated layout, and clears them again when the view
 * goes away. bind looks up each id with findRequiredView, which fails with the quoted field
 * description if the layout lacks that id. castView then converts the view to the field's type.
 * unbind sets the same fields to null so the fragment stops referencing views after its view is
 * destroyed; the fragment triggers this through ButterKnife.unbind in onDestroyView.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.view.StaticListView;

/**
 * T is bounded by PlanOverviewFragment so bind can write the fragment's package-private fields
 * directly, which requires this class to stay in the fragment's package.
 */
public class PlanOverviewFragment$$ViewBinder<T extends PlanOverviewFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the root view passed to ButterKnife.bind. Every field here is required, so
     * removing any of these ids from the layout makes binding fail at view creation instead of
     * leaving a null field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each pair of lines finds and assigns one view
        // before the next id is looked up.
        View view;
        view = finder.findRequiredView(source, R.id.info_tv, "field 'infoTv'");
        target.infoTv = finder.castView(view, R.id.info_tv, "field 'infoTv'");
        view = finder.findRequiredView(source, R.id.status_tv, "field 'statusTv'");
        target.statusTv = finder.castView(view, R.id.status_tv, "field 'statusTv'");
        view = finder.findRequiredView(source, R.id.continue_check_btn, "field 'continueCheckBtn'");
        target.continueCheckBtn = finder.castView(view, R.id.continue_check_btn, "field 'continueCheckBtn'");
        view = finder.findRequiredView(source, R.id.join_btn, "field 'join_btn'");
        target.join_btn = finder.castView(view, R.id.join_btn, "field 'join_btn'");
        view = finder.findRequiredView(source, R.id.hint_tv, "field 'hintTv'");
        target.hintTv = finder.castView(view, R.id.hint_tv, "field 'hintTv'");
        view = finder.findRequiredView(source, R.id.others_check_tv, "field 'othersCheckTv'");
        target.othersCheckTv = finder.castView(view, R.id.others_check_tv, "field 'othersCheckTv'");
        view = finder.findRequiredView(source, R.id.others_check_dv, "field 'othersCheckDv'");
        // The divider field is declared as a plain View, so the found view is assigned without a
        // cast.
        target.othersCheckDv = view;
        view = finder.findRequiredView(source, R.id.progress_slv, "field 'progressSlv'");
        target.progressSlv = finder.castView(view, R.id.progress_slv, "field 'progressSlv'");
        view = finder.findRequiredView(source, R.id.check_bottom_dv, "field 'checkBottomDv'");
        // Like othersCheckDv, this divider is a plain View field and needs no cast.
        target.checkBottomDv = view;
        view = finder.findRequiredView(source, R.id.next_hint_tv, "field 'nextHintTv'");
        target.nextHintTv = finder.castView(view, R.id.next_hint_tv, "field 'nextHintTv'");
        view = finder.findRequiredView(source, R.id.check_next_btn, "field 'checkNextBtn'");
        target.checkNextBtn = finder.castView(view, R.id.check_next_btn, "field 'checkNextBtn'");
        view = finder.findRequiredView(source, R.id.check_text_bottom_ll, "field 'checkTextBottomLl'");
        target.checkTextBottomLl = finder.castView(view, R.id.check_text_bottom_ll, "field 'checkTextBottomLl'");
        view = finder.findRequiredView(source, R.id.check_ll, "field 'checkLl'");
        target.checkLl = finder.castView(view, R.id.check_ll, "field 'checkLl'");
        view = finder.findRequiredView(source, R.id.detail_tv, "field 'detailTv'");
        target.detailTv = finder.castView(view, R.id.detail_tv, "field 'detailTv'");
        view = finder.findRequiredView(source, R.id.arrow_iv, "field 'arrowIv'");
        target.arrowIv = finder.castView(view, R.id.arrow_iv, "field 'arrowIv'");
        view = finder.findRequiredView(source, R.id.mine_ll, "field 'mineLl'");
        target.mineLl = finder.castView(view, R.id.mine_ll, "field 'mineLl'");
        view = finder.findRequiredView(source, R.id.mine_ctrl_ll, "field 'mineCtrlLl'");
        target.mineCtrlLl = finder.castView(view, R.id.mine_ctrl_ll, "field 'mineCtrlLl'");
    }

    /**
     * Must null exactly the fields that bind sets; a field added to bind but not here would keep
     * its view referenced after the fragment's view is gone.
     */
    @Override
    public void unbind(T target) {
        target.infoTv = null;
        target.statusTv = null;
        target.continueCheckBtn = null;
        target.join_btn = null;
        target.hintTv = null;
        target.othersCheckTv = null;
        target.othersCheckDv = null;
        target.progressSlv = null;
        target.checkBottomDv = null;
        target.nextHintTv = null;
        target.checkNextBtn = null;
        target.checkTextBottomLl = null;
        target.checkLl = null;
        target.detailTv = null;
        target.arrowIv = null;
        target.mineLl = null;
        target.mineCtrlLl = null;
    }
}
