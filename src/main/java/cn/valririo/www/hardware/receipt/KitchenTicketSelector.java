/*
 * Chooses which of four kitchen ticket layouts to print, and builds its lines. toPrintStrings
 * first picks a template: the advanced template when one is set, otherwise a width-based default.
 * It then decides whether details are shown, from settings or from the printer entry whose uid
 * equals index. The template and the details choice together pick the simple, summary, detailed or
 * table printer. The chosen printer gets this selector's printMode and flag, prices turned off,
 * and the printer's line width before it builds the lines.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductOrderDao;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.OrderPrintTypeRule;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类的作用是用来选择使用哪一种厨打小票打开
 */
public class KitchenTicketSelector extends PrintJob {

    private int printMode = 0;

    private Ticket ticket;

    private long index;
    private boolean useSdkItems;

    private Integer flag;

    /**
     * Holds deep copies of the products, so later changes to the caller's objects do not reach
     * this list.
     */
    private List<Product> products;

    /**
     * Holds the caller's list itself, not a copy.
     */
    private List<SdkTicketItem> sdkItems;

    public KitchenTicketSelector(Ticket ticket, List<Product> products, long index) {
        this.ticket = ticket;
        this.index = index;
        setProducts(products);
    }

    public KitchenTicketSelector(Ticket ticket, List<SdkTicketItem> sdkItems, long index, boolean useSdkItems) {
        this.ticket = ticket;
        this.index = index;
        this.useSdkItems = useSdkItems;
        setSdkItems(sdkItems);
    }

    public void setPrintMode(int pMode) {
        printMode = pMode;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    /**
     * An empty or null list is only logged, and products stays null.
     */
    private void setProducts(List<Product> products) {
        if (ListUtils.isEmpty(products)) {
            ServiceLogger.getInstance().log("厨打小票商品列表（products）为空");
            return;
        }
        this.products = new ArrayList<>(products.size());
        for (Product product : products) {
            this.products.add(product.deepCopy());
        }
    }

    private void setSdkItems(List<SdkTicketItem> sdkItems) {
        if (ListUtils.isEmpty(sdkItems)) {
            ServiceLogger.getInstance().log("厨打小票商品列表（sdkTicketItems）为空");
            return;
        }
        this.sdkItems = sdkItems;
    }

    @Override
    public String getPrintAbstract() {
        // With restaurant areas loaded, this returns the first table's area name, a dash, then the
        // table names joined by commas. For example, area Hall with tables B10 and B12 gives
        // Hall-B10,B12. It returns an empty string when the ticket has no tables, and null when no
        // areas are loaded.
        if (AppGlobals.sdkRestaurantAreas.size() > 0) {
            StringBuilder inSb = new StringBuilder(32);
            List<SdkRestaurantTable> sdkRestaurantTables = ticket.getSdkRestaurantTables();

            if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
                SdkRestaurantTable sdkRestaurantTable = sdkRestaurantTables.get(0);
                inSb.append(sdkRestaurantTable.getRestaurantAreaName()).append("-");

                for (SdkRestaurantTable table : sdkRestaurantTables) {
                    inSb.append(table.getName()).append(",");
                }
                // This removes the comma added after the last table name.
                inSb.deleteCharAt(inSb.length() - 1);
            }

            return inSb.toString();
        }

        return null;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        //获取高级/简单模式下的厨打小票的打印模板
        String ticketPrintTemplate = getAdvancedTemplate(2);
        boolean detailsVisible = false;

        // The advanced template wins whenever it is non-empty. Otherwise a 32-character printer
        // gets the narrow default and every other width gets the wide default.
        if (ticketPrintTemplate != null && !ticketPrintTemplate.isEmpty()) {
            isAdvancedMode = true;
        } else if (printer.getLineWidth() == 32) {
            //如果没有高级模板的配置，就按宽度使用简单模式下的模板
            ticketPrintTemplate = AppConfig.kitchenPrinterTemplate58;
        } else {
            ticketPrintTemplate = AppConfig.kitchenPrinterTemplate80;
        }

        // Index 0 uses the kitchen printer setting and 1 to 4 use the special printer setting. Any
        // other value, negative ones included, looks for a configured printer with that uid. If
        // none matches, details stay hidden.
        if (index == 0) {
            detailsVisible = AppConfig.kitchenPrinterDetailsVisible;
        } else if (index > 0 && index < 5) {
            detailsVisible = AppConfig.specialPrinterDetailsVisible;
        } else {
            //利用打印机获取列表，看实例化的对象是哪个打印机，找不到则不显示详情
            for (LocalUserPrinter userPrinter : AppGlobals.userPrinters) {
                // The printer's own print type sets the result unless the ticket is a web order
                // that has order-type rules and is found locally. In that case the matching rule
                // decides.
                if (userPrinter.getSyncUserPrinter().getUid() == index) {
                    //先获取打印类型的主配置信息
                    boolean t = userPrinter.getSyncUserPrinter().getPrintType() == 0;

                    // A missing web order number, missing rule JSON or a web order not found
                    // locally each fall back to the printer's own print type.
                    if (!StringUtil2.isNotEmpty(ticket.getSdkTicket().getWebOrderNo())) {
                        detailsVisible = t;
                        break;
                    }

                    String orderTypeRuleJson = userPrinter.getSyncUserPrinter().getOrderPrintTypeRule();
                    if (!StringUtil2.isNotEmpty(orderTypeRuleJson)) {
                        detailsVisible = t;
                        break;
                    }


                    ProductOrderAndItems webOrder = ProductOrderDao.getInstance().queryByOrderNo(ticket.getSdkTicket().getWebOrderNo());
                    if (webOrder == null) {
                        detailsVisible = t;
                        break;
                    }

                    Type tip = new TypeToken<List<OrderPrintTypeRule>>() {
                    }.getType();
                    List<OrderPrintTypeRule> orderPrintTypeRules = JsonUtil.getGson().fromJson(orderTypeRuleJson, tip);

                    //判断订单小票类型
                    int orderType;

                    // Each of the four named order sources maps to a fixed type number. Any other
                    // source uses the delivery type: 1 gives type 4, anything else gives type 5.
                    switch (webOrder.getOrderSource()) {
                        case "ELEME_WAIMAI":
                            orderType = 1;
                            break;
                        case "MEITUAN_WAIMAI":
                            orderType = 2;
                            break;
                        case "BAIDU_WAIMAI":
                            orderType = 3;
                            break;
                        case "ZIYING_PLATFORM":
                            orderType = 6;
                            break;
                        default:
                            //如果都对应不上的话，就按配送方式确定订单打印类型
                            if (webOrder.getDeliveryType() == 1) {
                                orderType = 4;
                            } else {
                                orderType = 5;
                            }
                    }

                    detailsVisible = false;
                    //在列表中获取对应的订单配置信息，看看是否有对应的配置信息，有的话，就要使用对应的配置信息
                    OrderPrintTypeRule hasTypeRule = null;
                    for (OrderPrintTypeRule orderPrintTypeRule : orderPrintTypeRules) {
                        if (orderType == orderPrintTypeRule.getOrderType()) {
                            hasTypeRule = orderPrintTypeRule;
                            break;
                        }
                    }

                    // Returning null means this printer gets no kitchen ticket for this kind of
                    // order.
                    if (hasTypeRule == null) {
                        //没有对应订单类型的配置信息，不打印
                        return null;
                    }

                    detailsVisible = hasTypeRule.getPrintType() == 0;
                    break;
                }
            }
        }

        // An empty template, meaning neither an advanced template nor a configured default, leads
        // to the per-item or merged layouts. A template leads to the detailed or table layouts.
        // Within each pair, detailsVisible decides.
        if (StringUtil2.isNullOrEmpty(ticketPrintTemplate)) {
            if (detailsVisible) {
                //每个商品单独切纸打印
                KitchenSimpleTicket kitchenSimpleTicket = useSdkItems ?
                        new KitchenSimpleTicket(ticket, sdkItems, index, useSdkItems) :
                        new KitchenSimpleTicket(ticket, products, index);
                kitchenSimpleTicket.printMode = printMode;
                kitchenSimpleTicket.flag = flag;
                kitchenSimpleTicket.withPrice = false;
                // The line width is passed on so that the chosen printer wraps text to this
                // printer's width.
                kitchenSimpleTicket.setMaxLineLen(printer.getLineWidth());
                return kitchenSimpleTicket.buildPrintLines(printer);
            } else {
                //合并商品后汇总打印
                KitchenSummaryTicket summaryTicket = useSdkItems ?
                        new KitchenSummaryTicket(ticket, sdkItems, index, useSdkItems) :
                        new KitchenSummaryTicket(ticket, products, index);
                summaryTicket.printMode = printMode;
                summaryTicket.flag = flag;
                summaryTicket.setMaxLineLen(printer.getLineWidth());
                summaryTicket.withPrice = false;
                return summaryTicket.buildPrintLines(printer);
            }
        } else {
            if (detailsVisible) {
                KitchenDetailedTicket detailedTicket = useSdkItems ?
                        new KitchenDetailedTicket(ticket, sdkItems, index, useSdkItems) :
                        new KitchenDetailedTicket(ticket, products, index);
                detailedTicket.printMode = printMode;
                detailedTicket.flag = flag;
                detailedTicket.withPrice = false;
                detailedTicket.setMaxLineLen(printer.getLineWidth());
                return detailedTicket.buildPrintLines(printer);
            } else {
                KitchenTableTicket kitchenTableTicket = useSdkItems ?
                        new KitchenTableTicket(ticket, sdkItems, index, useSdkItems) :
                        new KitchenTableTicket(ticket, products, index);
                kitchenTableTicket.printMode = printMode;
                kitchenTableTicket.flag = flag;
                kitchenTableTicket.withPrice = false;
                kitchenTableTicket.setMaxLineLen(printer.getLineWidth());
                return kitchenTableTicket.buildPrintLines(printer);
            }
        }
    }

}
