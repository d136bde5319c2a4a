/*
 * RecyclerView adapter for a grid of recommended products. Each cell shows the name, the sell
 * price, a cover image looked up by barcode in ProductImageDao, and, when the product's quantity
 * is above zero, a selected mark with minus and plus controls. Tapping an unselected cell, plus,
 * and minus each update both the cell's Product quantity and the global selling list in
 * AppGlobals.sellingState, then rebind that cell. A product whose tags need choosing is sent to a
 * tag screen with request code 2006 instead. The constructor casts its context to
 * HysRecommendActivity, which is also used for toasts.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.newHys.HysActivityLauncher;
import cn.valririo.www.android_phone_pos.newHys.HysRecommendActivity;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductImageDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.RoundAngleImageView;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import java.math.BigDecimal;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ProductCoverAdapter extends RecyclerView.Adapter {

    private List<Product> products;
    private LayoutInflater inflater;
    private Context mContext;
    private HysRecommendActivity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so the cast always matches.
        bindHolder((ProductCoverHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Returns the adapter's own list instance, not a copy.
     */
    public List<Product> getProducts() {
        return products;
    }

    public class ProductCoverHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootRl;
        LinearLayout rootLl;
        RoundAngleImageView coverImg;
        AutofitTextView nameTv;
        TextView priceTv;
        TextView outOfStockTv;
        ImageView discountIv;
        LinearLayout numLl;
        ImageView subIv;
        ImageView addIv;
        ImageView selectIv;
        EditText numTv;

        int position = -1;

        public ProductCoverHolder(View itemView) {
            super(itemView);
            rootRl = (RelativeLayout) itemView.findViewById(R.id.root_rl);
            rootLl = (LinearLayout) itemView.findViewById(R.id.root_ll);
            coverImg = (RoundAngleImageView) itemView.findViewById(R.id.img);
            nameTv = (AutofitTextView) itemView.findViewById(R.id.name_tv);
            priceTv = (TextView) itemView.findViewById(R.id.price_tv);
            outOfStockTv = (TextView) itemView.findViewById(R.id.out_of_store_tv);
            discountIv = (ImageView) itemView.findViewById(R.id.discount_iv);
            numLl = (LinearLayout) itemView.findViewById(R.id.ll_num);
            subIv = (ImageView) itemView.findViewById(R.id.sub_iv);
            addIv = (ImageView) itemView.findViewById(R.id.add_iv);
            selectIv = (ImageView) itemView.findViewById(R.id.select_iv);
            numTv = (EditText) itemView.findViewById(R.id.num_tv);
        }
    }

    public ProductCoverAdapter(Context context, List<Product> p) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        products = p;
        // Throws ClassCastException unless the context is a HysRecommendActivity.
        activity = (HysRecommendActivity) mContext;
    }

    public ProductCoverHolder createHolder(ViewGroup parent, int viewType) {
        // Every cell uses the same layout; viewType is ignored.
        View convertView = inflater.inflate(R.layout.hys_adapter_main_product, parent, false);
        return new ProductCoverHolder(convertView);
    }

    public void bindHolder(final ProductCoverHolder holder, int position) {
        // Listeners are attached again on every bind so their captured position matches the cell's
        // current row.
        loadCoverImage(holder, position);
        bindData(holder, position);

        bindListeners(holder, position);
    }

    private void bindData(ProductCoverHolder holder, int position) {

        holder.nameTv.setText(products.get(position).getSdkProduct().getName());
        holder.priceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(products.get(position).getSdkProduct().getSellPrice()));

        // intValue truncates, so a fractional quantity below 1, such as 0.5, is shown as
        // unselected.
        if (products.get(position).getQty().intValue() > 0) {
            holder.numTv.setText(NumberUtil2.formatDecimal(products.get(position).getQty()));
            holder.selectIv.setVisibility(View.VISIBLE);
            holder.numLl.setVisibility(View.VISIBLE);
        } else {
            holder.selectIv.setVisibility(View.GONE);
            holder.numLl.setVisibility(View.GONE);
        }
    }

    private void bindListeners(final ProductCoverHolder holder, final int position) {
        final SdkProduct sp = products.get(position).getSdkProduct();

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an unselected cell adds on tap; further units go through the plus button.
                if (products.get(position).getQty().intValue() > 0) {
                    return;
                }

                // Checks stock for one unit; if it is short, the toast shows the product name
                // followed by the sell-out text.
                if (!AppGlobals.sellingState.hasEnoughStockFor(sp, BigDecimal.ONE)) {
                    String msg = sp.getName() + mContext.getString(R.string.sell_out);
                    showToast(msg);
                    return;
                }

                // Tags must be chosen first, so a new Product with quantity 1 is passed to the tag
                // screen (with -1, the cell position and request code 2006), and the cell's own
                // quantity is not changed here.
                if (products.get(position).tagHas2Select()) {
                    Product p = new Product(products.get(position).getSdkProduct(), BigDecimal.ONE);
                    HysActivityLauncher.startProductTags(activity, p, -1, position, 2006);
                } else {
                    // The cell's own Product object, now with quantity 1, is the one added to the
                    // selling state.
                    products.get(position).setQty(BigDecimal.ONE);
                    AppGlobals.sellingState.addProductWithRecalc(products.get(position));

                    bindData(holder, position);
                }
            }
        });

        holder.addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppGlobals.sellingState.hasEnoughStockFor(sp, BigDecimal.ONE)) {
                    String msg = sp.getName() + mContext.getString(R.string.sell_out);
                    showToast(msg);
                    return;
                }

                // A deep copy with quantity 1 is added, so each added unit is a separate object
                // from the cell's Product. The cell's count grows by one through intValue, so 2
                // becomes 3 and 2.5 also becomes 3.
                Product product = products.get(position).deepCopy();
                product.setQty(BigDecimal.ONE);
                AppGlobals.sellingState.addProductWithRecalc(product);
                products.get(position).setQty(new BigDecimal(products.get(position).getQty().intValue() + 1));
                bindData(holder, position);
            }
        });

        holder.subIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One unit is removed from the selling list before the cell's count drops by one,
                // for example from 1 to 0, which hides the controls on rebind.
                removeFromSelling(products.get(position));

                products.get(position).setQty(new BigDecimal(products.get(position).getQty().intValue() - 1));
                bindData(holder, position);
            }
        });
    }

    private void loadCoverImage(final ProductCoverHolder holder, final int position) {
        // Looks up cover images whose barcode matches the product and whose isCover is "1".
        List<SdkProductImage> sdkProductImages = ProductImageDao.getInstance().query("barcode=? AND isCover=?", new String[]{products.get(position).getSdkProduct().getBarcode(), "1"});

        SdkProductImage sdkProductImage = null;
        String imagePath = null;
        if (sdkProductImages.size() > 0) {
            // Keeps the last image with a non-empty path, normalizing each such path in place on
            // the queried objects.
            for (SdkProductImage s : sdkProductImages) {
                if (s.getPath() != null && !s.getPath().equals("")) {
                    s.setPath(ImagePathUtil.normalizePath(s.getPath()));
                    sdkProductImage = s;
                }
            }

        }

        // The tag holds the relative path loaded last; an unchanged path skips a new request on
        // rebind.
        String oldImgPath = (String) holder.coverImg.getTag();

        holder.coverImg.setDefaultImageResId(UiHelper.getProductSmallBg());
        holder.coverImg.setErrorImageResId(UiHelper.getProductSmallBg());

        imagePath = sdkProductImage != null ? sdkProductImage.getPath() : null;
        if (StringUtil2.isNullOrEmpty(imagePath)) {
            // 不存在可用海报图
            holder.coverImg.setImageUrl(null, ManagerApp.getImageLoader());
            holder.coverImg.setTag(null);
        } else {
            // 存在可用海报图
            if (StringUtil2.isNullOrEmpty(oldImgPath) || !oldImgPath.equals(imagePath)) {
                // The full URL is the image base URL followed by the normalized relative path.
                String imgUrl = ApiConfig.getImageBaseUrl() + imagePath;
                AppLog.printLong("MainProductAdapter imgUrl = " + imgUrl);
                holder.coverImg.setImageUrl(imgUrl, ManagerApp.getImageLoader());
                holder.coverImg.setTag(imagePath);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero cells.
        return products != null ? products.size() : 0;
    }

    private void showToast(final String msg) {
        activity.showToastTextShort(msg);
    }

    /**
     * Removes one unit of p from the selling list. An entry matches when isSameProduct holds or,
     * if p has more variants, when the entry's barcode contains p's shown barcode; && binds
     * tighter than ||. The first matching entry with no remarks and no tags is preferred;
     * otherwise the first matching entry with remarks or tags is used. Recalculation is requested
     * even when nothing matches.
     */
    private void removeFromSelling(Product p) {
        List<Product> selling = AppGlobals.sellingState.sellingData.allProducts;
        int i;
        int firstIndx = -1;
        for (i = 0; i < selling.size(); i++) {
            Product product = selling.get(i);
            if (p.isHasMore() && product.getSdkProduct().getBarcode().contains(p.getShowBarcode()) || product.isSameProduct(p)) {
                if (!StringUtil2.isNullOrEmpty(product.getRemarks())
                        || (product.getTags() != null && product.getTags().size() != 0)) {
                    if (firstIndx == -1) {
                        AppLog.printLong("GGGGG firstPosition = " + i);
                        firstIndx = i;
                    }
                } else {
                    AppLog.printLong("GGGGG delPosition = " + i);
                    break;
                }
            }
        }

        // i equals the list size only if the loop ended without a break. For example, matches at
        // index 2 (with remarks) and index 5 (plain) give 5; a single match at 2 with tags gives
        // 2.
        int delPosition = i == selling.size() ? -1 : i;
        if (delPosition == -1 && firstIndx != -1) {
            delPosition = firstIndx;
        }
        AppLog.printLong("GGGGGG delPosition = " + delPosition);

        if (delPosition != -1) {
            Product delProduct = selling.get(delPosition);
            AppLog.printLong("GGGGGG delProduct = " + delProduct.getQty());
            // An entry holding one unit or less is removed; a larger entry loses exactly one unit,
            // so 3 becomes 2.
            if (delProduct.getQty().compareTo(BigDecimal.ONE) <= 0) {
                selling.remove(delPosition);
            } else {
                delProduct.setQty(delProduct.getQty().subtract(BigDecimal.ONE));
                selling.set(delPosition, delProduct);
            }
        }

        AppGlobals.sellingState.requestRecalculate();
    }
}
