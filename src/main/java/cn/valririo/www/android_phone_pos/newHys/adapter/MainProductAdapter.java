/*
 * Builds the product cells of a selling screen from a list of Product, using one of two cell
 * layouts chosen by a setting read once at construction. getView reuses or inflates a cell and
 * binds its views into a MainProductViewHolder. When the holder's recorded position differs,
 * updateProduct fills in the name, cover image, out-of-stock label and price. Price text reads
 * global selling state: the logged-in member and, when enabled, a synced customer-specific price.
 * Touching a cell plays a short scale animation, and releasing it hands the position and the
 * cell's target and image views to the PositionActionListener.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import cn.valririo.www.android_phone_pos.activity.main.PositionActionListener;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductImageDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.view.RoundAngleImageView;

import java.math.BigDecimal;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 主要显示产品列表数据
 */
public class MainProductAdapter extends BaseAdapter {
    private List<Product> products;
    private LayoutInflater layoutInflater;
    private Context context;
    private boolean matchBarcodePrefix = true;
    /**
     * Fixed in the constructor from AppSettings.isUseMode(); a later change of that setting does
     * not affect an existing adapter.
     */
    private boolean useAltLayout;
    private PositionActionListener itemListener;

    public MainProductAdapter(Context context, List<Product> products, PositionActionListener itemListener) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.products = products;
        this.itemListener = itemListener;
        useAltLayout = AppSettings.isUseMode();
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        if (products == null) {
            return 0;
        }
        return products.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view keeps the layout it was first inflated with; bindViews looks up the same
        // ids in either layout.
        if (convertView == null) {
            if (useAltLayout) {
                convertView = layoutInflater.inflate(R.layout.hys_adapter_main_product2, null);
            } else {
                convertView = layoutInflater.inflate(R.layout.hys_adapter_main_product, null);
            }
        }

        MainProductViewHolder viewHolder = (MainProductViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new MainProductViewHolder();
            viewHolder.bindViews(convertView);
        }

        if (viewHolder.position != position) {
            viewHolder.updateProduct(position);
        }

        return convertView;
    }

    /**
     * 加载产品的图片
     */
    private void bindProductImage(final int position, final MainProductViewHolder holder) {
        // The image view's tag records the path last requested for it. A matching tag skips
        // reloading when a view is rebound to the same picture, and a product with no cover path
        // clears both image and tag, so a reused cell falls back to the placeholder.
        Product product = products.get(position);
        SdkProductImage sdkProductImage = ProductImageDao.getInstance().findCoverImage(product.getSdkProduct());
        String imgPath = (String) holder.imageView.getTag();
        // The same small background serves as the placeholder while loading and after a failed
        // load.
        holder.imageView.setDefaultImageResId(UiHelper.getProductSmallBg());
        holder.imageView.setErrorImageResId(UiHelper.getProductSmallBg());

        String path = sdkProductImage != null ? sdkProductImage.getPath() : null;
        if (StringUtil2.isNullOrEmpty(path)) {
            holder.imageView.setImageUrl(null, ManagerApp.getImageLoader());
            holder.imageView.setTag(null);
        } else if (StringUtil2.isNullOrEmpty(imgPath) || !imgPath.equals(path)) {
            // Stored paths are relative, so the full URL is the image base URL with the path
            // appended.
            String imgUrl = ApiConfig.getImageBaseUrl() + path;
            AppLog.printLong("MainProductAdapter imgUrl = " + imgUrl);

            holder.imageView.setImageUrl(imgUrl, ManagerApp.getImageLoader());
            holder.imageView.setTag(path);
        }
        // A new listener is set on every bind so it captures this call's position and holder.
        // Returning true consumes every touch event: press plays the animation, release reports
        // the item, and other actions do nothing.
        holder.rootRl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                         playPressAnimation(v);
                        break;
                    case MotionEvent.ACTION_UP:
                        itemListener.setIcons(position, holder.targetIv, holder.imageView);
                        break;
                }
                return true;
            }
        });
    }

    private void playPressAnimation(View v) {
        // Scales from 105% back to 100% around the view's centre over 50 ms; with no fill after,
        // the view ends at its normal size.
        ScaleAnimation animation = new ScaleAnimation(1.05f, 1, 1.05f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(50);
        animation.setRepeatMode(Animation.RESTART);
        animation.setFillAfter(false);
        v.startAnimation(animation);
    }

    /**
     * 加载产品价格
     */
    private void bindPrice(int position, MainProductViewHolder holder) {

        // Differing show prices print as a range of two formatted prices. Equal ones print a
        // single price, which may be replaced by a member price when a member is logged in.
        Product product = products.get(position);
        BigDecimal miniPrice = product.getShowMinPrice();
        BigDecimal maxPrice = product.getShowMaxPrice();
        AppLog.printLong("miniPrice = " + miniPrice + ", maxPrice = " + maxPrice);
        // The struck-through price is hidden first so a reused cell does not keep the previous
        // product's old price; only the member-price branch shows it again.
        holder.price2Tv.setVisibility(View.GONE);
        // BigDecimal.equals also compares scale, so 10.0 and 10.00 count as different here and
        // print as a range.
        if (!miniPrice.equals(maxPrice)) {
            String min = NumberUtil2.formatDecimal(miniPrice);
            String max = NumberUtil2.formatDecimal(maxPrice);
            holder.priceTv.setText(CurrencyConfig.currencySymbol + min + "~" + CurrencyConfig.currencySymbol + max);
        } else {
            if (AppGlobals.sellingState.sellingData.loginMember != null) {
                SdkProduct sdkProduct = product.getSdkProduct();

                // A product whose isCustomerDiscount is 1, or that has no SdkProduct, skips the
                // member price and shows the plain price.
                if (sdkProduct != null && sdkProduct.getIsCustomerDiscount() != 1) {

                    BigDecimal memberPrice = sdkProduct.getCustomerPrice();
                    boolean get = AppConfig.useCustomerPrice;
                    // When customer prices are enabled, a synced price for this product and member
                    // overrides the product's own customer price; if no synced price is found, the
                    // product's own price is kept.
                    if (get) {
                        SyncProductCustomerPrice syncProductCustomerPrice = AppGlobals.getCustomerProductPrice(sdkProduct, AppGlobals.sellingState.sellingData.loginMember);

                        if (syncProductCustomerPrice != null) {

                            memberPrice = syncProductCustomerPrice.getPrice();
                        }

                    }

                    // compareTo ignores scale. Example: a show price of 10 and a member price of 8
                    // give a struck-through 10 in price2Tv and 8 in priceTv. A null member price,
                    // or one equal to 10, leaves a single plain price.
                    if (memberPrice != null && memberPrice.compareTo(miniPrice) != 0) {
                        //如果是会员价，则需要绘制中划线
                        holder.price2Tv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(miniPrice));
                        // setFlags replaces all of the paint's flags with the strikethrough flag
                        // alone.
                        holder.price2Tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.price2Tv.setVisibility(View.VISIBLE);
                        miniPrice = memberPrice;
                    }
                }

            }
            String min = NumberUtil2.formatDecimal(miniPrice);
            holder.priceTv.setText(CurrencyConfig.currencySymbol + min);
        }
        // 统计购物车中该商品的数量
        BigDecimal qty = BigDecimal.ZERO;
        for (GroupProduct groupProduct : AppGlobals.sellingState.groupProducts) {
            // 产品
            Product mainProduct = groupProduct.getMainProduct();
            if (mainProduct == null) continue;
            String barcode = mainProduct.getSdkProduct().getBarcode();
            if (matchBarcodePrefix && barcode.contains("-")) {
                barcode = barcode.substring(0, barcode.lastIndexOf("-") + 1);
                String compareBarcode = product.getShowBarcode();
                if (compareBarcode.contains("-")) {
                    compareBarcode = compareBarcode.substring(0, compareBarcode.lastIndexOf("-") + 1);
                }
                if (barcode.equals(compareBarcode)) {
                    qty = qty.add(mainProduct.getQty());
                }
            } else {
                if (barcode.equals(product.getShowBarcode())) {
                    qty = qty.add(mainProduct.getQty());
                }
            }
        }
    }

    private class MainProductViewHolder {
        RoundAngleImageView imageView;
        AutofitTextView nameTv;
        TextView priceTv, price2Tv, outOfStockTv;
        ImageView discountIv, targetIv;
        RelativeLayout rootRl;
        LinearLayout rootLl;
        /**
         * -1 marks a holder not yet filled; updateProduct stores the bound position as its last
         * step.
         */
        int position = -1;

        void bindViews(View rootView) {
            rootRl = (RelativeLayout) rootView.findViewById(R.id.root_rl);
            rootLl = (LinearLayout) rootView.findViewById(R.id.root_ll);
            imageView = (RoundAngleImageView) rootView.findViewById(R.id.img);
            nameTv = (AutofitTextView) rootView.findViewById(R.id.name_tv);
            priceTv = (TextView) rootView.findViewById(R.id.price_tv);
            price2Tv = (TextView) rootView.findViewById(R.id.price2_tv);
            outOfStockTv = (TextView) rootView.findViewById(R.id.out_of_store_tv);
            discountIv = (ImageView) rootView.findViewById(R.id.discount_iv);
            targetIv = (ImageView) rootView.findViewById(R.id.target_iv);
        }

        /**
         * Fills the cell in a fixed order: name, image and touch listener, stock label, then
         * price. The position is recorded only after every part is bound.
         */
        void updateProduct(int position) {
            Product product = products.get(position);

            nameTv.setText(product.getSdkProduct().getName());
            AppLog.printLong("MainProductAdapter mainProduct = " + product.getSdkProduct().getName());
            bindProductImage(position, MainProductViewHolder.this);
            // 库存量判定
            if (!AppGlobals.sellingState.hasEnoughStock(product)) {
                outOfStockTv.setVisibility(View.VISIBLE);
            } else {
                outOfStockTv.setVisibility(View.INVISIBLE);
            }

            bindPrice(position, MainProductViewHolder.this);
            this.position = position;
        }

    }


}
