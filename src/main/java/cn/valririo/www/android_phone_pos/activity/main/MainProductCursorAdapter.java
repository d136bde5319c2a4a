/*
 * Binds product tiles from a database cursor, with views held in a holder stored in each view's
 * tag. For each row, bindView reads a priced Product through ProductDao. For a multi-spec product
 * with an attribute5, it switches to a sibling marked attribute7 = "1" and sums all the siblings'
 * stock. The holder is rebound (name, cover, summary line, stock text) only when the product
 * changed, but the state icons and the price and cart-count area are redrawn on every bind from
 * AppGlobals.sellingState and the cursor's isNewly column. Clicks go to the ItemActionListener by
 * product uid. setListener and setExactMatch configure the adapter after construction.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CateDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ExtensionsKt;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.List;

public class MainProductCursorAdapter extends CursorAdapter {
    private Context context;
    private ProductDao productDao;
    private ItemActionListener listener;
    /**
     * When true, bindPrice skips the rule that matches a show barcode ending in "-" by prefix or
     * equal attribute5. It starts false.
     */
    private boolean exactMatch;

    public MainProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        productDao = ProductDao.getInstance();
        exactMatch = false;
        this.context = context;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setExactMatch(boolean exactMatch) {
        this.exactMatch = exactMatch;
    }

    /**
     * Inflates the tile layout and stores a fresh holder in the tag. bindView casts the tag back,
     * so it must stay a CursorProductViewHolder.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.adapter_main_product, parent, false);

        CursorProductViewHolder holder = new CursorProductViewHolder();
        holder.findViews(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // Reads the row for a quantity of one. stock stays zero unless the multi-spec branch below
        // adds to it.
        Product item = productDao.readPosProductWithPrice(cursor, BigDecimal.ONE);
        BigDecimal stock = BigDecimal.ZERO;
        // 更多规格
        if (item.isHasMore() && !TextUtils.isEmpty(item.getSdkProduct().getAttribute5())) {
            // The enabled products sharing this attribute5 are read. Each one adds its stock to
            // the total. Any with attribute7 = "1" replaces item, keeping the original show
            // prices, show barcode and hasMore, and the last such sibling wins. Siblings with
            // stock 2 and 3 give a total of 5.
            List<SdkProduct> attr5Products = productDao.queryProducts("attribute5=? and enable=1", new String[]{item.getSdkProduct().getAttribute5()});
            if (attr5Products.size() > 0) {
                for (SdkProduct attr5Product : attr5Products) {
                    if ("1".equals(attr5Product.getAttribute7())) {
                        Product tempItem = new Product(attr5Product, BigDecimal.ONE);
                        tempItem.setShowMinPrice(item.getShowMinPrice());
                        tempItem.setShowMaxPrice(item.getShowMaxPrice());
                        tempItem.setShowBarcode(item.getShowBarcode());
                        tempItem.setHasMore(true);
                        item = tempItem;
                    }
                    stock = stock.add(attr5Product.getStock());
                }
            }
        }

        SdkProduct product = item.getSdkProduct();
        AppLog.printLong("holder.img click = " + product.getName() + ", hasMore = " + item.isHasMore());

        CursorProductViewHolder holder = (CursorProductViewHolder) view.getTag();

        // Only a change of product triggers bind here. bindStateIcons and bindPrice run on every
        // bind because stock, cart and state change independently of the product.
        if (holder.sdkProduct == null || !holder.sdkProduct.equals(product)) {
            holder.bind(product);
        }
        bindStateIcons(cursor, holder, product, stock);
        bindPrice(item, holder);
    }

    /**
     * Caches the tile's child views and the product last bound, which bindView compares before
     * calling bind.
     */
    private class CursorProductViewHolder {
        RelativeLayout rootRl;
        LinearLayout rootLl;
        TextView countTv;
        NetworkImageView img;
        TextView nameTv;
        TextView priceTv;
        LinearLayout delLl;
        ImageView delIv;
        AppCompatImageView stateIv;
        AppCompatImageView newIv;
        ImageView discountIv;
        TextView extTv;
        TextView hasCaseStoreTv;
        TextView stockTv;

        SdkProduct sdkProduct = null;

        void findViews(View view) {
            rootRl = (RelativeLayout) view.findViewById(R.id.root_rl);
            rootLl = (LinearLayout) view.findViewById(R.id.root_ll);
            countTv = (TextView) view.findViewById(R.id.cnt);
            img = (NetworkImageView) view.findViewById(R.id.img);
            nameTv = (TextView) view.findViewById(R.id.name_tv);
            priceTv = (TextView) view.findViewById(R.id.price_tv);

            delLl = (LinearLayout) view.findViewById(R.id.del_ll);
            delIv = (ImageView) view.findViewById(R.id.del);

            stateIv = (AppCompatImageView) view.findViewById(R.id.out_of_store_iv);
            newIv = (AppCompatImageView) view.findViewById(R.id.new_iv);
            discountIv = (ImageView) view.findViewById(R.id.discount_iv);
            extTv = (TextView) view.findViewById(R.id.ext_tv);
            stockTv = (TextView) view.findViewById(R.id.stock_tv);
            hasCaseStoreTv = (TextView) view.findViewById(R.id.has_case_product_store_tv);
        }

        /**
         * Sets the name and cover image, plus the summary line from SellingManager, which is
         * hidden when empty. When FeatureFlags.showStockAndUnit is on, it also shows the product's
         * own stock formatted into the stock string.
         */
        void bind(SdkProduct product) {
            nameTv.setText(product.getName());

            AppLog.printLong("MainProductCursorAdapter mainProduct = " + product.getName());
            loadImage(product, this);

            String ext = SellingManager.getProductSummary(product);
            if (!TextUtils.isEmpty(ext)) {
                extTv.setText(ext);
                extTv.setVisibility(View.VISIBLE);
            } else {
                extTv.setVisibility(View.GONE);
            }

            if (FeatureFlags.showStockAndUnit()) {
                stockTv.setVisibility(View.VISIBLE);
                stockTv.setText(UiHelper.getString(R.string.stock_str, NumberUtil2.formatDecimal(product.getStock())));
            }

            this.sdkProduct = product;
        }
    }

    /**
     * Takes the cover straight from the product's getCover rather than querying a DAO. The image
     * click reports the product uid to onItemClick2 and is ignored when ClickGuard reports a fast
     * repeat click.
     */
    private void loadImage(final SdkProduct product, final CursorProductViewHolder holder) {
        SdkProductImage sImg = product.getCover();
        String tag = (String) holder.img.getTag();

        holder.img.setDefaultImageResId(UiHelper.getProductSmallBg());
        holder.img.setErrorImageResId(UiHelper.getProductSmallBg());
        if (AppConfig.productImageClickable) {
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }

                    if (listener != null) {
                        listener.onItemClick2(product.getUid());
                    }
                }
            });
        }
        String imgPath = null;
        if (sImg != null) {
            imgPath = sImg.getPath();
        }
        if (StringUtil2.isNullOrEmpty(imgPath)) {
            // 图片为空，则为null，使用defaultImageResId
            holder.img.setImageUrl(null, ManagerApp.getImageLoader());
            holder.img.setTag(null);
        } else {
            // The stored relative path in the tag suppresses reloading an image whose path has not
            // changed; a new path is requested from the image base URL plus the path.
            if (StringUtil2.isNullOrEmpty(tag) || !tag.equals(imgPath)) {
                String imgUrl = ApiConfig.getImageBaseUrl()
                        + imgPath;

                AppLog.printLong("MainProductAdapter imgUrl = " + imgUrl);

                holder.img.setImageUrl(imgUrl, ManagerApp.getImageLoader());
                holder.img.setTag(imgPath);
            }
        }
    }

    // 邦定商品在购物车中的价格数量
    private void bindPrice(final Product item, final CursorProductViewHolder holder) {
        String priceStr;
        BigDecimal minPrice = item.getShowMinPrice();
        BigDecimal maxPrice = item.getShowMaxPrice();

        // When sellMode is 4, the price line shows the product's stock instead of a price, masked
        // as "**" unless checkAuth passes for the given code.
        if (AppGlobals.sellingState.sellMode == 4) {
            if (AppGlobals.checkAuth(1369619075620456481L)) {
                priceStr = context.getString(R.string.adapter_stock, NumberUtil2.formatDecimal(item.getSdkProduct().getStock()));
            } else {
                priceStr = context.getString(R.string.adapter_stock, "**");
            }
            holder.priceTv.setText(priceStr);
        } else {
            String priceUnit = "";
            // The unit suffix needs the flag on and a non-empty base unit name; a null name adds
            // no unit.
            if (FeatureFlags.showStockAndUnit()) {
                String baseUnitName = item.getSdkProduct().getBaseUnitName();
                if (!TextUtils.isEmpty(baseUnitName)) {
                    priceUnit = "/" + baseUnitName;
                }
            }

            // A time-priced product shows its atLeastAmount as a single price, because min and max
            // are both set to it.
            if (item.getSdkProduct().isTimeProduct()) {
                minPrice = item.getSdkProduct().getTimeAttribute().getAtLeastAmount();
                maxPrice = minPrice;
            }
            // Both range ends are formatted and each carries the unit: with min 5, max 8 and unit
            // kg the text reads symbol5/kg~symbol8/kg.
            if (minPrice.compareTo(maxPrice) != 0) {
                priceStr = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(minPrice) + priceUnit + "~" + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(maxPrice) + priceUnit;
            } else {
                BigDecimal price = minPrice;
                // For a product flagged isCurrentProduct, the shown price is the sell price
                // re-read from the enabled product with the same uid, replacing the cursor's
                // price.
                if (item.getSdkProduct().isCurrentProduct()) {
                    SdkProduct currentProduct = ProductDao.getInstance().findEnabledProduct(item.getSdkProduct().getUid());
                    price = currentProduct.getSellPrice();
                }
                priceStr = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(price) + priceUnit;
            }
            holder.priceTv.setText(priceStr);
        }

        BigDecimal count = BigDecimal.ZERO;

        // Cart quantities are added up using three rules tried in order. The first is an exact
        // barcode match. The second applies when the show barcode ends in "-" and exactMatch is
        // off, and accepts a prefix match or equal attribute5. The third applies to a multi-spec
        // item whose show barcode equals the main product's attribute5. In the first and third
        // rules, a time product's quantity is converted by calcTimeQty before it is added.
        for (GroupProduct groupProduct : AppGlobals.sellingState.groupProducts) {
            Product mainProduct = groupProduct.getMainProduct();
            if (mainProduct == null) {
                continue;
            }
            String pBarcode = item.getShowBarcode();
            String mpBarcode = mainProduct.getSdkProduct().getBarcode();
            if (mpBarcode.equals(pBarcode)) {
                BigDecimal mainProductQty = mainProduct.getQty();
                if (mainProduct.getSdkProduct().isTimeProduct()) {
                    mainProductQty = calcTimeQty(mainProduct.getSdkProduct(), mainProductQty);
                }
                count = count.add(mainProductQty);
            } else if (pBarcode.endsWith("-") && !exactMatch) {
                if (mpBarcode.startsWith(pBarcode) || mainProduct.isAttr5Equals(item)) {
                    count = count.add(mainProduct.getQty());
                }
            } else if (item.isHasMore() && pBarcode.equals(mainProduct.getSdkProduct().getAttribute5())) {
                BigDecimal mainProductQty = mainProduct.getQty();
                if (mainProduct.getSdkProduct().isTimeProduct()) {
                    mainProductQty = calcTimeQty(mainProduct.getSdkProduct(), mainProductQty);
                }
                count = count.add(mainProductQty);
            }
        }

        holder.rootRl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.main_product_item_bg));
        if (count.compareTo(BigDecimal.ZERO) > 0) {
            holder.countTv.setText(NumberUtil2.formatDecimal(count));
            holder.countTv.setVisibility(View.VISIBLE);

            // Tapping the count badge asks the listener to delete this product by uid, while the
            // remove control calls onItemLongClick2.
            holder.countTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemDelete(item.getSdkProduct().getUid());
                    }
                }
            });

            // 有购物车单元，则显示减少
            if (count.compareTo(BigDecimal.ONE) > 0) {
                holder.delIv.setImageResource(R.drawable.sub);
            } else {
                holder.delIv.setImageResource(R.drawable.del);
            }

            holder.delLl.setVisibility(View.VISIBLE);
            holder.delLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick2(item.getSdkProduct().getUid());
                    }
                }
            });
        } else {
            holder.countTv.setVisibility(View.GONE);
            holder.delLl.setVisibility(View.GONE);
        }
    }

    /**
     * Returns atLeastMinutes + (qty − atLeastAmount / sellPrice) × minutesForSalePrice. The
     * division keeps 9 decimals with half-even rounding. With qty 3, atLeastAmount 10, sellPrice
     * 5, minutesForSalePrice 30 and atLeastMinutes 60, the result is 60 + (3 − 2) × 30 = 90.
     */
    private BigDecimal calcTimeQty(SdkProduct product, BigDecimal qty) {
        SyncProductCommonAttribute attr = product.getTimeAttribute();
        BigDecimal atLeastAmount = attr.getAtLeastAmount();
        BigDecimal minutesForSalePrice = new BigDecimal(attr.getMinutesForSalePrice().intValue());
        BigDecimal sellPrice = product.getSellPrice();
        BigDecimal left = qty.subtract(atLeastAmount.divide(sellPrice, 9, BigDecimal.ROUND_HALF_EVEN));
        left = left.multiply(minutesForSalePrice);
        BigDecimal atLeastQty = new BigDecimal(attr.getAtLeastMinutes().intValue());
        return atLeastQty.add(left);
    }

    // 更新商品状态
    private void bindStateIcons(Cursor cursor, CursorProductViewHolder holder, SdkProduct product, BigDecimal showStock) {
        // Both icons are reset first, so a recycled row shows none of its earlier state.
        ExtensionsKt.setImageState(holder.stateIv, 0);
        holder.newIv.setVisibility(View.GONE);

        // isNewly is optional in the cursor; a missing column or a null value leaves both icons
        // reset. A value of 3 shows the stop-selling icon when AppConfig.showStopSelling is on. A
        // value of 1 shows the new badge only if the product also reports isNewProduct, using a
        // separate drawable from API 24 (N) up.
        int columnIndex = cursor.getColumnIndex("isNewly");
        if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
            int isNewly = cursor.getInt(columnIndex);
            if (AppConfig.showStopSelling && isNewly == 3) {
                ExtensionsKt.setImageState(holder.stateIv, R.drawable.ic_stop_selling);
            }
            if (isNewly == 1 && product.isNewProduct()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ExtensionsKt.setImageState(holder.newIv, R.drawable.ic_new_product_v24);
                } else {
                    ExtensionsKt.setImageState(holder.newIv, R.drawable.ic_new_product);
                }
            }
        }

        // Stock icons are decided only when stateIv is GONE after the isNewly checks, so
        // bindStockState does not overwrite an icon those checks set.
        if (holder.stateIv.getVisibility() == View.GONE) {
            bindStockState(product, holder, showStock);
        }
    }

    /**
     * Runs only when the selling state lacks stock for one unit. A positive summed sibling stock
     * clears the icon. Otherwise sold out is shown, together with the case-stock note when
     * hasCaseProductStock holds. Without case stock, the icon is cleared again when userOption is
     * missing or getStockBelowZero is 0. It is set back to sold out when
     * FeatureFlags.checkSellState is on and a category row for this uid has sellState 1, so that
     * last check takes precedence.
     */
    private void bindStockState(SdkProduct product, CursorProductViewHolder holder, BigDecimal showStock) {
        holder.hasCaseStoreTv.setVisibility(View.GONE);

        // hasMore有库存的不能显示无货
        boolean enough = AppGlobals.sellingState.hasEnoughStockFor(product, BigDecimal.ONE);
        if (!enough) {
            if (showStock.compareTo(BigDecimal.ZERO) > 0) {
                ExtensionsKt.setImageState(holder.stateIv, 0);
            } else {
                ExtensionsKt.setImageState(holder.stateIv, R.drawable.ic_sold_out);
                if (AppGlobals.sellingState.hasCaseProductStock(product)) {
                    holder.hasCaseStoreTv.setVisibility(View.VISIBLE);
                } else {
                    if (AppGlobals.userOption == null || AppGlobals.userOption.getStockBelowZero() == 0) {
                        ExtensionsKt.setImageState(holder.stateIv, 0);
                    }
                    if (FeatureFlags.checkSellState()
                            && CateDao.getInstance().queryCates("productUid=? AND sellState=?", new String[]{"" + product.getUid(), "1"}).size() > 0) {
                        ExtensionsKt.setImageState(holder.stateIv, R.drawable.ic_sold_out);
                    }
                }
            }
        } else {
            ExtensionsKt.setImageState(holder.stateIv, 0);
        }
    }

}
