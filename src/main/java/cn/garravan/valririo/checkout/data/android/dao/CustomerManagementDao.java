/*
 * Reads the first member management row, which holds the customer-day settings.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.CustomerManagement;

public class CustomerManagementDao extends PromotionDao {

    /**
     * The member management settings (customer day), or null when none are stored.
     */
    public CustomerManagement getCustomerManagement() {
        Cursor cursor = DBHelper.getDatabase().rawQuery("select customerDay,customerDayPointMultiple,customerDayType,customerDays "
                + "from customermanagement limit 1", null);
        // Null means no settings are stored; the point reward rule then skips the customer-day
        // multiple.
        CustomerManagement management = null;
        if (cursor.moveToNext()) {
            management = new CustomerManagement();
            // customerDay and customerDayType may be null. The day type decides whether the point
            // reward rule reads the customer days as month, week or ten-day numbers.
            management.setCustomerDay(getInt(cursor, "customerDay", null));
            management.setCustomerDayPointMultiple(getBigDecimal(cursor, "customerDayPointMultiple", null));
            management.setCustomerDayType(getInt(cursor, "customerDayType", null));
            management.setCustomerDays(getString(cursor, "customerDays"));
        }
        cursor.close();
        return management;
    }
}
