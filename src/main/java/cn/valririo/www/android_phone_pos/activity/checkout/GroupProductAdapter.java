/*
 * Shows the current sale's group rows in a list and turns each row's plus and minus buttons into
 * changes to the shared selling state. A row with a main product shows that product's name,
 * quantity and amount. A group row without one shows the group name, a fixed quantity of 1 and the
 * group's original price. The single click listener finds its row through the position and type
 * tags set in getView. It never refreshes the list itself; it only calls the selling-state
 * methods.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.TicketItemPackage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GroupProductAdapter extends BaseAdapter {
    private List<GroupProduct> groupProducts;
    private LayoutInflater inflater;
    private Activity activity;

    public GroupProductAdapter(Activity activity) {
        this.activity = activity;
        // The adapter holds the same list object as the selling state, not a copy, so getCount
        // always reflects its current size; a null list shows an empty view.
        groupProducts = AppGlobals.sellingState.groupProducts;
        inflater = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public int getCount() {
        if (groupProducts != null) {
            return groupProducts.size();
        }
        return 0;
    }

    /**
     * Rows are addressed only by position through view tags, so item lookup returns null and every
     * id is 0.
     */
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
        GroupProduct productGroup = groupProducts.get(position);

        AppLog.printLong("SaleList3Adapter getView");

        // 列表数据
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_shopping_car_list_item, parent, false);
        }

        // A recycled view keeps its holder in its tag, so a new holder is built only for a freshly
        // inflated view.
        ViewHolder2 viewHolder2 = (ViewHolder2) convertView.getTag();
        if (viewHolder2 == null) {
            viewHolder2 = new ViewHolder2(convertView);
        }
        convertView.setTag(viewHolder2);

        Product mainProduct = productGroup.getMainProduct();
        if (mainProduct != null) {
            viewHolder2.nameTv.setText(mainProduct.getSdkProduct().getName());
            viewHolder2.qtyEt.setText(mainProduct.getQty() + "");
            viewHolder2.amount_tv.setText(CurrencyConfig.currencySymbol + "" + NumberUtil2.formatDecimal(mainProduct.getAmount()));
        } else {
            String name = productGroup.getGroupName();
            viewHolder2.nameTv.setText(name);
            viewHolder2.qtyEt.setText(1 + "");
            BigDecimal price = productGroup.getGroupOriginalPrice();
            viewHolder2.amount_tv.setText(CurrencyConfig.currencySymbol + "" + NumberUtil2.formatDecimal(price));
        }

        // The tags are set again on every bind because a recycled button may now belong to a
        // different row.
        viewHolder2.subtractIv.setTag(R.id.tag_position, position);
        viewHolder2.subtractIv.setTag(R.id.tag_type, TYPE_SUBTRACT);

        viewHolder2.addIv.setTag(R.id.tag_position, position);
        viewHolder2.addIv.setTag(R.id.tag_type, TYPE_ADD);

        viewHolder2.subtractIv.setOnClickListener(onClickListener);
        viewHolder2.addIv.setOnClickListener(onClickListener);

        return convertView;
    }

    class ViewHolder2 {
        TextView nameTv;
        TextView amount_tv;
        ImageView addIv;
        EditText qtyEt;
        ImageView subtractIv;

        public ViewHolder2(View view) {
            nameTv = (TextView) view.findViewById(R.id.name_tv);
            amount_tv = (TextView) view.findViewById(R.id.amount_tv);
            subtractIv = (ImageView) view.findViewById(R.id.subtract_iv);
            addIv = (ImageView) view.findViewById(R.id.add_iv);
            qtyEt = (EditText) view.findViewById(R.id.qty_et);
        }
    }

    /**
     * The listener compares the button's type tag with these values: -1 for minus and 1 for plus.
     */
    final int TYPE_SUBTRACT = -1;
    final int TYPE_NONE = 0;
    final int TYPE_ADD = 1;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A button without both tags is ignored.
            Integer position = (Integer) v.getTag(R.id.tag_position);
            if (position == null) return;
            Integer type = (Integer) v.getTag(R.id.tag_type);
            if (type == null) return;
            BigDecimal qty;
            BigDecimal step;

            GroupProduct groupProduct = groupProducts.get(position);
            Product mainProduct = groupProduct.getMainProduct();
            if (mainProduct == null) {
                // Minus on a group row removes the whole group at that position.
                if (type == TYPE_SUBTRACT) {
                    AppGlobals.sellingState.removeGroup(position, true);
                } else if (type == TYPE_ADD) {
                    List<Product> products = groupProduct.getGroupProducts();
                    List<Product> products2 = new ArrayList<>(products.size());
                    // All copies added by one plus click share this batch id, which links them as
                    // one batch.
                    long groupBatchUId = NumberUtil2.generateUid();
                    for (Product product : products) {
                        // Stock is checked for each member. If any member fails, the method
                        // returns before addProducts, so no part of the group is added.
                        if (AppGlobals.sellingState.hasEnoughStockFor(product.getSdkProduct(), product.getQty())) {
                            // The copy is changed, not the group's template product, so the group
                            // definition stays as it was.
                            Product p2 = product.deepCopy();

                            TicketItemPackage ticketItemPackage = p2.getTicketItemPackage();
                            if (ticketItemPackage != null) {
                                BigDecimal packageQty = ticketItemPackage.getQty();
                                // For example, with a package quantity of 6, a quantity of 12 and
                                // an amount of 60, the copy gets quantity 2.000, amount 10.000,
                                // package quantity 1 and the sell price. A package of 3 and a
                                // quantity of 1 gives 0.333.
                                if (packageQty.compareTo(BigDecimal.ONE) > 0) {
                                    // 有包装含量时把打包规格改为 1，数量和金额按包装含量折算
                                    p2.setQty(p2.getQty().divide(packageQty, 3, BigDecimal.ROUND_HALF_EVEN));
                                    p2.setAmount(p2.getAmount().divide(packageQty, 3, BigDecimal.ROUND_HALF_EVEN));
                                    TicketItemPackage ticketItemPackageNew = ticketItemPackage.deepCopy();
                                    ticketItemPackageNew.setQty(BigDecimal.ONE);
                                    ticketItemPackageNew.setPrice(ticketItemPackage.getSellPrice());
                                    p2.setTicketItemPackage(ticketItemPackageNew);
                                }
                            }

                            p2.setGroupBatchUId(groupBatchUId);
                            products2.add(p2);
                        } else {
                            ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                            return;
                        }
                    }

                    AppGlobals.sellingState.addProducts(products2);
                }
            } else {
                SdkProduct sdkProduct = mainProduct.getSdkProduct();
                qty = mainProduct.getQty();
                if (type == TYPE_SUBTRACT) {
                    // A quantity below 1 is not lowered: 0.5 stays 0.5 and the row is kept. A
                    // quantity of 1 drops to 0 and the row is removed below.
                    if (qty.compareTo(BigDecimal.ONE) >= 0) {
                        qty = qty.subtract(BigDecimal.ONE);
                    }
                } else if (type == TYPE_ADD) {
                    step = AppGlobals.getSaleStep(sdkProduct);
                    // The new quantity must stay below MAX_QTY. Reaching it exactly is also
                    // refused: with step 1 and a quantity one less than the limit, the click is
                    // rejected.
                    if (qty.add(step).compareTo(NumberUtil2.MAX_QTY) >= 0) {
                        ManagerApp.getInstance().showToast(R.string.sale_qty_too_large);
                        return;
                    }

                    // Only the added step is checked against stock, not the whole new quantity.
                    if (AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, step)) {
                        qty = qty.add(step);
                    } else {
                        ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                        return;
                    }
                }

                // A positive quantity writes the row back at its position, and zero removes that
                // position.
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    mainProduct.setQty(qty);
                    AppGlobals.sellingState.replaceOrAddProduct(mainProduct, position);
                } else {
                    AppGlobals.sellingState.removeProductAt(position);
                }
            }
        }
    };
}
