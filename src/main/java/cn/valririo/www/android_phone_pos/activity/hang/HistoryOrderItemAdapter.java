/*
 * Feeds an expandable list of past tickets: each group is one Ticket, and its children are the
 * SdkTicketItem rows at the same index in the parallel ticketItems list. The group and child view
 * methods reuse the recycled row, keep a holder in its tag and rebind it every time, so the
 * holders read straight from the two lists the adapter was built with. GroupHolder writes a header
 * line with time, sale type and total quantity, plus guider and cashier names; ChildHolder fills
 * in the image, barcode, name, quantity, remark, batch and unit price for one item.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.WebOrderHelper;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductImageDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.List;

public class HistoryOrderItemAdapter extends BaseExpandableListAdapter {

    private List<Ticket> tickets;
    /**
     * Must hold one inner list per ticket, in the same order; getChildrenCount and both holders
     * index it by group position, so a shorter list throws IndexOutOfBoundsException.
     */
    private List<List<SdkTicketItem>> ticketItems;

    public static final int DECIMAL_SCALE = UiHelper.dipToPx(2);

    /**
     * Both lists are kept by reference, so after changing them the caller has to notify the
     * adapter for the list to redraw.
     */
    public HistoryOrderItemAdapter(List<Ticket> ticket, List<List<SdkTicketItem>> ticketItems) {
        this.tickets = ticket;
        this.ticketItems = ticketItems;
    }


    @Override
    public int getGroupCount() {

        AppLog.printLong("getGroupCount = " + tickets.size());

        return tickets.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        AppLog.printLong("groupPosition = " + groupPosition + ", getChildrenCount = " + ticketItems.get(groupPosition).size());

        return ticketItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false, so an id only holds
        // until the lists change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final Context context = parent.getContext();

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_hang_order_title, null);
        }

        // The holder lives in the view tag. It rebinds on every call, so a refreshed list always
        // shows the current ticket data.
        GroupHolder groupHolder = (GroupHolder) convertView.getTag();
        if (groupHolder == null) {
            groupHolder = new GroupHolder(convertView);
        }

        groupHolder.bindData(groupPosition);
        convertView.setTag(groupHolder);

        convertView.setEnabled(false);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final Context context = parent.getContext();

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_history_order_product, null);
        }

        // Every item must carry an SdkProduct, because its name is read here before the holder
        // binds the row.
        AppLog.printLong("getChildView product = " + ticketItems.get(groupPosition).get(childPosition).getSdkProduct().getName());

        ChildHolder childHolder = (ChildHolder) convertView.getTag();
        if (childHolder == null) {
            childHolder = new ChildHolder(convertView);
        }

        childHolder.bindItem(groupPosition, childPosition);
        convertView.setTag(childHolder);

        return convertView;
    }

    /**
     * Holds the two header text views for one ticket; position records the group it was last bound
     * to and is -1 before the first bind.
     */
    class GroupHolder {
        TextView infoTv;
        TextView guiderInfoTv;
        int position = -1;

        GroupHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }

        void bindData(int groupPosition) {
            Ticket ticket = tickets.get(groupPosition);

            // Only the first group gets the sale label; every later group gets the product-return
            // label.
            String saleType = UiHelper.getString(R.string.menu_product_back);
            if (groupPosition == 0) {
                saleType = UiHelper.getString(R.string.menu_sell);
            }


            // Sums the quantities of all items of this ticket; the header shows intValue, which
            // truncates, so quantities 1.5 and 2 give 3.5 and print as 3.
            BigDecimal totalQty = BigDecimal.ZERO;
            List<SdkTicketItem> items = ticketItems.get(groupPosition);
            for (SdkTicketItem sdkTicketItem : items) {
                totalQty = totalQty.add(sdkTicketItem.getQuantity());
            }

            SdkTicket sdkTicket = ticket.getSdkTicket();
            // Takes characters 5 to 15 of the datetime, so a value shaped like yyyy-MM-dd HH:mm:ss
            // becomes MM-dd HH:mm; a string shorter than 16 characters throws
            // StringIndexOutOfBoundsException.
            String dateTime = sdkTicket.getDatetime().substring(5, 16);
            String info = String.format(UiHelper.getString(R.string.sale_info_text), dateTime, saleType, totalQty.intValue());

            infoTv.setText(info);

            // The cashier shows as name(jobNumber), or as nothing when the ticket has no cashier.
            SdkCashier cashier;
            cashier = sdkTicket.getSdkCashier();
            String cashierInfo = "";
            if (cashier != null) {
                cashierInfo = cashier.getName() + "(" + cashier.getJobNumber() + ")";
            }

            String guiderInfo = "";
            SdkGuider sdkGuider = ticket.getSdkGuider();
            // A guider with uid 0 counts as no guider, so only the cashier part is shown.
            if (sdkGuider != null && sdkGuider.getUid() != 0) {
                guiderInfo = UiHelper.getString(R.string.guider) + ":" + sdkGuider.getName() + "(" + sdkGuider.getJobNumber() + ")";
            }
            String guider_info = guiderInfo + "\b\b\b" + UiHelper.getString(R.string.cashier_str) + cashierInfo;
            guiderInfoTv.setText(guider_info);

            this.position = groupPosition;
        }
    }

    /**
     * Holds one item row's views; groupPosition and childPosition record what it was last bound to
     * and are -1 until bindItem first runs.
     */
    class ChildHolder {

        NetworkImageView iv;
        TextView barcodeTv;
        TextView nameTv;
        TextView remarkTv;
        TextView qtyTv;
        TextView priceTv;
        TextView batchNoTv;

        public int groupPosition = -1;
        public int childPosition = -1;

        ChildHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }

        void bindItem(int groupPosition, int childPosition) {
            SdkTicketItem sdkTicketItem = ticketItems.get(groupPosition).get(childPosition);
            SdkProduct sdkProduct = sdkTicketItem.getSdkProduct();

            loadProductImage(sdkProduct);

            Ticket ticket = tickets.get(groupPosition);
            barcodeTv.setText(sdkProduct.getBarcode());
            String name = sdkProduct.getName();
            // Unless isWaimaiSource accepts the ticket's order source, a non-empty product summary
            // from SellingManager is added in parentheses, so the name Tea with the summary Large
            // shows as Tea(Large).
            if (!WebOrderHelper.isWaimaiSource(ticket.getOrderSource())) {
                String productAttribute = SellingManager.getProductSummary(sdkProduct);
                if (!TextUtils.isEmpty(productAttribute)) {
                    name = name + "(" + productAttribute + ")";
                }
            }

            nameTv.setText(name);

            qtyTv.setText("× " + NumberUtil2.formatDecimal(sdkTicketItem.getQuantity()));

            String remark = sdkTicketItem.getRemarks();

            List<SdkProductAttribute> attributes = sdkTicketItem.getSdkProductAttributes();
            List<String> productSns = sdkTicketItem.getProductSns();
            // The remark line is shown when there is a remark, any attribute or any serial number;
            // otherwise it is cleared and hidden, so a recycled row drops its old text.
            if (!StringUtil2.isNullOrEmpty(remark) || ListUtils.isNotEmpty(attributes) || ListUtils.isNotEmpty(productSns)) {
                StringBuffer attributeSb = new StringBuffer(20);
                if (ListUtils.isNotEmpty(attributes)) {
                    int size = attributes.size();
                    SdkProductAttribute attribute;
                    BigDecimal priceBigDecimal;
                    String priceInfo;
                    for (int i = 0; i < size; i++) {
                        priceInfo = "";
                        attribute = attributes.get(i);
                        // The attribute value is read as a signed price offset: a positive value
                        // adds (+amount), a negative one adds (amount) with its own minus sign,
                        // and zero adds nothing; a value BigDecimal cannot parse throws
                        // NumberFormatException.
                        priceBigDecimal = new BigDecimal(attribute.getAttributeValue());
                        if (priceBigDecimal.signum() == 1) {
                            priceInfo = "(+" + NumberUtil2.formatDecimal(priceBigDecimal) + ")";
                        } else if (priceBigDecimal.signum() == -1) {
                            priceInfo = "(" + NumberUtil2.formatDecimal(priceBigDecimal) + ")";
                        }

                        attributeSb.append(attribute.getAttributeName() + priceInfo);
                        // Commas go only between attributes, so two attributes give A,B with no
                        // trailing comma.
                        if (i != size - 1) {
                            attributeSb.append(",");
                        }
                    }
                }

                // The remark comes first, followed by a comma and a space, then the attribute
                // text; with no remark, only the attribute text remains.
                String remarkInfo = (StringUtil2.isNullOrEmpty(remark) ? "" : remark + ", ") + attributeSb;

                // 有序列号时显示备注和序列号
                if (ListUtils.isNotEmpty(productSns)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("SN: ");
                    for (String productSn : productSns) {
                        sb.append(productSn).append(",");
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    // When serial numbers exist, this replaces the line built above, so the
                    // attribute text is not shown alongside them; two serials A and B give SN: A,B
                    // once the last comma is removed.
                    remarkInfo = (StringUtil2.isNullOrEmpty(remark) ? "" : remark + ", ") + sb;
                }
                remarkTv.setText(remarkInfo);

                remarkTv.setVisibility(View.VISIBLE);
            } else {
                remarkTv.setText("");
                remarkTv.setVisibility(View.GONE);
            }

            // Each batch is written as the batch number × cost, followed by a full-width comma,
            // and the last comma is removed; when there are no batch costs, the view is hidden so
            // a recycled row shows none.
            if (ListUtils.isNotEmpty(sdkTicketItem.getBatchCosts())) {
                batchNoTv.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                for (ProductBatchCost batchCost : sdkTicketItem.getBatchCosts()) {
                    sb.append(batchCost.getBatchNo()).append(" × ").append(NumberUtil2.formatDecimal(batchCost.getCost())).append("，");
                }
                sb.deleteCharAt(sb.length() - 1);
                batchNoTv.setText(sb.toString());
            } else {
                batchNoTv.setVisibility(View.GONE);
            }

            BigDecimal itemAmount = sdkTicketItem.getTotalAmount();
            if (sdkTicketItem.getQuantity().compareTo(BigDecimal.ZERO) > 0) {
                // The unit price is the total amount divided by the quantity, rounded half up to 9
                // decimals before formatting, so a total of 10 over a quantity of 3 gives
                // 3.333333333; a zero or negative quantity skips the division and shows 0.
                BigDecimal unitPrice = itemAmount.divide(sdkTicketItem.getQuantity(), 9, BigDecimal.ROUND_HALF_UP);
                priceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(unitPrice));
            } else {
                priceTv.setText(CurrencyConfig.currencySymbol + "0");
            }

            this.groupPosition = groupPosition;
            this.childPosition = childPosition;

        }

        /**
         * Finds cover images in the local ProductImageDao table by barcode with isCover 1; when
         * several covers have a path, the last one in query order wins, and its path is normalized
         * before use.
         */
        private void loadProductImage(SdkProduct sdkProduct) {
            // The placeholder and the failure image are both the small product background, set
            // again on every bind of a recycled row.
            iv.setDefaultImageResId(UiHelper.getProductSmallBg());
            iv.setErrorImageResId(UiHelper.getProductSmallBg());

            List<SdkProductImage> productImages = ProductImageDao.getInstance().query("barcode=? AND isCover=?", new String[]{sdkProduct.getBarcode(), "1"});
            SdkProductImage sdkProductImage = null;
            if (productImages.size() > 0) {
                for (SdkProductImage pi : productImages) {
                    if (pi.getPath() != null && !"".equals(pi.getPath())) {
                        pi.setPath(ImagePathUtil.normalizePath(pi.getPath()));
                        sdkProductImage = pi;
                    }
                }
            }

            if (sdkProductImage != null && sdkProductImage.getPath() != null) {
                String imgUrl = ApiConfig.getBaseUrl() + sdkProductImage.getPath();
                AppLog.printLong("imgUrl = " + imgUrl);
                // The full URL is the API base URL plus the relative image path, fetched through
                // the shared application image loader.
                iv.setImageUrl(imgUrl, ManagerApp.getImageLoader());
            } else {
                // A null URL shows the default image and drops any request still tied to this
                // recycled view.
                iv.setImageUrl(null, ManagerApp.getImageLoader());
            }
        }

    }

    private int selectedGroupPosition = -1;
    private int selectedChildPosition = -1;

}
