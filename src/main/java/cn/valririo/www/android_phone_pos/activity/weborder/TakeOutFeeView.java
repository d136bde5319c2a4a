/*
 * Builds a two-column text row from a layout resource and hands back its root view for a caller to
 * add to a parent. The constructor inflates the layout and fills both columns at once. The style
 * setters only restyle those text views afterwards.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * Two-column text row inflated from the takeout_order_fee layout.
 */
public class TakeOutFeeView {
    private Context mContext;
    private View mView;
    private TextView leftTextView;
    private TextView rightTv;
    private String leftText;
    private String rightText;

    public TakeOutFeeView(Context context, String leftText, String rightText) {
        mContext = context;
        this.leftText = leftText;
        this.rightText = rightText;
        initViews();
    }

    private void initViews() {
        // Inflating with a null root leaves the view without a parent. The caller must add
        // getView() somewhere before it appears.
        mView = LayoutInflater.from(mContext).inflate(R.layout.takeout_order_fee, null);
        leftTextView = (TextView) mView.findViewById(R.id.left_tv);
        rightTv = (TextView) mView.findViewById(R.id.right_tv);
        // An empty or null left text makes the left view INVISIBLE, so it keeps its space. An
        // empty right text further down uses GONE, so that column takes no space at all.
        if (TextUtils.isEmpty(leftText)) {
            leftTextView.setVisibility(View.INVISIBLE);
        } else {
            leftTextView.setText(leftText);
        }

        if (TextUtils.isEmpty(rightText)) {
            rightTv.setVisibility(View.GONE);
        } else {
            rightTv.setText(rightText);
        }
    }

    public void setLeftTextStyle(float textSize, int color) {
        // A size of zero or less keeps the size from the layout. The colour is applied in every
        // case.
        if (textSize > 0) {
            leftTextView.setTextSize(textSize);
        }
        leftTextView.setTextColor(color);
    }

    public void setRightTextStyle(float textSize, int color) {
        if (textSize > 0) {
            rightTv.setTextSize(textSize);
        }
        rightTv.setTextColor(color);
    }

    public View getView() {
        return mView;
    }
}
