/*
 * Binds the order page's web view, loading overlay, title bar and title text onto the activity by
 * id through ButterKnife. Each view is required, and unbind clears the same four fields. No click
 * handlers are attached here.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.view.ValririoTitleBar;

import com.tencent.smtt.sdk.WebView;

public class OrderGoodsActivity$$ViewBinder<T extends OrderGoodsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.orderGoodsWebview = (WebView) finder.castView((View) finder.findRequiredView(source, R.id.order_goods_webview, "field 'orderGoodsWebview'"), R.id.order_goods_webview, "field 'orderGoodsWebview'");
        target.RlLoading = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.Rl_loading, "field 'RlLoading'"), R.id.Rl_loading, "field 'RlLoading'");
        target.bar = (ValririoTitleBar) finder.castView((View) finder.findRequiredView(source, R.id.bar, "field 'bar'"), R.id.bar, "field 'bar'");
        target.titleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
    }

    @Override
    public void unbind(T target) {
        // Only drops the references; the web view itself is left alone here.
        target.orderGoodsWebview = null;
        target.RlLoading = null;
        target.bar = null;
        target.titleTv = null;
    }
}
