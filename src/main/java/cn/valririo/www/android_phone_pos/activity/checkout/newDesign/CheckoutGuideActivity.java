package cn.valririo.www.android_phone_pos.activity.checkout.newDesign;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * 结账引导（request 226）。
 * Pages through the checkout guide; a page's button closes it. Callers act on any result.
 */
public class CheckoutGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_guide);
        ((ViewPager) findViewById(R.id.guide_vp)).setAdapter(new GuideAdapter(this));
    }
}
