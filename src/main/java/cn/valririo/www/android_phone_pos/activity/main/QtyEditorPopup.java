/*
 * Shows a small popup above an anchor view whose plus and minus buttons step a BigDecimal quantity
 * by one, up to maxQty. The constructor inflates the layout, wires both buttons to onClick and
 * shows the starting value. show() measures the content, computes offsets and opens the window.
 * The quantity lives only in this object until the window is dismissed, and only then is it passed
 * to the QtyChangeListener.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;

import java.math.BigDecimal;

public class QtyEditorPopup implements View.OnClickListener {

    private View anchorView;
    private View contentView;
    private QtyChangeListener listener;
    /**
     * Current value, changed by onClick and reported once on dismiss.
     */
    private BigDecimal qty;
    private BigDecimal maxQty;

    private TextView qtyTv;
    private View addView;
    private View subtractView;

    public QtyEditorPopup(View view, BigDecimal qty, BigDecimal maxQty, QtyChangeListener listener) {
        this.anchorView = view;
        this.qty = qty;
        this.maxQty = maxQty;
        this.listener = listener;
        LayoutInflater mLayoutInflater = LayoutInflater.from((Activity) view.getContext());
        contentView = mLayoutInflater.inflate(R.layout.pop_qty_edittor, null);
        AppLog.printLong("PopupNumberKeyboard contentView = " + contentView);

        subtractView = contentView.findViewById(R.id.subtract_v);
        addView = contentView.findViewById(R.id.add_v);
        qtyTv = (TextView) contentView.findViewById(R.id.qty_tv);

        subtractView.setOnClickListener(this);
        addView.setOnClickListener(this);
        qtyTv.setText(NumberUtil2.formatDecimal(qty));

    }

    public void show() {
        AppLog.printLong("PopupQtyEditor show contentView = " + contentView);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Measure with UNSPECIFIED specs to get the content's natural size before any window
        // exists; the offsets below depend on it.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = contentView.getMeasuredHeight();
        int width = contentView.getMeasuredWidth();
        AppLog.printLong("height = " + height);
        // offsetX holds the vertical shift and is passed as the y argument. showAsDropDown starts
        // below the anchor, so moving up by popup height plus anchor height puts the popup right
        // above it, e.g. 100 + 40 gives -140.
        int offsetX = -height - anchorView.getHeight();
        // offsetY holds the horizontal shift that centres the popup on the anchor, e.g. an anchor
        // 200 wide and a popup 120 wide give 100 - 60 = 40.
        int offsetY = anchorView.getWidth() / 2 - width / 2;
        PopupWindow popupWindow = new PopupWindow(contentView,
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false);
        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 点击外部时关闭
        popupWindow.setOutsideTouchable(true);
        // 设置可以获得光标
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal is the only point where the quantity is delivered, whether or not it
                // changed.
                listener.onQtyConfirmed(qty);
            }
        });
        popupWindow.showAsDropDown(anchorView, offsetY, offsetX);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_v:
                // Increment only while below maxQty, e.g. qty 2 with max 3 goes to 3, and further
                // taps leave it there.
                if (qty.compareTo(maxQty) < 0) {
                    qty = qty.add(BigDecimal.ONE);
                }
                qtyTv.setText(NumberUtil2.formatDecimal(qty));
                break;
            case R.id.subtract_v:
                // Decrement only while qty is at least 1, so 1 becomes 0 and 0.5 stays 0.5; a
                // non-negative start never goes negative.
                if (qty.compareTo(BigDecimal.ONE) >= 0) {
                    qty = qty.subtract(BigDecimal.ONE);
                }
                qtyTv.setText(NumberUtil2.formatDecimal(qty));
        }
    }


    public interface QtyChangeListener {

        /**
         * Receives the final quantity when the popup closes.
         */
        void onQtyConfirmed(BigDecimal qty);
    }

}
