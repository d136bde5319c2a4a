/*
 * Shows a flow-in product list in a RecyclerView and can switch to merge mode. In merge mode, rows
 * that share a key (attribute5, or the barcode when attribute5 is empty) collapse into one row.
 * That row's quantity is the sum of theirs, and its extProducts holds the original rows. The
 * merged rows live in AppGlobals.sellingState.productsByKey, which the rest of the app shares, and
 * the list-editing methods keep that map and mDataList in step while merge mode is on. mergeMode
 * is static, so every instance and every getMergeMode caller sees the same flag. When supplier
 * display is on, rows are reordered by supplier and given numbered colour tags that the holder
 * draws.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SupplierColor;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 商品进货Adapter
 */
public class FlowInProductAdapter extends BaseRecyclerViewAdapter<Product> {
    private static boolean mergeMode;
    /**
     * Maps each key to its merged row; this is the global map itself, so clearing or editing it
     * here also changes AppGlobals.sellingState.
     */
    private HashMap<String, Product> mergedProducts;
    private boolean firstActivated = false;
    private boolean showSupplier = false;
    private int[] supplierColors;


    public FlowInProductAdapter(List<Product> productList, RecyclerView view) {
        super(productList, view);
        mergedProducts = AppGlobals.sellingState.productsByKey;

    }

    public void setFirstActivated(boolean firstActivated) {
        this.firstActivated = firstActivated;
    }

    public void setShowSupplier(boolean showSupplier) {
        this.showSupplier = showSupplier;

        // The six colours are loaded only here, so sortAndColorBySupplier needs this method to
        // have run first; a call with false still loads them.
        supplierColors = new int[6];
        supplierColors[0] = UiHelper.getColor(R.color.flow_supplier_color1);
        supplierColors[1] = UiHelper.getColor(R.color.flow_supplier_color2);
        supplierColors[2] = UiHelper.getColor(R.color.flow_supplier_color3);
        supplierColors[3] = UiHelper.getColor(R.color.flow_supplier_color4);
        supplierColors[4] = UiHelper.getColor(R.color.flow_supplier_color5);
        supplierColors[5] = UiHelper.getColor(R.color.flow_supplier_color6);
    }

    public static boolean getMergeMode() {
        return mergeMode;
    }

    public void setMergeMode(boolean m) {
        mergeMode = m;

        if (m) {
            for (Product product : mDataList) {
                String barcode;
                // Key rule used by every merge path here: attribute5 when non-empty, otherwise
                // barcode, so rows with different barcodes but the same attribute5 merge into one.
                if (TextUtils.isEmpty(product.getSdkProduct().getAttribute5())) {
                    barcode = product.getSdkProduct().getBarcode();
                } else {
                    barcode = product.getSdkProduct().getAttribute5();
                }

                // Example: rows A (qty 2) and B (qty 3) sharing key K give one deep copy of A with
                // qty 5 and extProducts [A, B], while A and B keep their own quantities.
                if (mergedProducts.containsKey(barcode)) {
                    mergedProducts.get(barcode).setQty(mergedProducts.get(barcode).getQty().add(product.getQty()));
                } else {
                    // The merged row is a deep copy, so summing into it leaves the first
                    // original's quantity intact for when merge mode is turned off.
                    mergedProducts.put(barcode, product.deepCopy());
                    mergedProducts.get(barcode).setExtProducts(new ArrayList<Product>());
                }

                // An entry already in the global map before this call may have null extProducts;
                // such a row has quantities added but keeps no children.
                if (mergedProducts.get(barcode).getExtProducts() != null) {
                    mergedProducts.get(barcode).getExtProducts().add(product);
                }

            }

            // The list is rebuilt from the map's key set, so row order follows HashMap iteration,
            // not the order the rows had.
            mDataList.clear();
            for (String key : mergedProducts.keySet()) {
                mDataList.add(mergedProducts.get(key));
            }
        } else {
            // Unmerging expands each merged row back into its original rows and clears their
            // extProducts; a merged row with no children is kept as it is.
            mDataList.clear();

            for (String key : mergedProducts.keySet()) {
                if (mergedProducts.get(key).getExtProducts() != null) {
                    for (Product product : mergedProducts.get(key).getExtProducts()) {
                        product.setExtProducts(null);
                        mDataList.add(product);
                    }
                } else {
                    mDataList.add(mergedProducts.get(key));
                }
            }

            mergedProducts.clear();
        }

        // Merging or unmerging changes which rows exist, so supplier order and colour numbers are
        // recomputed before the refresh.
        if (showSupplier) {
            sortAndColorBySupplier();
        }

        notifyDataSetChanged();
    }

    public void replaceItem(int index, Product product) {
        if (mergeMode) {
            String barcode;
            if (TextUtils.isEmpty(product.getSdkProduct().getAttribute5())) {
                barcode = product.getSdkProduct().getBarcode();
            } else {
                barcode = product.getSdkProduct().getAttribute5();
            }

            // Only a key already present has its entry replaced, by a deep copy of the new
            // product; the list slot gets the product itself, so afterwards the map entry and the
            // row are separate objects.
            if (mergedProducts.containsKey(barcode)) {
                mergedProducts.remove(barcode);
                mergedProducts.put(barcode, product.deepCopy());
            }

            mDataList.set(index, product);
        } else {
            mDataList.set(index, product);
        }
    }

    public int indexOfProduct(Product product) {
        if (mergeMode) {
            String barcode;
            if (TextUtils.isEmpty(product.getSdkProduct().getAttribute5())) {
                barcode = product.getSdkProduct().getBarcode();
            } else {
                barcode = product.getSdkProduct().getAttribute5();
            }

            // In merge mode the product is found through its merged row, so any original row with
            // the same key resolves to that row's position. Otherwise List.indexOf with
            // Product.equals is used, giving -1 when absent.
            if (mergedProducts.containsKey(barcode)) {
                return mDataList.indexOf(mergedProducts.get(barcode));
            } else {
                return mDataList.indexOf(product);
            }
        } else {
            return mDataList.indexOf(product);
        }
    }

    /**
     * Groups a caller's list in place with a local map, with the same summing and deep copies as
     * setMergeMode, but productsByKey is left untouched; when merge mode is off the list is not
     * changed.
     */
    public void mergeList(List<Product> productList) {
        if (mergeMode) {
            HashMap<String, Product> tempMergedProducts = new HashMap<>();

            for (Product product : productList) {
                String barcode;
                if (TextUtils.isEmpty(product.getSdkProduct().getAttribute5())) {
                    barcode = product.getSdkProduct().getBarcode();
                } else {
                    barcode = product.getSdkProduct().getAttribute5();
                }

                if (tempMergedProducts.containsKey(barcode)) {
                    tempMergedProducts.get(barcode).setQty(tempMergedProducts.get(barcode).getQty().add(product.getQty()));
                } else {
                    tempMergedProducts.put(barcode, product.deepCopy());
                    tempMergedProducts.get(barcode).setExtProducts(new ArrayList<Product>());
                }

                // Every entry here was created with an empty child list, so unlike setMergeMode no
                // null check is needed.
                tempMergedProducts.get(barcode).getExtProducts().add(product);
            }

            productList.clear();
            for (String key : tempMergedProducts.keySet()) {
                productList.add(tempMergedProducts.get(key));
            }
        }
    }

    public void insertItem(int index, Product product) {
        if (mergeMode) {
            String barcode;
            if (TextUtils.isEmpty(product.getSdkProduct().getAttribute5())) {
                barcode = product.getSdkProduct().getBarcode();
            } else {
                barcode = product.getSdkProduct().getAttribute5();
            }

            // In merge mode a product whose key already has a row is not inserted, and its
            // quantity is not added anywhere.
            if (!mergedProducts.containsKey(barcode)) {
                mergedProducts.put(barcode, product);
                mDataList.add(index, mergedProducts.get(barcode));
            }
        } else {
            // Without merge mode, an equal product already in the list absorbs the new quantity in
            // place and index is ignored; for example, qty 2 plus 1 gives 3 on the existing row.
            if (mDataList.contains(product)) {
                int i = mDataList.indexOf(product);
                Product p = mDataList.get(i);
                mDataList.get(i).setQty(p.getQty().add(product.getQty()));
            } else {
                mDataList.add(index, product);
            }
        }
    }

    public void removeItem(int index) {
        if (mergeMode) {
            Product product = mDataList.get(index);
            String barcode = TextUtils.isEmpty(product.getSdkProduct().getAttribute5()) ? product.getSdkProduct().getBarcode() : product.getSdkProduct().getAttribute5();

            // Removing the key from the map as well keeps its children from coming back when merge
            // mode is turned off.
            mergedProducts.remove(barcode);
            mDataList.remove(index);
        } else {
            mDataList.remove(index);
        }
    }

    public ArrayList<Product> getChildProducts(Product product) {
        // The lookup uses attribute5 alone, so children come back only for rows keyed by that
        // value; the result is null when merge mode is off or no entry matches.
        String attribute5 = product.getSdkProduct().getAttribute5();
        if (mergeMode) {
            if (mergedProducts.containsKey(attribute5)) {
                return mergedProducts.get(attribute5).getExtProducts();
            }
        }
        return null;
    }

    /**
     * 按供应商排序，并设置颜色标签
     */
    public void sortAndColorBySupplier() {
        if (ListUtils.isNotEmpty(mDataList)) {
            List<Product> defSupplierList = new ArrayList<>();
            List<Product> customSupplierList = new ArrayList<>();
            // The first row's supplier forms the default group kept at the top; when that supplier
            // is null, only rows equal to the first row form the default group.
            Product defFirst = mDataList.get(0);
            SdkSupplier defSupplier = defFirst.getSdkProduct().getSdkSupplier();

            for (Product product : mDataList) {
                if (defSupplier != null) {
                    if (defSupplier.equals(product.getSdkProduct().getSdkSupplier())) {
                        defSupplierList.add(product);
                    } else {
                        customSupplierList.add(product);
                    }
                } else {
                    if (product.equals(defFirst)) {
                        defSupplierList.add(product);
                    } else {
                        customSupplierList.add(product);
                    }
                }
            }

            // Collections.sort is stable: rows with no supplier come first, then rows by ascending
            // supplier uid, and rows of one supplier keep their relative order.
            Collections.sort(customSupplierList, new Comparator<Product>() {
                @Override
                public int compare(Product o1, Product o2) {
                    return compareSuppliers(o1, o2);
                }

                public int compareSuppliers(Product p1, Product p2) {
                    SdkSupplier supplier1 = p1.getSdkProduct().getSdkSupplier();
                    SdkSupplier supplier2 = p2.getSdkProduct().getSdkSupplier();
                    if (supplier1 == null || supplier2 == null) {
                        if (supplier1 != null) {
                            return 1;
                        } else if (supplier2 != null) {
                            return -1;
                        }
                        return 0;
                    }
                    if (supplier1.getUid() > supplier2.getUid()) {
                        return 1;
                    } else if (supplier1.getUid() < supplier2.getUid()) {
                        return -1;
                    }
                    return 0;
                }
            });

            mDataList.clear();
            mDataList.addAll(defSupplierList);
            mDataList.addAll(customSupplierList);

            // Numbering counts changes of supplier uid down the list: uids 7,7,3,9 give indices
            // 1,1,2,3 and colour slots 0,0,1,2, and the seventh change wraps back to slot 0
            // through the modulo.
            long previousId = 0;
            int count = 0;
            for (Product product : mDataList) {
                if (ListUtils.isNotEmpty(product.getExtProducts())) {
                    // A merged row takes its colour from its own supplier; repeating this for each
                    // child changes count at most once, since previousId already matches after the
                    // first pass.
                    for (Product p : product.getExtProducts()) {
                        SdkSupplier supplier = product.getSdkProduct().getSdkSupplier();
                        if (supplier != null) {
                            // Rows with no supplier or with uid 0 get no new SupplierColor, so any
                            // tag set by an earlier pass stays on them.
                            if (supplier.getUid() != 0) {
                                SupplierColor sc = new SupplierColor();
                                if (supplier.getUid() != previousId) {
                                    previousId = supplier.getUid();
                                    count++;
                                }
                                sc.setIndex(count);
                                sc.setColorRes(supplierColors[(count - 1) % supplierColors.length]);
                                product.setSupplierColor(sc);
                            }
                        }
                    }
                } else {
                    SdkSupplier supplier = product.getSdkProduct().getSdkSupplier();
                    if (supplier != null) {
                        if (supplier.getUid() != 0) {
                            SupplierColor sc = new SupplierColor();
                            if (supplier.getUid() != previousId) {
                                previousId = supplier.getUid();
                                count++;
                            }
                            sc.setIndex(count);
                            sc.setColorRes(supplierColors[(count - 1) % supplierColors.length]);
                            product.setSupplierColor(sc);
                        }
                    }
                }
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_flow_list_new, parent, false);
        return new Holder(view);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Holder) {
            // Holders are reused, so activation is set on every bind: only position 0 can be
            // activated, and only while firstActivated is true.
            if (position == 0) {
                if (firstActivated) {
                    holder.itemView.setActivated(true);
                } else {
                    holder.itemView.setActivated(false);
                }
            } else {
                holder.itemView.setActivated(false);
            }

            ((Holder) holder).fillData(mDataList.get(position));
        }
    }

    @Override
    public int getViewType(int position) {
        // There is one row type, so every row uses the layout inflated in createHolder.
        return 1;
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView barcodeTv;
        TextView nameTv;
        TextView attrTv;
        TextView currentAmountTv;
        TextView lastAmountTv;
        TextView qtyTv;
        TextView supplierColorTv;
        TextView supplierNameTv;
        LinearLayout supplierInfoLl;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The last buy price is always drawn struck through, beside the current buy price.
            lastAmountTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        private void fillData(Product product) {
            SdkProduct sdkProduct = product.getSdkProduct();
            // In merge mode the barcode line is hidden and attrTv shows the merge key instead: the
            // art number label when attribute5 is set, otherwise the barcode label.
            barcodeTv.setVisibility(mergeMode ? View.GONE : View.VISIBLE);
            barcodeTv.setText(sdkProduct.getBarcode());
            nameTv.setText(sdkProduct.getName());

            String attrValue = SellingManager.getProductSummary(product.getSdkProduct());
            if (mergeMode) {
                attrTv.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(sdkProduct.getAttribute5()))
                    attrTv.setText(ManagerApp.getInstance().getString(R.string.art_no) + ": " + sdkProduct.getAttribute5());
                else
                    attrTv.setText(ManagerApp.getInstance().getString(R.string.barcode) + ": " + sdkProduct.getBarcode());
            } else {
                // Outside merge mode attrTv shows the product summary from SellingManager and
                // collapses when that summary is empty.
                if (!TextUtils.isEmpty(attrValue)) {
                    attrTv.setText(attrValue);
                    attrTv.setVisibility(View.VISIBLE);
                } else {
                    attrTv.setVisibility(View.GONE);
                }
            }

            // Purchase prices are shown only when this auth check passes; otherwise the current
            // price is masked and the last price is hidden.
            if (AppGlobals.checkAuth(1376879633495704861L)) {
                lastAmountTv.setVisibility(View.VISIBLE);
                BigDecimal lastBuyAmount = product.getLastBuyPrice();
                if (lastBuyAmount != null) {
                    currentAmountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkProduct.getBuyPrice()));
                    lastAmountTv.setText(NumberUtil2.formatDecimal(lastBuyAmount));
                } else {
                    currentAmountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkProduct.getBuyPrice()));
                    lastAmountTv.setText("");
                }
            } else {
                currentAmountTv.setText("**");
                lastAmountTv.setVisibility(View.GONE);
            }

            // The quantity is followed directly by the unit name, or by nothing when the product
            // has no unit.
            qtyTv.setText(NumberUtil2.formatDecimal(product.getQty()) + (product.getProductUnitName() == null ? "" : product.getProductUnitName()));

            // The supplier strip needs supplier display on, a supplier with a name, and a
            // SupplierColor from sortAndColorBySupplier; without any of these the whole strip is
            // hidden.
            if (showSupplier) {
                SdkSupplier supplier = product.getSdkProduct().getSdkSupplier();
                if (supplier != null && !TextUtils.isEmpty(supplier.getName())) {
                    SupplierColor supplierColor = product.getSupplierColor();
                    if (supplierColor != null) {
                        supplierInfoLl.setVisibility(View.VISIBLE);
                        supplierColorTv.setText("" + supplierColor.getIndex());
                        supplierColorTv.setBackgroundDrawable(UiHelper.createRoundedDrawable(supplierColor.getColorRes()));
                        supplierNameTv.setText(supplier.getName());
                    } else {
                        supplierInfoLl.setVisibility(View.GONE);
                    }
                } else {
                    supplierInfoLl.setVisibility(View.GONE);
                }
            } else {
                supplierInfoLl.setVisibility(View.GONE);
            }
        }
    }
}
