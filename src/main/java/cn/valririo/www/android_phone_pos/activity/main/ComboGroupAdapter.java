/*
 * Feeds a list view with promotion combo groups. Each row shows a group's name, its price or price
 * range, its image, and a badge with how many units of that group are in the current sale. The
 * count is summed from AppGlobals.sellingState.groupProducts on every getView call, so a new count
 * appears only when the list redraws. Name, price and image go through the view holder's bind,
 * which is skipped when a recycled row already shows the same position. Taps on the row and on the
 * delete area are passed to the PositionActionListener together with the row position.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.List;

public class ComboGroupAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Held by reference as passed to the constructor; a null list reads as empty, but getView
     * expects every position below getCount to exist.
     */
    private List<SdkPromotionComboGroup> comboGroups;
    private PositionActionListener listener;

    public ComboGroupAdapter(Context ctx, List<SdkPromotionComboGroup> products, PositionActionListener listener) {
        this.context = ctx;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.comboGroups = products;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows instead of failing.
        if (null == comboGroups) {
            return 0;
        }
        return comboGroups.size();
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SdkPromotionComboGroup comboGroup = comboGroups.get(position);

        ComboGroupViewHolder comboGroupViewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_main_product,
                    parent, false);
        }
        // Rows inflated here, or recycled without a holder, get one created and stored as the tag,
        // so the findViewById lookups run once per row view.
        comboGroupViewHolder = (ComboGroupViewHolder) convertView.getTag();
        if (null == comboGroupViewHolder) {
            comboGroupViewHolder = new ComboGroupViewHolder();
            comboGroupViewHolder.bindViews(convertView);
            convertView.setTag(comboGroupViewHolder);
        }

        // The holder remembers the position it last drew, and name, price and image are redrawn
        // only when that changes; the count badge and click handlers below are redone on every
        // call.
        if (comboGroupViewHolder.position != position) {
            comboGroupViewHolder.bind(position);
        }

        SdkPromotionComboGroup sdkPromotionComboGroup = comboGroups.get(position);
        BigDecimal allCnt = BigDecimal.ZERO;
        // Sums the quantities of standalone lines (no main product) whose group uid matches this
        // group's rule uid; e.g. two such lines with quantities 1 and 2 show x3.
        for (GroupProduct groupProduct : AppGlobals.sellingState.groupProducts) {
            if (groupProduct.getMainProduct() == null && groupProduct.getGroupUid() != null && groupProduct.getGroupUid() == sdkPromotionComboGroup.getSdkPromotionRule().getUid()) {
                allCnt = allCnt.add(groupProduct.getGroupQty());
            }
        }
        AppLog.printLong("GGGGGG allCnt = " + allCnt);

        // A zero total hides both the badge and the delete area, so a recycled row never keeps the
        // count of another group.
        if (allCnt.compareTo(BigDecimal.ZERO) > 0) {
            comboGroupViewHolder.cntTv.setText("x" + NumberUtil2.formatDecimal(allCnt));
            comboGroupViewHolder.cntTv.setVisibility(View.VISIBLE);

            comboGroupViewHolder.delIv.setImageResource(R.drawable.del);
            comboGroupViewHolder.delLl.setVisibility(View.VISIBLE);
            comboGroupViewHolder.delLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The delete area reports its position through onItemLongClick, and the
                        // listener decides what removal means.
                        listener.onItemLongClick(position);
                    }
                }
            });
        } else {
            comboGroupViewHolder.cntTv.setVisibility(View.GONE);
            comboGroupViewHolder.delLl.setVisibility(View.GONE);
        }

        final ComboGroupViewHolder finalProductListViewHolder = comboGroupViewHolder;
        comboGroupViewHolder.rootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the row's image view along with the position, and null as the second
                    // argument.
                    listener.setIcons(position, null, finalProductListViewHolder.img);
                }
            }
        });

        convertView.setTag(comboGroupViewHolder);

        return convertView;
    }

    private class ComboGroupViewHolder {
        /**
         * -1 matches no real position, so a new holder always binds on its first use.
         */
        int position = -1;
        LinearLayout rootLl;

        TextView cntTv;
        NetworkImageView img;
        TextView nameTv;
        TextView priceTv;

        LinearLayout delLl;
        ImageView delIv;
        ImageView outOfStockIv;

        void bindViews(View rootView) {
            rootLl = (LinearLayout) rootView.findViewById(R.id.root_ll);

            cntTv = (TextView) rootView.findViewById(R.id.cnt);
            img = (NetworkImageView) rootView.findViewById(R.id.img);
            nameTv = (TextView) rootView.findViewById(R.id.name_tv);
            priceTv = (TextView) rootView.findViewById(R.id.price_tv);
            delLl = (LinearLayout) rootView.findViewById(R.id.del_ll);
            delIv = (ImageView) rootView.findViewById(R.id.del);
            outOfStockIv = (ImageView) rootView.findViewById(R.id.out_of_store_iv);
        }

        void bind(int position) {
            bindNameAndPrice(position, this);
            bindImage(position);
            this.position = position;
        }

        public void bindImage(int position) {
            SdkPromotionComboGroup sdkPromotionComboGroup = comboGroups.get(position);
            String path = sdkPromotionComboGroup.getDefaultImagePath();

            img.setDefaultImageResId(UiHelper.getComboSmallBg());
            img.setErrorImageResId(UiHelper.getComboSmallBg());

            // The tag holds the path last loaded into this view, which lets a recycled row skip
            // reloading the same image.
            String oldPath = (String) img.getTag();

            // An empty path clears both the URL and the tag, so the next non-empty path always
            // loads.
            if (StringUtil2.isNullOrEmpty(path)) {
                img.setImageUrl(null, ManagerApp.getImageLoader());
                img.setTag(null);
            } else if (StringUtil2.isNullOrEmpty(oldPath) || !oldPath.equals(path)) {
                // Paths are relative and are joined to the API base URL.
                String url = ApiConfig.getBaseUrl() + path;
                img.setImageUrl(url, ManagerApp.getImageLoader());
                img.setTag(path);
            }

        }
    }

    private void bindNameAndPrice(int postion, ComboGroupViewHolder productListViewHolder) {
        SdkPromotionComboGroup sdkPromotionComboGroup = comboGroups.get(postion);

        // A null comboPriceMax takes the range branch below as well.
        BigDecimal comboPrice = sdkPromotionComboGroup.getComboPrice();
        BigDecimal comboPriceMax = sdkPromotionComboGroup.getComboPriceMax();
        String groupPrice = NumberUtil2.formatDecimal(comboPrice);

        String sdkProductName = sdkPromotionComboGroup.getComboName();
        productListViewHolder.nameTv.setText(sdkProductName);

        // Unequal minimum and maximum prices show a range, e.g. 10~15 with the currency symbol
        // before each number. The comparison ignores scale, so 10.0 and 10.00 count as
        // equal.
        if (comboPriceMax == null || comboPrice.compareTo(comboPriceMax) != 0) {
            productListViewHolder.priceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(comboPrice) + "~" + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(comboPriceMax));
        } else {
            productListViewHolder.priceTv.setText(CurrencyConfig.currencySymbol + groupPrice);
        }
    }
}
