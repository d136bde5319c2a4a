/*
 * Builds an appointment slip from the values given to the constructor. appendBody adds rows in the
 * order they print. Contact details come from the customer when there is one, otherwise from the
 * appointment; then come the products, then the appointment's time, prepayment, coupons and
 * remarks.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomer;

import java.util.List;

/**
 * 预约单: the booked products, customer, pickup time and prepayment.
 */
public class AppointmentPrintTask extends SimpleSlip {
    private final List<Product> products;
    private final Appointment appointment;
    private final SdkCustomer customer;
    /**
     * Optional and set after construction; while it is null the slip has no coupon rows.
     */
    private List<TicketUsedCoupon> ticketUsedCoupons;

    public AppointmentPrintTask(List<Product> products, Appointment appointment, SdkCustomer customer) {
        this.products = products;
        this.appointment = appointment;
        this.customer = customer;
    }

    public void setTicketUsedCoupons(List<TicketUsedCoupon> ticketUsedCoupons) {
        this.ticketUsedCoupons = ticketUsedCoupons;
    }

    @Override
    protected String getTitle() {
        return "预约单";
    }

    @Override
    protected void appendBody(List<String> lines) {
        // The customer takes precedence over the appointment's own name and phone; with neither,
        // no contact row is printed.
        if (customer != null) {
            row(lines, customer.getName(), customer.getTel());
        } else if (appointment != null) {
            row(lines, appointment.getCustomerName(), appointment.getCustomerTel());
        }
        for (Product product : products) {
            // Null entries in the list are skipped, and quantities go through formatDecimal.
            if (product != null) {
                row(lines, product.getSdkProduct().getName(), NumberUtil2.formatDecimal(product.getQty()));
            }
        }
        // Time, prepayment, coupons and remarks all hang on the appointment, so none of them print
        // without it, even if coupons were set.
        if (appointment != null) {
            row(lines, "预约时间", appointment.getBeginDateTime());
            row(lines, "预付", NumberUtil2.formatMoney(appointment.getPrepayAount()));
            if (ticketUsedCoupons != null) {
                for (TicketUsedCoupon coupon : ticketUsedCoupons) {
                    if (coupon != null) {
                        row(lines, coupon.getName(), "x" + coupon.getCount());
                    }
                }
            }
            if (appointment.getRemarks() != null) {
                // Remarks are wrapped across as many lines as wrapText returns instead of sharing
                // a row.
                lines.addAll(printUtil.wrapText(appointment.getRemarks()));
            }
        }
    }
}
