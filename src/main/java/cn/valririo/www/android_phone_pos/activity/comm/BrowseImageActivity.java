/*
 * Shows a single image whose URL arrives as an intent extra. The image view is bound with
 * ButterKnife and given the application's shared image loader.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.os.Bundle;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.view.BrowseImageView;

/**
 * 图片浏览界面
 */
public class BrowseImageActivity extends BaseActivity {
    public static String EXTRA_IMAGE_URL = "imageUrl";
    BrowseImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browse_image);
        // Binding must follow setContentView because the view lookup runs against the activity's
        // content.
        ButterKnife.bind(this);

        // getStringExtra returns null when the extra is absent, and that value is passed straight
        // to setImageUrl.
        String imageUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        image.setImageUrl(imageUrl, ManagerApp.getImageLoader());
    }
}
