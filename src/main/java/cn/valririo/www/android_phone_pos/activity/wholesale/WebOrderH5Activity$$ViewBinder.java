/*
 * Connects the activity's web view and loading overlay fields to their views in the inflated
 * layout, and nulls both fields on unbind. Each lookup uses findRequiredView, so a layout missing
 * either id fails at bind time instead of leaving a null field.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class WebOrderH5Activity$$ViewBinder<T extends WebOrderH5Activity> implements ButterKnife.ViewBinder<T> {


    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.webView = finder.castView(finder.findRequiredView(source, R.id.webview, "field 'webView'"), R.id.webview, "field 'webView'");
        target.rlLoading = finder.castView(finder.findRequiredView(source, R.id.Rl_loading, "field 'rlLoading'"), R.id.Rl_loading, "field 'rlLoading'");
    }


    @Override
    public void unbind(T target) {
        target.webView = null;
        target.rlLoading = null;
    }
}
