/*
 * Lists the groups in AppGlobals.sellingState.groupProducts, which are the lines of the current
 * sale, each with a name, quantity, price and minus and plus buttons. A group with a main product
 * is a single item: it offers the flavour page when it has attributes, and it hides its plus
 * button when scale-weighed. A group without a main product is a set meal that shows its group
 * name, quantity and original price, and its button opens combo selection. One shared click
 * listener reads each button's position and type tags and changes quantities through sellingState.
 * Before a decrease it asks for authorisation when the check fails.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PositionActionListener;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.newHys.HysActivityLauncher;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.PromotionComboDao;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.util.ListUtils;

import java.math.BigDecimal;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 主页面 已点商品列表 的适配器
 */
public class HysMainOrderListAdapter extends RecyclerView.Adapter {
    /**
     * Refers to the sale's own list, so a position here is the same position passed to
     * sellingState's methods.
     */
    private List<GroupProduct> groupProducts;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Values stored under R.id.tag_type so the shared listener can tell minus from plus.
     */
    final int TYPE_SUBTRACT = -1;
    final int TYPE_NONE = 0;
    final int TYPE_ADD = 1;

    private PositionActionListener host;


    public HysMainOrderListAdapter(Context context, PositionActionListener host) {
        this.context = context;
        this.host = host;
        groupProducts = AppGlobals.sellingState.groupProducts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrderHolder((OrderListHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return groupProducts != null ? groupProducts.size() : 0;
    }

    public OrderListHolder createOrderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hys_adapter_order_item, parent, false);
        return new OrderListHolder(view);
    }

    public void bindOrderHolder(OrderListHolder holder, int position) {
        final GroupProduct groupProduct = groupProducts.get(position);
        final Product mainProduct = groupProduct.getMainProduct();
        if (mainProduct != null) {
            SdkProduct product = mainProduct.getSdkProduct();
            holder.nameTv.setText(product.getName());
            // The quantity is shown in the BigDecimal's own string form, while set meals use
            // formatDecimal.
            holder.numEt.setText(mainProduct.getQty() + "");
            holder.price_tv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(mainProduct.getAmount()));
            if (product.getAttributes() != null && product.getAttributes().size() > 0) {
                //属性标签
                holder.selectTv.setVisibility(View.VISIBLE);
                // Background, text and listener are set on every bind, because the holder may have
                // shown a set meal before.
                holder.selectTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hys_btn_flavour_selector));
                holder.selectTv.setText(context.getResources().getString(R.string.hys_change_flavour));
                // open flavor page
                holder.selectTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HysActivityLauncher.startProductTags(context, mainProduct, -1, position, 2007);
                    }
                });
            } else {
                //不显示属性标签
                holder.selectTv.setVisibility(View.GONE);
            }

            // Scale-weighed items hide the plus button; INVISIBLE keeps its space in the row.
            if (mainProduct.isScaleWeighing()) {
                holder.addIv.setVisibility(View.INVISIBLE);
            } else {
                holder.addIv.setVisibility(View.VISIBLE);
            }
        } else {
            // 套餐商品不显示加号按钮
            holder.addIv.setVisibility(View.INVISIBLE);
            // The set-meal look replaces any flavour look a recycled holder had.
            holder.selectTv.setVisibility(View.VISIBLE);
            holder.selectTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hys_btn_setmeal_selector));
            holder.selectTv.setText(context.getResources().getString(R.string.hys_set_meal));
            String name = groupProduct.getGroupName();
            holder.nameTv.setText(name);
            holder.numEt.setText(NumberUtil2.formatDecimal(groupProduct.getGroupQty()));
            BigDecimal originalPrice = groupProduct.getGroupOriginalPrice();
            BigDecimal realPrice = groupProduct.getGroupSubtotal();
            // The price shown is the group's original price, not its subtotal.
            holder.price_tv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(originalPrice));
            // again, identify user clicked which group
            holder.selectTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the sale is locked.
                    if (AppGlobals.sellingState.sellingLocked) {
                        return;
                    }
                    SdkPromotionComboGroup sdkPromotionComboGroup = null;
                    if (AppGlobals.sellingState.comboGroups.size() > 0) {
                        // There is no break, so when several combo groups share the name, the last
                        // match is used.
                        for (int i = 0; i < AppGlobals.sellingState.comboGroups.size(); i++) {
                            if (groupProduct.getGroupName().equals(AppGlobals.sellingState.comboGroups.get(i).getComboName())) {
                                sdkPromotionComboGroup = AppGlobals.sellingState.comboGroups.get(i);
                            }
                        }
                    }
                    if (sdkPromotionComboGroup != null) {
                        // Combos are loaded by the combo group's uid. When none are found, a toast
                        // is shown and nothing opens.
                        List promotionCombos = PromotionComboDao.getInstance().query("promotionComboGroupUid=?", new String[]{sdkPromotionComboGroup.getUid() + ""});
                        if (promotionCombos.size() == 0) {
                            Toast.makeText(context, R.string.combo_product_not_exist, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Passes the image path, name, combos, original price, subtotal and row
                        // position to the combo selection page.
                        HysActivityLauncher.startComboSelect(context, sdkPromotionComboGroup.getDefaultImagePath(),
                                groupProduct.getGroupName(), promotionCombos, groupProduct.getGroupOriginalPrice(), groupProduct.getGroupSubtotal(), position);
                    } else {
                        Toast.makeText(context, R.string.combo_product_not_exist, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Tags and listener are set on every bind, so a recycled holder always carries its current
        // position.
        bindButtonTags(holder, position);
    }

    private void bindButtonTags(OrderListHolder holder, int position) {
        holder.subIv.setTag(R.id.tag_position, position);
        holder.subIv.setTag(R.id.tag_type, TYPE_SUBTRACT);
        holder.addIv.setTag(R.id.tag_position, position);
        holder.addIv.setTag(R.id.tag_type, TYPE_ADD);

        holder.subIv.setOnClickListener(onClickListener);
        holder.addIv.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves every minus and plus button. It reads the row and the action from the
     * tags set in bindButtonTags, and it returns early if either tag is missing or the sale is
     * empty.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer position = (Integer) v.getTag(R.id.tag_position);
            if (position == null) {
                return;
            }

            Integer typeTag = (Integer) v.getTag(R.id.tag_type);
            if (typeTag == null) {
                return;
            }

            if (ListUtils.isEmpty(groupProducts)) {
                return;
            }

            GroupProduct groupProduct = groupProducts.get(position);
            // mainProduct is null for set-meal groups.
            Product mainProduct = groupProduct.getMainProduct();
            if (typeTag == TYPE_SUBTRACT) {
                // When the authorisation check fails, an AuthDialogFragment is shown for the same
                // id. The decrement runs only from onAuthSuccess, and cancelling changes nothing.
                if (!AppGlobals.checkAuth(1533391464052506157L)) {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1533391464052506157L});
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier user) {
                            decrementProduct(position);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.showFromActivity((BaseActivity) context);
                    return;
                }
                decrementProduct(position);
            } else if (typeTag == TYPE_ADD) {
                // Plus does nothing for set-meal groups.
                if (mainProduct == null) {
                    return;
                }

                SdkProduct sdkProduct = mainProduct.getSdkProduct();
                BigDecimal qty = mainProduct.getQty();
                // One is added only when the quantity is at or above NumberUtil2.minQty and one
                // more unit is in stock. Otherwise, the current quantity is written back
                // unchanged.
                if (qty.compareTo(NumberUtil2.minQty) >= 0) {
                    // Stock is checked for one more unit. When it is short, a sell-out toast is
                    // shown and the quantity is left as it was.
                    if (!AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, BigDecimal.ONE)) {
                        ManagerApp.getInstance().showToast(R.string.sell_out);
                        return;
                    }
                    qty = qty.add(BigDecimal.ONE);
                }

                // Example: qty 2 becomes 3 and the line is replaced at its position. A quantity
                // that is not above zero removes the line instead.
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    mainProduct.setQty(qty);
                    AppGlobals.sellingState.replaceOrAddProduct(mainProduct, position);
                } else {
                    AppGlobals.sellingState.removeProductAt(position);
                }
            }
        }

        // A set-meal group is removed as a whole, and a scale-weighed item is removed outright.
        // Any other item loses one only when its quantity is at least one: qty 3 becomes 2 and the
        // line is replaced, qty 1 becomes 0 and the line is removed, and qty 0.5 stays 0.5 and is
        // written back unchanged.
        private void decrementProduct(int position) {
            // The group is read again by position because this may run later, from the
            // authorisation callback.
            GroupProduct groupProduct = groupProducts.get(position);
            Product mainProduct = groupProduct.getMainProduct();
            if (mainProduct == null) {
                AppGlobals.sellingState.removeGroup(position, true);
                return;
            }

            BigDecimal qty = mainProduct.getQty();
            if (mainProduct.isScaleWeighing()) {
                AppGlobals.sellingState.removeProductAt(position);
                return;
            }

            if (qty.compareTo(BigDecimal.ONE) >= 0) {
                qty = qty.subtract(BigDecimal.ONE);
            }

            if (qty.compareTo(BigDecimal.ZERO) > 0) {
                mainProduct.setQty(qty);
                AppGlobals.sellingState.replaceOrAddProduct(mainProduct, position);
            } else {
                AppGlobals.sellingState.removeProductAt(position);
            }
        }
    };

    /**
     * Views are looked up once per holder; numEt is an EditText bound to the num_tv id.
     */
    public class OrderListHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private TextView price_tv;
        private AutofitTextView selectTv;
        private EditText numEt;
        private ImageView subIv;
        private ImageView addIv;

        public OrderListHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            price_tv = (TextView) itemView.findViewById(R.id.price_tv);
            selectTv = (AutofitTextView) itemView.findViewById(R.id.select_tv);
            numEt = (EditText) itemView.findViewById(R.id.num_tv);
            subIv = (ImageView) itemView.findViewById(R.id.sub_iv);
            addIv = (ImageView) itemView.findViewById(R.id.add_iv);
        }
    }
}
