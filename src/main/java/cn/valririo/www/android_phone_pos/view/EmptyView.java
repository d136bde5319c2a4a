/*
 * A placeholder layout shown when there is no data. It inflates empty_layout into itself and keeps
 * its image, text and background views, which the setters change. The colour setters take resource
 * ids and resolve them through UiHelper.getColor.
 */
package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;

/**
 * 自定义空数据显示view
 */
public class EmptyView extends RelativeLayout {

    private ImageView emptyImage;
    private TextView emptyTv;
    private RelativeLayout emptyBg;

    public EmptyView(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor with no default style attribute.
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attaches the inflated children to this layout, so the returned view is this one and the
        // lookups search it.
        View view = View.inflate(context, R.layout.empty_layout, this);

        initView(context, view);
    }

    private void initView(Context context, View view) {
        emptyTv = (TextView) view.findViewById(R.id.empty_tv);
        emptyImage = (ImageView) view.findViewById(R.id.empty_iv);
        emptyBg = (RelativeLayout) view.findViewById(R.id.empty_rl);
    }

    /**
     * 设置空数据显示文案
     *
     * @param text 显示的文案
     */
    public void setEmptyText(String text) {
        emptyTv.setText(text);
    }

    /**
     * 设置空数据显示的图片
     *
     * @param drawbleId app项目中的图片资源id
     */
    public void setEmptyImageResource(int drawbleId) {
        emptyImage.setImageResource(drawbleId);
    }

    /**
     * 设置空数据背景的颜色
     *
     * @param textResId app项目中颜色资源id
     */
    public void setEmptyBgColor(int textResId) {
        emptyBg.setBackgroundColor(UiHelper.getColor(textResId));
    }

    /**
     * 设置空数据文字的大小
     */
    public void setEmptyTextSize(float textSize) {
        // The size is in dp rather than sp, so the system font scale does not enlarge it.
        emptyTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * 设置空数据文字颜色
     */
    public void setEmptyTextColor(int textColor) {
        emptyTv.setTextColor(UiHelper.getColor(textColor));
    }

}
