/*
 * Supplies list cells for promotion combo groups. Each cell shows the combo name, a price or price
 * range with the currency symbol, and a network image. getView reuses or inflates one of two
 * layouts, caches a ComboHolder in the view tag, and rebinds text and image only when the holder's
 * recorded position differs from the requested one. Touching the cell root plays a short scale
 * animation on press, and on release reports the row index to the PositionActionListener, with
 * null for its other two arguments.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.activity.main.PositionActionListener;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ComboGroupAdapter extends BaseAdapter {

    private Context context;
    private List<SdkPromotionComboGroup> groups;
    private PositionActionListener listener;
    private LayoutInflater inflater;

    /**
     * Read once in the constructor, so a change to AppSettings after creation only affects
     * adapters built afterwards.
     */
    private boolean useAlternateLayout;

    public ComboGroupAdapter(Context ctx, List<SdkPromotionComboGroup> comboGroups, PositionActionListener pal) {
        this.context = ctx;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groups = comboGroups;
        listener = pal;

        useAlternateLayout = AppSettings.isUseMode();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SdkPromotionComboGroup sdkPromotionComboGroup = groups.get(position);
        if (convertView == null) {
            if (useAlternateLayout) {
                convertView = inflater.inflate(R.layout.hys_adapter_main_product2, null);
            } else {
                convertView = inflater.inflate(R.layout.hys_adapter_main_product, null);
            }
        }
        // A freshly inflated view has no tag yet, so a new holder is created and its views are
        // looked up once.
        ComboHolder holder = (ComboHolder) convertView.getTag();
        if (holder == null) {
            holder = new ComboHolder();
            holder.bindViews(convertView);
        }
        // Rebinding is skipped when the reused cell already shows this position, which avoids
        // resetting its text and restarting its image request; the holder starts at -1, so the
        // first call always binds.
        if (holder.position != position) {
            holder.bindPosition(position);
        }

        SdkPromotionComboGroup group = groups.get(position);
        BigDecimal sellingQty = BigDecimal.ZERO;
        for (GroupProduct groupProduct : AppGlobals.sellingState.groupProducts) {
            if (groupProduct.getMainProduct() == null) {
                Long rUid = groupProduct.getGroupUid();
                if (rUid != null && rUid.longValue() == group.getSdkPromotionRule().getUid()) {
                    sellingQty = sellingQty.add(groupProduct.getGroupQty());
                }
            }
        }
        final int itemIndex = position;

        // Set on every getView so the captured index always matches the row this cell currently
        // shows.
        holder.rootRl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        playPressAnimation(v);
                        break;
                    case MotionEvent.ACTION_UP:
                        listener.setIcons(itemIndex, null, null);
                        break;
                }

                // Returning true consumes every touch event, so the selection is reported here on
                // ACTION_UP rather than through a click listener; a cancelled gesture reports
                // nothing.
                return true;
            }
        });

        // Stored after binding so the next reuse of this view finds the same holder.
        convertView.setTag(holder);
        return convertView;
    }

    private void bindComboGroup(int position, ComboHolder holder) {
        SdkPromotionComboGroup g = groups.get(position);

        BigDecimal valueMin = g.getComboPrice();
        BigDecimal valueMax = g.getComboPriceMax();

        String v = NumberUtil2.formatDecimal(valueMin);

        holder.nameTv.setText(g.getComboName());
        // BigDecimal.equals also compares scale, so 10.0 and 10.00 are treated as different and
        // shown as a range. For example, a minimum of 12 and a maximum of 18 give the symbol plus
        // 12, then "~", then the symbol plus 18, each formatted by NumberUtil2. The combo price
        // must be non-null.
        if (!valueMin.equals(valueMax)) {
            holder.priceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(valueMin) + "~" +
                    CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(valueMax));
        } else {
            holder.priceTv.setText(CurrencyConfig.currencySymbol + v);
        }
    }

    /**
     * 触摸播放的动画
     */
    private void playPressAnimation(View v) {
        // Starts at 105% size and shrinks back to 100% around the view's centre over 600 ms.
        // Because fill-after is off, the view keeps its normal size once the animation ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.05f, 1f, 1.05f,
                1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(600);
        scaleAnimation.setRepeatMode(ScaleAnimation.RESTART);
        scaleAnimation.setFillAfter(false);
        v.startAnimation(scaleAnimation);
    }

    /**
     * Caches the cell's child views together with the position last bound; -1 means nothing has
     * been bound yet.
     */
    private class ComboHolder {
        RelativeLayout rootRl;
        LinearLayout rootLl;
        NetworkImageView img;
        AutofitTextView nameTv;
        TextView priceTv;
        TextView outOfStockTv;
        int position = -1;

        void bindViews(View view) {
            rootRl = (RelativeLayout) view.findViewById(R.id.root_rl);
            rootLl = (LinearLayout) view.findViewById(R.id.root_ll);
            img = (NetworkImageView) view.findViewById(R.id.img);
            nameTv = (AutofitTextView) view.findViewById(R.id.name_tv);
            priceTv = (TextView) view.findViewById(R.id.price_tv);
            outOfStockTv = (TextView) view.findViewById(R.id.out_of_store_tv);
        }

        void bindPosition(int p) {
            bindComboGroup(p, this);
            loadImage(p);
            // Recorded only after binding succeeds, so a failed bind leaves the old position and
            // the cell is retried on the next getView.
            position = p;
        }

        /**
         * The image view's own tag holds the last relative image path; the cell's root tag holds
         * the holder instead. With no path, the image is cleared and shows the default background.
         * A non-empty path starts a request for the image base URL plus that path, but only when
         * it differs from the path already loaded, so a reused cell showing the same image is not
         * reloaded.
         */
        public void loadImage(int position) {
            SdkPromotionComboGroup g = groups.get(position);
            String imagePath = g.getDefaultImagePath();
            img.setDefaultImageResId(UiHelper.getComboSmallBg());
            img.setErrorImageResId(UiHelper.getComboSmallBg());
            String oldImgPath = (String) img.getTag();
            if (StringUtil2.isNullOrEmpty(imagePath)) {
                img.setImageUrl(null, ManagerApp.getImageLoader());
                img.setTag(null);
            } else {
                if (StringUtil2.isNullOrEmpty(oldImgPath) || !oldImgPath.equals(imagePath)) {
                    String imgUrl = ApiConfig.getImageBaseUrl() + imagePath;
                    img.setImageUrl(imgUrl, ManagerApp.getImageLoader());
                    img.setTag(imagePath);
                }

            }
        }
    }
}
