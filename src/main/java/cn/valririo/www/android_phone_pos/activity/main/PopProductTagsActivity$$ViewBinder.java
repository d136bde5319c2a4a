/*
 * Binds the popup's layout views to the matching fields of a PopProductTagsActivity and wires its
 * clickable views to the activity's onClick. bind looks up thirteen views by id, casts each to the
 * field's declared type and stores it on the target. Five of these views get a click listener:
 * close_iv, subtract_iv, qty_et, add_iv and choose_btn. Each listener forwards to the single
 * target.onClick, which branches on the view id. unbind reverses bind by clearing the same
 * thirteen fields. bind must run before any of these fields is read.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import com.android.volley.toolbox.NetworkImageView;

import me.grantland.widget.AutofitTextView;

public class PopProductTagsActivity$$ViewBinder<T extends PopProductTagsActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is looked up from source by id. ButterKnife's findRequiredView fails with an error
     * built from the quoted description when the id is absent, so the layout must contain every id
     * listed. castView then checks that the view fits the field type.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each click listener has to be attached before
        // view is reassigned to the next id.
        View view;
        view = (View) finder.findRequiredView(source, R.id.img, "field 'image'");
        target.image = (NetworkImageView) finder.castView(view, R.id.img, "field 'image'");
        view = (View) finder.findRequiredView(source, R.id.out_of_store_iv, "field 'outOfStoreIv'");
        target.outOfStoreIv = (ImageView) finder.castView(view, R.id.out_of_store_iv, "field 'outOfStoreIv'");
        view = (View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = (AutofitTextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = (View) finder.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onClick'");
        target.closeIv = (ImageView) finder.castView(view, R.id.close_iv, "field 'closeIv'");
        // DebouncingOnClickListener filters rapid repeat clicks before forwarding. Each of the
        // five listeners calls the same target.onClick, which tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View p0) {
                                        target.onClick(p0);
                                    }
                                }
        );
        view = (View) finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'");
        target.currentPriceTv = (TextView) finder.castView(view, R.id.current_price_tv, "field 'currentPriceTv'");
        view = (View) finder.findRequiredView(source, R.id.old_price_tv, "field 'oldPriceTv'");
        target.oldPriceTv = (TextView) finder.castView(view, R.id.old_price_tv, "field 'oldPriceTv'");
        view = (View) finder.findRequiredView(source, R.id.subtract_iv, "field 'subtractIv' and method 'onClick'");
        target.subtractIv = (ImageView) finder.castView(view, R.id.subtract_iv, "field 'subtractIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View p0) {
                                        target.onClick(p0);
                                    }
                                }
        );
        // The quantity box gets a click listener as well as a field, so tapping it reaches
        // onClick, where the decimal keyboard is opened.
        view = (View) finder.findRequiredView(source, R.id.qty_et, "field 'qtyEt' and method 'onClick'");
        target.qtyEt = (EditText) finder.castView(view, R.id.qty_et, "field 'qtyEt'");
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View p0) {
                                        target.onClick(p0);
                                    }
                                }
        );
        view = (View) finder.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onClick'");
        target.addIv = (ImageView) finder.castView(view, R.id.add_iv, "field 'addIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View p0) {
                                        target.onClick(p0);
                                    }
                                }
        );
        view = (View) finder.findRequiredView(source, R.id.tag_rcv, "field 'tagRcv'");
        target.tagRcv = (RecyclerView) finder.castView(view, R.id.tag_rcv, "field 'tagRcv'");
        view = (View) finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
        target.amountTv = (TextView) finder.castView(view, R.id.amount_tv, "field 'amountTv'");
        view = (View) finder.findRequiredView(source, R.id.caculate_tv, "field 'caculateTv'");
        target.caculateTv = (TextView) finder.castView(view, R.id.caculate_tv, "field 'caculateTv'");
        view = (View) finder.findRequiredView(source, R.id.choose_btn, "field 'chooseBtn' and method 'onClick'");
        target.chooseBtn = (Button) finder.castView(view, R.id.choose_btn, "field 'chooseBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View p0) {
                                        target.onClick(p0);
                                    }
                                }
        );
    }

    /**
     * Clears all thirteen bound fields so the activity stops holding the views. The click
     * listeners stay attached to the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.image = null;
        target.outOfStoreIv = null;
        target.nameTv = null;
        target.closeIv = null;
        target.currentPriceTv = null;
        target.oldPriceTv = null;
        target.subtractIv = null;
        target.qtyEt = null;
        target.addIv = null;
        target.tagRcv = null;
        target.amountTv = null;
        target.caculateTv = null;
        target.chooseBtn = null;
    }

}
