/*
 * Attaches the layout of FlowSyncDetialActivity to its fields. bind finds each required view by id
 * in the source, casts it to the field's type and stores it on the target, and unbind resets the
 * same twenty-four fields to null. Three of these views, the next button, the light icon and the
 * search icon, also get click listeners that forward to the activity's onViewClicked. The fields
 * must not be read before bind or after unbind.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.refactor.library.SmoothCheckBox;

import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

public class FlowSyncDetialActivity$$ViewBinder<T extends FlowSyncDetialActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Ids are looked up in source through the given finder. findRequiredView throws with the
     * quoted description if an id is missing, and castView throws if the view is not of the
     * field's type.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        // The field name titleBar differs from its id title_bar_rl, so a change to either must be
        // matched here.
        target.titleBar = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.title_bar_rl, "field 'titleBar'"), R.id.title_bar_rl, "field 'titleBar'");
        target.stateIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.state_iv, "field 'stateIv'"), R.id.state_iv, "field 'stateIv'");
        target.nameFromTo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_from_to, "field 'nameFromTo'"), R.id.name_from_to, "field 'nameFromTo'");
        target.productLs = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.product_ls, "field 'productLs'"), R.id.product_ls, "field 'productLs'");
        // One view local is reused for each view that needs both a field and a listener; each
        // listener is attached to the view just looked up, before the local is overwritten.
        View view = (View) finder.findRequiredView(source, R.id.next_btn, "field 'nextBtn' and method 'onViewClicked'");
        target.nextBtn = (Button) finder.castView(view, R.id.next_btn, "field 'nextBtn'");
        // Rapid repeated taps are collapsed by DebouncingOnClickListener before onViewClicked
        // runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.titleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rfid_title_tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.rfid_title_tv, "field 'rfid_title_tv'"), R.id.rfid_title_tv, "field 'rfid_title_tv'");
        // remarkDv and dv2 are plain View fields, so they are stored straight from
        // findRequiredView with no castView step.
        target.remarkDv = (View) finder.findRequiredView(source, R.id.remark_dv, "field 'remarkDv'");
        target.remarkTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'"), R.id.remark_tv, "field 'remarkTv'");
        target.remarkLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.remark_ll, "field 'remarkLl'"), R.id.remark_ll, "field 'remarkLl'");
        target.right_iv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.right_iv, "field 'right_iv'"), R.id.right_iv, "field 'right_iv'");
        target.summaryTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.summary_tv, "field 'summaryTv'"), R.id.summary_tv, "field 'summaryTv'");
        target.dv2 = (View) finder.findRequiredView(source, R.id.dv2, "field 'dv2'");
        target.photoMdfLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.photo_mdf_ll, "field 'photoMdfLl'"), R.id.photo_mdf_ll, "field 'photoMdfLl'");
        target.photoMdfHsv = (HorizontalScrollView) finder.castView((View) finder.findRequiredView(source, R.id.photo_mdf_hsv, "field 'photoMdfHsv'"), R.id.photo_mdf_hsv, "field 'photoMdfHsv'");
        target.totalCntTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.total_cnt_tv, "field 'totalCntTv'"), R.id.total_cnt_tv, "field 'totalCntTv'");
        target.barcodeV = (MLCompoundBarcodeView) finder.castView((View) finder.findRequiredView(source, R.id.barcode_v, "field 'barcodeV'"), R.id.barcode_v, "field 'barcodeV'");
        target.barcodeRl = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.barcode_rl, "field 'barcodeRl'"), R.id.barcode_rl, "field 'barcodeRl'");
        target.scan_rect_iv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.scan_rect_iv, "field 'scan_rect_iv'"), R.id.scan_rect_iv, "field 'scan_rect_iv'");
        // The light icon's click goes to the same onViewClicked as the next button and search
        // icon, and each call receives its own view as the argument.
        view = (View) finder.findRequiredView(source, R.id.light_iv, "field 'light_iv' and method 'onViewClicked'");
        target.light_iv = (ImageView) finder.castView(view, R.id.light_iv, "field 'light_iv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.filterCb = (SmoothCheckBox) finder.castView((View) finder.findRequiredView(source, R.id.filter_cb, "field 'filterCb'"), R.id.filter_cb, "field 'filterCb'");
        target.filterLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.filter_ll, "field 'filterLl'"), R.id.filter_ll, "field 'filterLl'");
        // This is the last lookup in bind; a missing id anywhere earlier stops bind before this
        // point, leaving the later fields unassigned.
        view = (View) finder.findRequiredView(source, R.id.search_iv, "field 'searchIv' and method 'onViewClicked'");
        target.searchIv = (ImageView) finder.castView(view, R.id.search_iv, "field 'searchIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Resets each field that bind assigned to null, after which any access from the activity finds
     * null.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleBar = null;
        target.stateIv = null;
        target.nameFromTo = null;
        target.productLs = null;
        target.nextBtn = null;
        target.titleTv = null;
        target.rfid_title_tv = null;
        target.remarkDv = null;
        target.remarkTv = null;
        target.remarkLl = null;
        target.right_iv = null;
        target.summaryTv = null;
        target.dv2 = null;
        target.photoMdfLl = null;
        target.photoMdfHsv = null;
        target.totalCntTv = null;
        target.barcodeV = null;
        target.barcodeRl = null;
        target.scan_rect_iv = null;
        target.light_iv = null;
        target.filterCb = null;
        target.filterLl = null;
        target.searchIv = null;
    }
}
