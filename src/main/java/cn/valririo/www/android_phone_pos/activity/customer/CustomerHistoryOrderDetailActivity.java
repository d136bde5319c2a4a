/*
 * Shows the details of one past customer order. onCreate reads the customer, the sn and a ticket
 * user id from the intent and posts a ticket details request; the answer comes back through the
 * event bus to onHttpRespond. On success the result is stored in ticket and handed to showTicket,
 * which fills the header, remark, totals, fee and discount rows, and the product and payment
 * lists. ProductAdapter reads the ticket field when it is built, so ticket must be assigned before
 * showTicket runs, as onHttpRespond does.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.StaticListView;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketAddItemAttribute;
import cn.valririo.www.vo.SdkTicketPayment;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class CustomerHistoryOrderDetailActivity extends BaseActivity {
    // toolbar
    ImageView leftIv;
    AutofitTextView titleTv;
    TextView rightTv;

    // customer layout
    TextView customerTv;
    LinearLayout customerLl;

    // remark layout
    TextView remarkTv;
    LinearLayout remarkLl;

    // info layout
    TextView infoTv;
    TextView qtyTv;
    TextView amountTv;

    // pay layout
    TextView deliverFeeTv;
    LinearLayout deliverFeeLl;
    TextView taxFeeTv;
    LinearLayout taxFeeLl;
    TextView serviceFeeTv;
    LinearLayout serviceFeeLl;
    TextView discountTv;
    LinearLayout discountLl;
    TextView payAmountTv;
    NonScrollListView paymentsLs;
    TextView realTakeTv;
    LinearLayout payLl;
    LinearLayout subtotalLl;

    ScrollView dataLs;

    TextView printBtn;

    LinearLayout carInfoLl;

    StaticListView historyOrderLs;

    /**
     * Ticket sn from the intent, sent as ticketSn in the request.
     */
    private String sn;
    /**
     * Set from a successful detail response. ProductAdapter's constructor reads it, so it must be
     * non-null before any ProductAdapter is created.
     */
    private SdkTicketAdd ticket;
    /**
     * Customer passed in the intent under customer. showTicket reads its name and number, so the
     * caller must supply it.
     */
    private SdkCustomer sdkCustomer;


    /**
     * Order matters: views are bound right after the layout is set, and the bus is registered
     * before the request is sent so the response event can reach onHttpRespond. A missing
     * ticketUserId extra becomes 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_history_order_detail);
        ButterKnife.bind(this);
        registerBus();
        sdkCustomer = (SdkCustomer) getIntent().getSerializableExtra("customer");
        sn = getIntent().getStringExtra("sn");
        requestDetail(Long.valueOf(getIntent().getLongExtra("ticketUserId", 0L)), sn);
    }

    /**
     * Copies the shared base parameters into a new map before adding the ticket user id and sn, so
     * the shared map is left unchanged. The tag is registered with addTag so onHttpRespond accepts
     * the matching response, and the loading indicator stays up until that response arrives.
     */
    private void requestDetail(long ticketUserId, String sn) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl,
                "pos/v1/ticket/queryTicketDetails");

        HashMap<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("ticketUserId", ticketUserId);
        params.put("ticketSn", sn);
        ApiRequest request = new ApiRequest<>(url, params, SdkTicketAdd.class, tag + "ticket_detail");
        ManagerApp.getRequestQueue().add(request);
        addTag(tag + "ticket_detail");
        showDefaultLoading();

    }


    /**
     * Fills the screen from a ticket. A refund (refund equal to 1) gets the refund string before
     * its sn in the title. The count shown in infoTv is the number of ticket items, not the summed
     * quantity.
     */
    private void showTicket(SdkTicketAdd ticket) {

        if (ticket.getRefund() == 1) {
            titleTv.setText(getString(R.string.customer_history_order_refund) + ticket.getSn());
        } else {
            titleTv.setText(ticket.getSn());
        }
        customerTv.setText(sdkCustomer.getName() + "/" + sdkCustomer.getNumber());
        String remark = ticket.getRemark();
        if (StringUtil2.isNullOrEmpty(remark)) {
            remarkTv.setText(R.string.no_remark);
        } else {
            remarkTv.setText(remark);
        }

        infoTv.setText(ticket.getDatetime() + getString(R.string.customer_history_order_infotv, ticket.getTicketItems().size() + ""));

        // 商品
        ProductAdapter productAdapter = new ProductAdapter();
        historyOrderLs.setAdapter(productAdapter);

        // Quantity and amount are summed over all items, with amount as quantity times sell price.
        // For example, items of 2 at 10 and 1 at 5.5 give qty 3 and amount 25.5.
        BigDecimal qty = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal payAmount = ticket.getTotalAmount();
        for (SdkTicketAddItem ticketItem : ticket.getTicketItems()) {
            qty = qty.add(ticketItem.getQuantity());
            amount = amount.add(ticketItem.getQuantity().multiply(ticketItem.getSellPrice()));
        }
        qtyTv.setText(NumberUtil2.formatDecimal(qty));
        amountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(amount));

        payAmountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(payAmount));

        BigDecimal taxFee = ticket.getTaxFee();
        BigDecimal serviceFee = ticket.getServiceFee();

        // The discount is derived as amount minus the total paid, plus each fee that is shown. For
        // example, amount 20, total 21, tax 2 and service 1 give 20 - 21 + 2 + 1 = 2, which agrees
        // with 20 - 2 + 2 + 1 = 21.
        BigDecimal rebateAmount = amount.subtract(payAmount);
        // A tax fee counts only if it is non-null and non-zero after NumberUtil2.round. With
        // hideTaxFee set it is neither shown nor added, so it stays inside the discount figure; in
        // the example above the discount would read 0.
        if (taxFee != null && NumberUtil2.round(taxFee).compareTo(BigDecimal.ZERO) != 0) {
            if (!AppConfig.hideTaxFee) {
                rebateAmount = rebateAmount.add(taxFee);
                taxFeeTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(taxFee));
                taxFeeLl.setVisibility(View.VISIBLE);
            } else {
                taxFeeLl.setVisibility(View.GONE);
            }
        } else {
            taxFeeLl.setVisibility(View.GONE);
        }

        // The service fee follows the same non-null, non-zero-after-rounding rule but has no hide
        // setting.
        if (serviceFee != null && NumberUtil2.round(serviceFee).compareTo(BigDecimal.ZERO) != 0) {
            rebateAmount = rebateAmount.add(serviceFee);
            serviceFeeTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(serviceFee));
            serviceFeeLl.setVisibility(View.VISIBLE);
        } else {
            serviceFeeLl.setVisibility(View.GONE);
        }

        discountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(rebateAmount));
        paymentsLs.setAdapter(new PaymentAdapter(ticket.getSdkTicketpayments()));
        // The amount actually taken shows the ticket total, the same value as payAmountTv.
        realTakeTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(ticket.getTotalAmount()));
    }

    /**
     * Receives every response posted on the bus but acts only on tags this activity registered,
     * and hides the loading indicator for each one it accepts.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String _tag = respondData.getTag();

        if (tags.contains(_tag)) {
            dismissLoading();

            if (respondData.isSuccess()) {
                // Matched with contains because the full tag is the tag field followed by
                // ticket_detail.
                if (_tag.contains("ticket_detail")) {
                    ticket = (SdkTicketAdd) respondData.getResult();
                    showTicket(ticket);
                }
            } else {
                // A failure without a Volley error carries the server's messages, which are shown
                // as a toast. A network failure shows the warning dialog while the activity is
                // active, and a short toast otherwise.
                if (respondData.getVolleyError() == null) {
                    showToastTextShort(respondData.getAllErrorMessage());
                } else {
                    if (isActive) {
                        NetWarningDialogFragment.newInstance().showFromActivity(this);
                    } else {
                        showToastResShort(R.string.net_error_warning);
                    }
                }
            }
        }
    }

    /*
     * 列表相关适配器
     * **/
    class PaymentAdapter extends BaseAdapter {
        /**
         * Lists the payments it is given; the list is held as passed in, so the ticket's payment
         * list must be non-null for getCount.
         */
        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        private List<SdkTicketPayment> payments;

        public PaymentAdapter(List<SdkTicketPayment> payments) {
            this.payments = payments;
        }

        @Override
        public int getCount() {
            return payments.size();
        }

        @Override
        public Object getItem(int position) {
            return payments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated against the parent without attaching, and the holder is kept in
            // the view's tag so a recycled view reuses it.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_history_order_payment, parent, false);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            // The holder remembers the last bound position, starting at -1, so a new holder is
            // always filled and a recycled row asked for the same position keeps its text.
            if (holder.position != position) {
                holder.bind(position);
            }

            convertView.setTag(holder);

            return convertView;
        }


        class ViewHolder {
            TextView nameTv;
            TextView amountTv;


            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bind(int position) {
                String paymentName = payments.get(position).getPayMethod();
                // Method names with the checked prefix that split on dots into exactly three parts
                // show only the middle part, so a name of the form prefix.x.y shows x. Other
                // names, and ones with a different number of parts, are shown whole.
                if (paymentName != null && paymentName.startsWith("pospalopenpay")) {
                    String[] nameList = paymentName.split("\\.");
                    if (nameList.length == 3) {
                        paymentName = nameList[1];
                    }
                }
                nameTv.setText(paymentName);
                amountTv.setText(NumberUtil2.formatDecimal(payments.get(position).getAmount()));
                this.position = position;
            }
        }
    }

    /**
     * Lists the items of the ticket field as it is when the adapter is constructed.
     */
    class ProductAdapter extends BaseAdapter {
        private List<SdkTicketAddItem> ticketItems;

        public ProductAdapter() {
            ticketItems = ticket.getTicketItems();
        }

        @Override
        public int getCount() {
            AppLog.printLong("ProductAdapter getCount = " + ticketItems.size());
            return ticketItems.size();
        }

        @Override
        public Object getItem(int position) {
            return ticketItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Unlike PaymentAdapter, rows are inflated with no parent, and the holder is rebound
            // only when the item changes rather than the position.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_customer_history_order_product, null);
            }

            ProductViewHolder holder = (ProductViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ProductViewHolder(convertView);
            }

            SdkTicketAddItem ticketItem = ticketItems.get(position);

            AppLog.printLong("ProductAdapter item = " + ticketItem);
            //单个商品未经过修改操作，convertView复用，省略重复赋值
            if (holder.item == null || !holder.item.equals(ticketItem)) {
                // A holder is rebound when it is new (item null) or when the recycled row held an
                // item not equal to this one; equal items skip rebinding. The tag is set on the
                // first bind, so later recycling finds the holder.
                holder.bindItem(ticketItem);
                convertView.setTag(holder);
            }

            return convertView;
        }

        private class ProductViewHolder {
            TextView nameTv;
            TextView qtyTv;
            TextView remarkTv;

            SdkTicketAddItem item;

            ProductViewHolder(View convertView) {
                nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                qtyTv = (TextView) convertView.findViewById(R.id.qty_tv);
                remarkTv = (TextView) convertView.findViewById(R.id.remark_tv);
            }

            /**
             * Writes the name and the quantity prefixed with x, then builds the remark line from
             * the item's attributes. It records the item at the end so getView can skip equal
             * items later.
             */
            void bindItem(SdkTicketAddItem ticketItem) {
                nameTv.setText(ticketItem.getName());
                qtyTv.setText("x" + NumberUtil2.formatDecimal(ticketItem.getQuantity()));
                String remarkS = null;

                // Works on a copy so removing the remark entry leaves the item's own attribute
                // list unchanged. The first attribute whose productAttributeUid is -1 is taken as
                // the item remark.
                List<SdkTicketAddItemAttribute> ticketItemAttributes = new ArrayList<>(ticketItem.getTicketItemAttributes());
                // 拿到商品备注
                for (int i = 0; i < ticketItemAttributes.size(); i++) {
                    SdkTicketAddItemAttribute attribute = ticketItemAttributes.get(i);
                    if (attribute.getProductAttributeUid() == -1) {
                        remarkS = attribute.getAttributeName();
                        // Removed from the local copy so the remark is not repeated among the
                        // attributes below.
                        ticketItemAttributes.remove(i);
                        break;
                    }
                }

                // 规格和备注
                if (StringUtil2.isNullOrEmpty(remarkS) && !ListUtils.isNotEmpty(ticketItemAttributes)) {
                    // With neither a remark nor other attributes, the remark view is cleared and
                    // hidden, so a recycled row shows no old text.
                    remarkTv.setText("");
                    remarkTv.setVisibility(View.GONE);
                } else {
                    StringBuffer productAttr = new StringBuffer(20);
                    if (ListUtils.isNotEmpty(ticketItemAttributes)) {
                        int attrSize = ticketItemAttributes.size();
                        for (int i = 0; i < attrSize; i++) {
                            SdkTicketAddItemAttribute ticketItemAttribute = ticketItemAttributes.get(i);
                            // The attribute value is parsed as a price delta and must be a numeric
                            // string, or BigDecimal throws NumberFormatException. A positive delta
                            // gets a plus, a negative one keeps its minus, and zero adds nothing;
                            // for example, value 2 gives name(+2) with the number as NumberUtil2
                            // formats it.
                            BigDecimal extraPrice = new BigDecimal(ticketItemAttribute.getAttributeValue());
                            String extraStr = "";
                            if (extraPrice.signum() == 1) {
                                extraStr = "(+" + NumberUtil2.formatDecimal(extraPrice) + ")";
                            } else if (extraPrice.signum() == -1) {
                                extraStr = "(" + NumberUtil2.formatDecimal(extraPrice) + ")";
                            }

                            productAttr.append(ticketItemAttribute.getAttributeName() + extraStr);
                            // Commas separate the attributes, with none after the last.
                            if (i != attrSize - 1) {
                                productAttr.append(",");
                            }
                        }
                    }
                    // The remark, when present, leads and is followed by a comma and the
                    // attributes; the whole line starts with the remark label string and a colon.
                    String text = (!StringUtil2.isNullOrEmpty(remarkS) ? remarkS + ", " : "") + productAttr;
                    remarkTv.setText(UiHelper.getString(R.string.remark) + ": " + text);
                    remarkTv.setVisibility(View.VISIBLE);
                }

                item = ticketItem;
            }
        }
    }
}
