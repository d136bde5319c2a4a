/*
 * Scales the reward points of a sale by one multiple chosen from the customer's category and the
 * discount date, then rounds the result. The multiple is looked up through the shared data
 * provider on every call. Festival rules are tried first, then the customer-day settings, then the
 * category's normal multiple, and one is used when none apply.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.data.AbstractDataProvider;
import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.domain.CustomerCategoryFestivalPointRule;
import cn.garravan.valririo.checkout.domain.CustomerCategoryPointRule;
import cn.garravan.valririo.checkout.domain.CustomerManagement;
import cn.garravan.valririo.checkout.util.DatetimeUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * Multiplies the points a sale earns: by the festival multiple of the customer's category on a
 * festival day, else by the customer-day multiple on a customer day, else by the category's
 * normal multiple.
 */
public class CustomerPointRewardRule {

    /**
     * Supplies the discount context, read on each call, so the user, customer and date are those
     * of the context at that moment.
     */
    private final DiscountResult discountResult;

    public CustomerPointRewardRule(DiscountResult discountResult) {
        this.discountResult = discountResult;
    }

    public BigDecimal calculatePoint(BigDecimal point) {
        // Null, zero and negative points are returned unchanged, with no lookup. Otherwise 10
        // points with a multiple of 1.5 give 15 before rounding.
        if (point == null || point.compareTo(BigDecimal.ZERO) <= 0) {
            return point;
        }
        return NumberUtil.getPointAfterRound(point.multiply(getMultiple(discountResult.getDiscountContext())));
    }

    private BigDecimal getMultiple(DiscountContext context) {
        AbstractDataProvider provider = DataProviderManager.getDataProvider();
        Integer userId = context.getUserId();
        // The context must carry a customer; its category uid is unboxed into a long here.
        long categoryUid = context.getCustomer().getCustomerCategoryUid();
        Date date = context.getDiscountDate();
        for (CustomerCategoryFestivalPointRule rule : provider.getCustomerCategoryFestivalPointRules(userId)) {
            // The first festival rule in provider order that matches the category, has a multiple
            // and covers the date wins.
            if (rule.getCategoryUid() == categoryUid && rule.getMultiple() != null && isBetween(date, rule.getBeginDate(), rule.getEndDate())) {
                return rule.getMultiple();
            }
        }
        CustomerManagement management = provider.getCustomerManagement(userId);
        if (management != null && management.getCustomerDayPointMultiple() != null && isCustomerDay(management, date)) {
            return management.getCustomerDayPointMultiple();
        }
        CustomerCategoryPointRule rule = provider.getCustomerCategoryPointRule(userId, categoryUid);
        if (rule != null && rule.getNomalMultiple() != null) {
            return rule.getNomalMultiple();
        }
        return BigDecimal.ONE;
    }

    /**
     * Festival dates are "yyyy-MM-dd" (or "MM-dd" for every year), both ends included.
     */
    private static boolean isBetween(Date date, String begin, String end) {
        if (begin == null || end == null) {
            return false;
        }
        String day = DatetimeUtil.parseDateToDateString(date);
        // A begin shorter than 10 characters is taken to be in month-day form. The first five
        // characters, the year and its dash, are then cut from the day string so both sides
        // compare in the same form; end is assumed to use the same form as begin.
        if (begin.length() < 10) {
            day = day.substring(5);
        }
        // Bounds longer than 10 characters are cut to their date part, so a stored time is ignored
        // and both ends count as whole days. The comparison is plain string order.
        return day.compareTo(begin.length() > 10 ? begin.substring(0, 10) : begin) >= 0
                && day.compareTo(end.length() > 10 ? end.substring(0, 10) : end) <= 0;
    }

    /**
     * The customer days are days of the month, of the week (1 Monday to 7 Sunday) or of each
     * ten-day period, as the management's day type says.
     */
    private static boolean isCustomerDay(CustomerManagement management, Date date) {
        // Uses the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day;
        if (management.isDayOfWeekhDayType()) {
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            // Calendar numbers Sunday 1 through Saturday 7, so Monday 2 becomes 1, Saturday 7
            // becomes 6 and Sunday becomes 7.
            day = weekDay == Calendar.SUNDAY ? 7 : weekDay - 1;
        } else if (management.isDayOfTendayDayType()) {
            // Days 1 to 10 give 1 to 10, 11 gives 1, 20 gives 10, and 31 gives 1.
            day = (calendar.get(Calendar.DAY_OF_MONTH) - 1) % 10 + 1;
        } else {
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        return management.getAllCustomerDays().contains(day);
    }
}
