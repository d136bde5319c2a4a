/*
 * Creates the invoiceusersetting table and reads its rows back as SyncInvoiceUserSetting objects;
 * no method here writes rows. A lazily created singleton holds the database handle from
 * ValririoDatabase, and createTable must run before querySettings so that the table exists.
 * querySettings copies only a subset of the columns, so fields such as the taxpayer, bank and
 * contact details are not filled on the results.
 */
package cn.valririo.www.db;

import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class InvoiceUserSettingDao {
    private static InvoiceUserSettingDao instance;
    private SQLiteDatabase database;

    private InvoiceUserSettingDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * Creation is synchronized and lazy, so only one instance and one captured handle exist.
     */
    public static synchronized InvoiceUserSettingDao getInstance() {
        if (instance == null) {
            instance = new InvoiceUserSettingDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Refreshes the handle so querySettings reads from the database that holds this table.
        // querySettings indexes by the column positions in this statement, so new columns must
        // only be appended.
        database = ValririoDatabase.getDatabase();

        String createTableSql = "CREATE TABLE IF NOT EXISTS invoiceusersetting (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10)," +
                "uid INTEGER," +
                "taxpayerName VARCHAR(64)," +
                "taxpayerNumber VARCHAR(128)," +
                "companyAddress VARCHAR(256)," +
                "depositBank VARCHAR(128)," +
                "bankAccount VARCHAR(128)," +
                "contactTel VARCHAR(32)," +
                "invoicePlatform VARCHAR(64)," +
                "authorizationCode VARCHAR(128)," +
                "applyInvoiceLimitDay INT(10)," +
                "KPY VARCHAR(128)," +
                "FHR VARCHAR(128)," +
                "SKY VARCHAR(128)," +
                "invoiceEnable INT(10)," +
                "miniAppInvoiceEnable INT(4)," +
                "invoiceContentType VARCHAR(128)," +
                "notAllowPaymethodCode VARCHAR(128)," +
                "showTicketSn INT(10)," +
                "placeOrderPrintType INT(4)," +
                "thirdOrderInvoiceEnable INT(4)," +
                "thirdOrderInoviceAmount INT(4)," +
                "customerRechargeInvoiceSetting INT(4)," +
                "clientCustomerRechargeInvoiceSetting INT(4)," +
                "rechargePrintType INT(4)," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(createTableSql);

        return true;
    }

    /**
     * searchKeywords is a WHERE clause with ? placeholders filled from values, and null matches
     * every row. Each row is read by position against the CREATE TABLE order; for example, index
     * 15 is invoiceEnable and 25 is rechargePrintType.
     */
    public ArrayList<SyncInvoiceUserSetting> querySettings(String searchKeywords, String[] values) {
        ArrayList<SyncInvoiceUserSetting> settings = new ArrayList<>();

        Cursor cursor = database.query("invoiceusersetting", null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Indexes 3 to 14, 16, 17, 19 and 23 are skipped, so fields such as
                    // taxpayerName, invoiceContentType and customerRechargeInvoiceSetting are not
                    // set.
                    Integer id = cursor.getInt(0);
                    Integer userId = cursor.getInt(1);
                    Long uid = cursor.getLong(2);
                    Integer invoiceEnable = cursor.getInt(15);
                    String notAllowPaymethodCode = cursor.getString(18);
                    Integer placeOrderPrintType = cursor.getInt(20);
                    Integer thirdOrderInvoiceEnable = cursor.getInt(21);
                    Integer thirdOrderInoviceAmount = cursor.getInt(22);
                    Integer clientCustomerRechargeInvoiceSetting = cursor.getInt(24);
                    Integer rechargePrintType = cursor.getInt(25);

                    SyncInvoiceUserSetting setting = new SyncInvoiceUserSetting();
                    setting.setId(id);
                    setting.setUserId(userId);
                    setting.setUid(uid);
                    setting.setInvoiceEnable(invoiceEnable);
                    setting.setNotAllowPaymethodCode(notAllowPaymethodCode);
                    setting.setPlaceOrderPrintType(placeOrderPrintType);
                    setting.setThirdOrderInvoiceEnable(thirdOrderInvoiceEnable);
                    setting.setThirdOrderInoviceAmount(thirdOrderInoviceAmount);
                    setting.setClientCustomerRechargeInvoiceSetting(clientCustomerRechargeInvoiceSetting);
                    setting.setRechargePrintType(rechargePrintType);
                    settings.add(setting);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return settings;
    }
}
