/*
 * Shows products straight from a database Cursor in a grid. newView inflates a cell and stores a
 * CursorProductViewHolder as its tag, and bindView turns the cursor's current row into a Product
 * through ProductDao. The name, cover image, click handler and one-unit stock label are refreshed
 * only when the cell's held SdkProduct differs by equals, while the price is set on every bind. A
 * click passes the product's uid and the cell's target and image views to the ItemActionListener
 * set through setClickListener.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.activity.main.ItemActionListener;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductImageDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.view.RoundAngleImageView;

import java.math.BigDecimal;
import java.util.List;

public class ProductCursorAdapter  extends CursorAdapter {

    private ProductDao productParser;
    private ProductImageDao imageManager;
    private Context context;
    /**
     * Must be set through setClickListener before any cell is clicked, since the click handler
     * calls it without a null check.
     */
    private ItemActionListener clickListener;

    /**
     * autoRequery is passed unchanged to CursorAdapter; the DAO singletons are fetched once here.
     */
    public ProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.productParser = ProductDao.getInstance();
        this.imageManager = ProductImageDao.getInstance();
        this.context = context;
    }

    public void setClickListener(ItemActionListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent supplies layout params but the view is not attached. The holder is created
        // once per view, so bindView can always read it from the tag.
        View view = mInflater.inflate(R.layout.hys_adapter_main_product3, parent, false);
        CursorProductViewHolder viewHolder = new CursorProductViewHolder();
        viewHolder.bindViews(view);
        view.setTag(viewHolder);
        return view; //新建一个布局文件 并返回
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The Product is rebuilt from the cursor's current row on every bind.
        Product product = productParser.readPosProduct(cursor);
        SdkProduct sdkProduct = product.getSdkProduct();
        AppLog.printLong("holder.img click = " + sdkProduct.getName() + ", hasMore = " + product.isHasMore());
        CursorProductViewHolder holder = (CursorProductViewHolder) view.getTag();

        // Uses SdkProduct.equals, so a reused cell already showing an equal product keeps its
        // name, image and listener and skips the image query.
        if (holder.sdkProduct == null || !holder.sdkProduct.equals(sdkProduct)) {

            holder.bindProduct(sdkProduct);

        }
        // The price is rebound every time, outside the check above.
        bindPrice(product, holder);
    }

    private void bindProductImage(final SdkProduct product, final CursorProductViewHolder holder) {
        // The first image row for the barcode is the fallback. Any row with a non-empty path and
        // isCover 1 replaces it, so with several covers the last one in query order wins. Chosen
        // paths are normalized before use.
        List<SdkProductImage> sdkProductImages = ProductImageDao.getInstance().query("barcode=?", new String[]{
                product.getBarcode()});
        SdkProductImage sdkProductImage = null;
        // When there are no image rows, the choice stays null, which clears the view below.
        if (sdkProductImages.size() > 0) {
            sdkProductImage = sdkProductImages.get(0);
            sdkProductImage.setPath(ImagePathUtil.normalizePath(sdkProductImage.getPath()));
            for (SdkProductImage sdkProductImage2 : sdkProductImages) {
                if (!TextUtils.isEmpty(sdkProductImage2.getPath()) && sdkProductImage2.getIsCover() == 1) {
                    sdkProductImage2.setPath(ImagePathUtil.normalizePath(sdkProductImage2.getPath()));
                    sdkProductImage = sdkProductImage2;
                }
            }
        }
        // The tag holds the path last requested for this view, so an unchanged path is not
        // reloaded.
        String imgPath = (String) holder.imageView.getTag();
        holder.imageView.setDefaultImageResId(R.drawable.hys_default_bg);
        holder.imageView.setErrorImageResId(R.drawable.hys_default_bg);

        String path = sdkProductImage != null ? sdkProductImage.getPath() : null;
        if (StringUtil2.isNullOrEmpty(path)) {
            holder.imageView.setImageUrl(null, ManagerApp.getImageLoader());
            holder.imageView.setTag(null);
        } else if (StringUtil2.isNullOrEmpty(imgPath) || !imgPath.equals(path)) {
            String imgUrl = ApiConfig.getImageBaseUrl() + path;
            AppLog.printLong("MainProductAdapter imgUrl = " + imgUrl);

            holder.imageView.setImageUrl(imgUrl, ManagerApp.getImageLoader());
            holder.imageView.setTag(path);
        }
        // The listener captures this product's uid and is replaced whenever the cell is rebound to
        // another product.
        holder.rootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               clickListener.setIcons(product.getUid(), holder.targetIv, holder.imageView);
            }
        });
    }

    private void bindPrice(Product product, CursorProductViewHolder holder) {  //显示价格

        // A range shows only for a product with more variants whose min and max differ by
        // compareTo, so scale is ignored. Prices print as plain BigDecimal strings. Example: min 5
        // and max 8 give the symbol, 5, a tilde, the symbol again, then 8.
        if (product.isHasMore()) {
            if (product.getShowMinPrice().compareTo(product.getShowMaxPrice()) != 0) {
                holder.priceTv.setText(CurrencyConfig.currencySymbol + product.getShowMinPrice() + "~" + CurrencyConfig.currencySymbol + product.getShowMaxPrice());
            } else {
                holder.priceTv.setText(CurrencyConfig.currencySymbol + product.getShowMinPrice());
            }
        } else {
            holder.priceTv.setText(CurrencyConfig.currencySymbol + product.getShowMinPrice());
        }

        // 统计购物车中该商品的数量
        BigDecimal qty = BigDecimal.ZERO;
        for (GroupProduct groupProduct : AppGlobals.sellingState.groupProducts) {
            // 产品
            Product mainProduct = groupProduct.getMainProduct();
            if (mainProduct == null) continue;
            String barcode = mainProduct.getSdkProduct().getBarcode();
            if (barcode.contains("-")) {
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

    private class CursorProductViewHolder {
        RoundAngleImageView imageView;
        TextView nameTv;
        TextView priceTv, outOfStockTv;
        ImageView discountIv, targetIv;
        RelativeLayout rootRl;
        LinearLayout rootLl;
        /**
         * Null until the first bindProduct; after that it is the product this cell shows, which
         * bindView uses to skip rebinding.
         */
        SdkProduct sdkProduct = null;

        void bindViews(View rootView) {
            rootRl = (RelativeLayout) rootView.findViewById(R.id.root_rl);
            rootLl = (LinearLayout) rootView.findViewById(R.id.root_ll);
            imageView = (RoundAngleImageView) rootView.findViewById(R.id.img);
            nameTv = (TextView) rootView.findViewById(R.id.name_tv);
            priceTv = (TextView) rootView.findViewById(R.id.price_tv);
            outOfStockTv = (TextView) rootView.findViewById(R.id.out_of_store_tv);
            discountIv = (ImageView) rootView.findViewById(R.id.discount_iv);
            targetIv = (ImageView) rootView.findViewById(R.id.target_iv);
        }

        void bindProduct(SdkProduct sdkProduct) {
            String name = sdkProduct.getName();
            String ss = name;
            // A name exactly four characters long is split into two lines of two, so ABCD becomes
            // AB, a newline, then CD; names of other lengths stay on one line.
            if (name.length() == 4) {
                String s1 = name.substring(0, 2);
                String s2 = name.substring(2, 4);
                ss = s1 + "\n" + s2;

            }
            nameTv.setText(ss);
            bindProductImage(sdkProduct, CursorProductViewHolder.this);
            // 库存量判定
            if (!AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, BigDecimal.ONE)) {
                outOfStockTv.setVisibility(View.VISIBLE);
            } else {
                outOfStockTv.setVisibility(View.INVISIBLE);
            }
            this.sdkProduct = sdkProduct;
        }

    }


}
