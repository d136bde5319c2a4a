/*
 * Builds the printable lines of an order receipt from a fixed text template. toPrintStrings stores
 * the printer and calls loadTemplate to get the template with printer tags expanded. It then fills
 * in the shop name, order number, order time, amount and the common tags, and splits the text into
 * lines. Blank lines are dropped, and the table line is kept only when the ticket has tables.
 * Every kept line ends with the printer's newline string.
 */
package cn.valririo.www.hardware.receipt

import android.text.TextUtils
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ProductOrderDao
import cn.valririo.www.hardware.printer2.BasePrinter2
import cn.valririo.www.hardware.printer2.PrintUtil
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2

class TicketReceiptPrinter(ticket: Ticket) : BaseReceiptPrinter() {
    init {
        setTicket(ticket)
    }

    /**
     * The printer is stored on the instance before any template work, and its newlineStr is
     * appended to every returned line.
     */
    override fun toPrintStrings(printer: BasePrinter2): List<String> {
        this.printer = printer
        printUtil = PrintUtil(this.printer)

        val printStr = loadTemplate()

        val shopName = if (AppGlobals.sdkUser == null) "" else AppGlobals.sdkUser.company

        // 开始替换固定标签
        val sn = printStr.replace("#{店名}", shopName)
            .replace("#{单据号}", ticket.sdkTicket.sn ?: "")

        // When the ticket has a web order number and that order is found through ProductOrderDao,
        // the order's own time is printed. Otherwise the ticket's datetime is used, and a null
        // time prints as empty.
        val datetime = if (!TextUtils.isEmpty(ticket.sdkTicket.webOrderNo)) {
            val order = ProductOrderDao.getInstance().queryByOrderNo(ticket.sdkTicket.webOrderNo)
            if (order != null) {
                DateUtil.formatDateDefault(order.datetime)
            } else {
                ticket.sdkTicket.datetime
            }
        } else {
            ticket.sdkTicket.datetime
        }
        val orderDatetime = sn.replace("#{下单时间}", datetime ?: "")

        // The printed amount is takeMoney plus getTuangouDValue of the prepare coupons. For
        // example, 30.00 taken plus 5.00 gives 35.00 in #{实收}.
        val preparePayValue = getTuangouDValue(getTicket().usePrepareCoupons)
        val takeMoney = getTicket().takeMoney
        val pay = if (takeMoney != null) {
            takeMoney.add(preparePayValue)
        } else {
            takeMoney
        }
        val moneyValue: String = NumberUtil2.formatMoney(pay)
        var allData: String = orderDatetime.replace("#{实收}", moneyValue)


        allData = replaceCommonTags(allData)
        allData += "\n"


        val resultStrings = ArrayList<String>(64)
        val iterator: List<String> = allData.split("\n")
        for (ptStr in iterator) {
            var item = ptStr
            // Blank template lines are skipped, and so is the empty piece that split leaves after
            // the appended newline.
            if (item.isEmpty()) continue

            // key的需要做特殊处理
            if (item.contains("#{牌号}")) {
                val tables = getTicket().sdkRestaurantTables
                // With no tables, the whole table line is left out rather than printed with an
                // empty value.
                if (!tables.isNullOrEmpty()) {
                    val tableNos = getTableNos(tables, "")!!
                    item = item.replace("#{牌号}", tableNos)
                    resultStrings.add(item + printer.newlineStr)
                }
            } else {
                resultStrings.add(item + printer.newlineStr)
            }
        }

        return resultStrings
    }

    private fun loadTemplate(): String {
        AppLog.printLong("DDDDDD maxLineLen:" + maxLineLen)
        val ORDER_TICKET_TEMPLATE = "                #{店名}\n" +
                "订单号： #{单据号}\n" +
                "下单时间： #{下单时间}\n" +
                "桌台：#{牌号}\n" +
                "订单金额：#{实收}\n" +
                "                    扫码开票\n" +
                "#{电子发票}"

        setTemplate(ORDER_TICKET_TEMPLATE)
        var printStr: String = expandPrinterTags(template)
        AppLog.printLong("FFFFFF printStr = $printStr");
        // Carriage returns are stripped so that the later split on \n leaves no stray \r at line
        // ends.
        printStr = printStr.replace("\r", "")
        return printStr
    }
}
