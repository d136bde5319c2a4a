/*
 * Connects the views of the check-mode screen's layout to the matching fields of a
 * CheckingModeActivity, and clears them again. bind looks up each required view by its resource id
 * in the given source and casts it to the field's type. unbind sets the same nine fields back to
 * null. bind must therefore run before the screen reads any of these fields, and unbind only after
 * the screen stops using them.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode;

import android.view.View;

import butterknife.ButterKnife;

public class CheckingModeActivity$$ViewBinder<T extends CheckingModeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.faceDoor.R.id.left_iv, "field 'leftIv'");
        target.leftIv = finder.castView(view, cn.valririo.www.android_phone_pos.faceDoor.R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.faceDoor.R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, cn.valririo.www.android_phone_pos.faceDoor.R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.faceDoor.R.id.commit_tv, "field 'commitTv'");
        target.commitTv = finder.castView(view, cn.valririo.www.android_phone_pos.faceDoor.R.id.commit_tv, "field 'commitTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.faceDoor.R.id.right_iv, "field 'rightIv'");
        target.rightIv = finder.castView(view, cn.valririo.www.android_phone_pos.faceDoor.R.id.right_iv, "field 'rightIv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.faceDoor.R.id.title_bar, "field 'titleBar'");
        target.titleBar = finder.castView(view, cn.valririo.www.android_phone_pos.faceDoor.R.id.title_bar, "field 'titleBar'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.faceDoor.R.id.summary_tv, "field 'summaryTv'");
        target.summaryTv = finder.castView(view, cn.valririo.www.android_phone_pos.faceDoor.R.id.summary_tv, "field 'summaryTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.faceDoor.R.id.svp, "field 'svp'");
        target.svp = finder.castView(view, cn.valririo.www.android_phone_pos.faceDoor.R.id.svp, "field 'svp'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.faceDoor.R.id.light_iv, "field 'lightIv'");
        target.lightIv = finder.castView(view, cn.valririo.www.android_phone_pos.faceDoor.R.id.light_iv, "field 'lightIv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.faceDoor.R.id.keyword_et, "field 'keywordEt'");
        target.keywordEt = finder.castView(view, cn.valririo.www.android_phone_pos.faceDoor.R.id.keyword_et, "field 'keywordEt'");
    }

    @Override
    public void unbind(T target) {
        // Nulls every field that bind set, in the same order, so the target keeps no references to
        // the views.
        target.leftIv = null;
        target.titleTv = null;
        target.commitTv = null;
        target.rightIv = null;
        target.titleBar = null;
        target.summaryTv = null;
        target.svp = null;
        target.lightIv = null;
        target.keywordEt = null;
    }
}
