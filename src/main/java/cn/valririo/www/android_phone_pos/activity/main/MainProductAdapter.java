/*
 * Shows product tiles from an in-memory list, inflating one tile layout per row and keeping its
 * child views in a holder stored as the view's tag. getView reruns the holder's bind (name, cover
 * image, stock icon, tile click) only when the row's product or position changed. It then calls
 * bindPrice on every call, which redraws the price and this product's quantity in the current cart
 * taken from AppGlobals.sellingState. Clicks on the tile, the image and the remove control are
 * passed by row position to the PositionActionListener given to the constructor.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.List;

public class MainProductAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list read by getCount and getView; getCount treats a null list as zero rows, and
     * getView reads rows from it by position.
     */
    private List<Product> products;

    private ProductImageDao productImageDao;

    /**
     * Receives clicks by row position: onItemClick from the image, setIcons from the whole tile
     * and onItemLongClick from the remove control. The image and remove handlers check it for null
     * before calling it.
     */
    private PositionActionListener listener;

    public MainProductAdapter(Context context, List<Product> products, PositionActionListener listener) {
        this.productImageDao = ProductImageDao.getInstance();
        this.context = context;
        this.products = products;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ProductViewHolder holder;
        // A new holder is made only for a freshly inflated row; a recycled view already carries
        // its holder in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_main_product, viewGroup, false);

            holder = new ProductViewHolder(view);
            view.setTag(holder);

        } else {
            holder = (ProductViewHolder) view.getTag();
        }

        Product product = products.get(position);
        SdkProduct sdkProduct = product.getSdkProduct();

        // Name, image, stock icon and tile click are rebound only when the holder shows a
        // different product or the same one at another position. Price and cart count below are
        // refreshed on every call because they change with the cart.
        if (holder.sdkProduct == null || !holder.sdkProduct.equals(sdkProduct) || holder.position != position) {
            holder.bind(sdkProduct, position);
        }

        bindPrice(product, holder, position);

        return view;
    }

    /**
     * Queries the cover images stored for the product's barcode (isCover = "1"). Each one with a
     * non-empty path has that path normalized in place, and the last such image wins: covers with
     * paths "", "a.jpg" and "b.jpg" yield "b.jpg".
     */
    private void loadImage(SdkProduct product, ProductViewHolder holder, final int position) {
        List<SdkProductImage> ps = productImageDao.query("barcode=? AND isCover=?", new String[]{product.getBarcode(), "1"});
        SdkProductImage sImg = null;
        if (ps.size() > 0) {
            for (SdkProductImage sdkProductImage : ps) {
                if (sdkProductImage.getPath() != null && !sdkProductImage.getPath().equals("")) {
                    sdkProductImage.setPath(ImagePathUtil.normalizePath(sdkProductImage.getPath()));
                    sImg = sdkProductImage;
                }
            }
        }
        // The tag holds the relative path last requested for this image view, so an unchanged path
        // does not start a new network load.
        String tag = (String) holder.img.getTag();

        holder.img.setDefaultImageResId(UiHelper.getProductSmallBg());
        holder.img.setErrorImageResId(UiHelper.getProductSmallBg());
        // The image click reports the row position to onItemClick and is set only when
        // AppConfig.productImageClickable is on.
        if (AppConfig.productImageClickable) {
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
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
            // The image is requested only when the path differs from the tag. The URL is the image
            // base URL with the relative path appended, and the path is then stored as the new
            // tag.
            if (StringUtil2.isNullOrEmpty(tag) || !tag.equals(imgPath)) {
                String imgUrl = ApiConfig.getImageBaseUrl()
                        + imgPath;

                AppLog.printLong("MainProductAdapter imgUrl = " + imgUrl);

                holder.img.setImageUrl(imgUrl, ManagerApp.getImageLoader());
                holder.img.setTag(imgPath);
            }
        }
    }

    /**
     * Caches the tile's child views and the product and position it last bound. getView compares
     * these to decide whether bind must run again.
     */
    private class ProductViewHolder {
        View itemView;
        RelativeLayout rootRl;
        LinearLayout rootLl;
        TextView countTv;
        NetworkImageView img;
        TextView nameTv;
        TextView priceTv;
        LinearLayout delLl;
        ImageView delIv;
        ImageView outOfStockIv;
        ImageView discountIv;

        SdkProduct sdkProduct = null;
        /**
         * Together with a null sdkProduct, marks a holder that has not been bound, so its first
         * getView runs bind.
         */
        int position = -1;

        ProductViewHolder(View itemView) {
            this.itemView = itemView;
            rootRl = (RelativeLayout) itemView.findViewById(R.id.root_rl);
            rootLl = (LinearLayout) itemView.findViewById(R.id.root_ll);
            countTv = (TextView) itemView.findViewById(R.id.cnt);
            img = (NetworkImageView) itemView.findViewById(R.id.img);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            priceTv = (TextView) itemView.findViewById(R.id.price_tv);
            delLl = (LinearLayout) itemView.findViewById(R.id.del_ll);
            delIv = (ImageView) itemView.findViewById(R.id.del);
            outOfStockIv = (ImageView) itemView.findViewById(R.id.out_of_store_iv);
            discountIv = (ImageView) itemView.findViewById(R.id.discount_iv);
        }

        /**
         * Sets the name, loads the cover and sets the tile click, which calls setIcons with the
         * position. It records the product and position last, so the next getView can skip this
         * work.
         */
        void bind(SdkProduct sdkProduct, final int position) {
            nameTv.setText(sdkProduct.getName());

            AppLog.printLong("MainProductCursorAdapter mainProduct = " + sdkProduct.getName());

            loadImage(sdkProduct, this, position);

            // Stock is checked for a quantity of one. INVISIBLE hides the out-of-stock icon but
            // keeps its space in the layout.
            boolean enough = AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, BigDecimal.ONE);
            if (!enough) {
                outOfStockIv.setVisibility(View.VISIBLE);
            } else {
                outOfStockIv.setVisibility(View.INVISIBLE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.setIcons(position, null, null);
                }
            });

            this.sdkProduct = sdkProduct;
            this.position = position;
        }
    }

    // 邦定商品在购物车中的价格数量
    private void bindPrice(Product product, ProductViewHolder holder, final int position) {
        // When min and max differ the text is a range: with min 5 and max 8 it reads
        // symbol+5~symbol+8. The range ends go through BigDecimal's own toString, while a single
        // price is formatted by NumberUtil2.
        String priceStr;
        BigDecimal minPrice = product.getShowMinPrice();
        BigDecimal maxPrice = product.getShowMaxPrice();
        if (minPrice.compareTo(maxPrice) != 0) {
            priceStr = CurrencyConfig.currencySymbol + minPrice + "~" + CurrencyConfig.currencySymbol + maxPrice;
        } else {
            priceStr = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(minPrice);
        }
        holder.priceTv.setText(priceStr);

        BigDecimal count = BigDecimal.ZERO;

        // Adds up the cart quantity of every group whose main product matches this tile; groups
        // without a main product are skipped. A show barcode ending in "-" is used as a prefix, so
        // "100-" counts main products with barcodes "100-1" and "100-2". Any other show barcode
        // must match exactly.
        for (GroupProduct groupProduct : AppGlobals.sellingState.groupProducts) {
            Product mainProduct = groupProduct.getMainProduct();
            if (mainProduct == null) {
                continue;
            }
            String pBarcode = product.getShowBarcode();
            String mpBarcode = mainProduct.getSdkProduct().getBarcode();
            if (pBarcode.endsWith("-")) {
                if (mpBarcode.startsWith(pBarcode)) {
                    count = count.add(mainProduct.getQty());
                }
            } else if (mpBarcode.equals(pBarcode)) {
                count = count.add(mainProduct.getQty());
            }
        }

        // The background is set on every call because the view may be a recycled row.
        holder.rootRl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.main_product_item_bg));
        // With a positive count, the badge shows the count and the remove control appears. It uses
        // the sub icon when the count is above one and the del icon otherwise, so 0.5 and 1 both
        // show del. Tapping the control sends the position to onItemLongClick.
        if (count.compareTo(BigDecimal.ZERO) > 0) {
            holder.countTv.setText(NumberUtil2.formatDecimal(count));
            holder.countTv.setVisibility(View.VISIBLE);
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
                        listener.onItemLongClick(position);
                    }
                }
            });
        } else {
            // A zero count hides the badge and the remove control, clearing what a recycled row
            // showed before.
            holder.countTv.setVisibility(View.GONE);
            holder.delLl.setVisibility(View.GONE);
        }
    }

}
