/*
 * Keeps local customer records keyed by sn, each wrapping an SdkCustomer and its category. insert
 * and update flatten a customer into one row. They choose the stored discount from the category or
 * the customer, and save the category itself as Gson JSON. queryWhere rebuilds TicketCustomer
 * objects from rows by column position and parses that JSON back. insert, update and delete each
 * look up the sn through queryWhere first. All three are synchronized on the single instance, so
 * only one check-then-write runs at a time, while queryWhere itself takes no lock.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 顾客数据表
 *
 */
public class CustomerTable {
    /**
     * The single instance is also the lock for insert, update and delete. Those writes are only
     * serialised when every caller goes through getInstance.
     */
    private static CustomerTable instance;

    public static synchronized CustomerTable getInstance() {
        if (instance == null) {
            instance = new CustomerTable();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private CustomerTable() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        // There are 25 columns counting id, and queryWhere reads indexes 1 to 24 in exactly this
        // order. A new column therefore has to be appended here and read at the next index.
        // Because of IF NOT EXISTS, an existing table keeps its old columns. point, discount,
        // money and subsidyBalance hold decimal strings written by NumberUtil2.formatDecimal.
        String sql1 = "CREATE TABLE IF NOT EXISTS customer" +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "number TEXT," +
                "name TEXT," +
                "point TEXT," +
                "discount TEXT," +
                "money TEXT," +
                "tel TEXT," +
                "birthday TEXT," +
                "qq TEXT," +
                "email TEXT," +
                "remarks TEXT," +
                "createdDate TEXT," +
                "credit INTEGER," +
                "enable IINTEGER," +
                "account TEXT," +
                "password TEXT," +
                "active INTEGER DEFAULT 0," +
                "uid INTEGER," +
                "customerCategoryUid INTEGER," +
                "sn TEXT," +
                "expiryDate TEXT DEFAULT ''," +
                "sdkCustomerCategory TEXT DEFAULT NULL," +
                "subsidyBalance decimal(10,2) DEFAULT 0," +
                "address TEXT" +
                ");";

        database = ValririoDatabase.getDatabase();
        database.execSQL(sql1);
        return false;
    }

    /**
     * 插入一个顾客信息
     */
    public synchronized void insert(final TicketCustomer ticketCustomer) {
        AppLog.printLong("KKKKKK TableCustomer insertData = " + ticketCustomer.getSn());
        // sn is the key. If a row with this sn already exists, insert returns without writing, so
        // insert never overwrites a row; changes must go through update.
        List<TicketCustomer> ticketCustomers = queryWhere("sn=?", new String[]{ticketCustomer.getSn()});
        if (ticketCustomers.size() > 0) {
            return;
        }

        // A TicketCustomer without an SdkCustomer has nothing to store and is skipped without any
        // notice.
        SdkCustomer customer = ticketCustomer.getSdkCustomer();
        if (customer == null) {
            return;
        }

        SdkCustomerCategory customerCategory = null;
        // 100 is only the starting value. A category with a nonzero uid supplies the
        // discount; otherwise the customer's own discount is used. Example: category uid 5 with
        // discount 90 and a customer discount of 95 stores 90.
        BigDecimal discount = new BigDecimal(100);

        if (customer != null) {
            customerCategory = customer.getSdkCustomerCategory();
            if (customerCategory == null || customerCategory.getUid() == 0) {
                discount = customer.getDiscount();
            } else {
                discount = customerCategory.getDiscount();
            }
        }


        ContentValues cv = new ContentValues();
        // userId is always written as 0, whatever the customer holds.
        cv.put("userId", 0);
        cv.put("number", customer.getNumber());
        cv.put("name", customer.getName());
        cv.put("point", NumberUtil2.formatDecimal(customer.getPoint()));
        // Stores the chosen discount, which is not always the customer's own. queryWhere reads it
        // back into the customer's discount field. After a round trip, a customer whose category
        // uid was nonzero therefore carries the category discount.
        cv.put("discount", NumberUtil2.formatDecimal(discount));
        cv.put("money", NumberUtil2.formatDecimal(customer.getMoney()));
        cv.put("tel", customer.getTel());
        cv.put("birthday", customer.getBirthday());
        cv.put("qq", customer.getQq());
        cv.put("email", customer.getEmail());
        cv.put("remarks", customer.getRemarks());
        cv.put("createdDate", customer.getCreatedDate());
        cv.put("credit", customer.getCredit());
        cv.put("enable", customer.getEnable());
        cv.put("account", customer.getAccount());
        cv.put("password", customer.getPassword());
        // active is widened to int for storage and narrowed back to byte in queryWhere.
        cv.put("active", (int) customer.getActive());
        cv.put("uid", customer.getUid());

        // 0 marks a customer with no category. A category object whose uid is 0 is also stored as
        // 0.
        long customerCategoryUid = 0;
        if (customerCategory != null) {
            customerCategoryUid = customerCategory.getUid();
        }

        cv.put("customerCategoryUid", customerCategoryUid);
        cv.put("sn", ticketCustomer.getSn());
        cv.put("expiryDate", customer.getExpiryDate());

        // The whole category is kept as JSON so that queryWhere can restore it. With no category
        // the column is NULL, and queryWhere then leaves the customer's category unset.
        String categoryStr = null;
        if (customerCategory != null) {
            categoryStr = JsonUtil.getGson().toJson(customerCategory);
        }

        cv.put("sdkCustomerCategory", categoryStr);
        cv.put("subsidyBalance", NumberUtil2.formatDecimal(customer.getSubsidyBalance()));
        cv.put("address", customer.getAddress());
        database.insert("customer", null, cv);
    }

    /**
     * Returns when no row has this sn; otherwise deletes every row with that sn.
     */
    public synchronized void delete(final TicketCustomer ticketCustomer) {
        List<TicketCustomer> ticketCustomers = queryWhere("sn=?", new String[]{ticketCustomer.getSn() + ""});
        if (ticketCustomers.size() == 0) {
            return;
        }
        database.delete("customer", "sn=?", new String[]{ticketCustomer.getSn() + ""});
    }

    /**
     * Rewrites the whole row for this sn with the same column mapping and discount choice as
     * insert. It returns unchanged when the sn is not stored or the customer is missing, so it
     * never inserts. The two mappings must be kept in step, because queryWhere reads rows written
     * by either one.
     */
    public synchronized void update(final TicketCustomer ticketCustomer) {
        AppLog.printLong("KKKKKK TableCustomer editData = " + ticketCustomer.getSn());

        List<TicketCustomer> ticketCustomers = queryWhere("sn=?", new String[]{ticketCustomer.getSn() + ""});
        if (ticketCustomers.size() == 0) {
            return;
        }

        SdkCustomer customer = ticketCustomer.getSdkCustomer();
        if (customer == null) {
            return;
        }

        SdkCustomerCategory customerCategory = null;
        BigDecimal discount = new BigDecimal(100);

        if (customer != null) {
            customerCategory = customer.getSdkCustomerCategory();
            if (customerCategory == null || customerCategory.getUid() == 0) {
                discount = customer.getDiscount();
            } else {
                discount = customerCategory.getDiscount();
            }
        }

        ContentValues cv = new ContentValues();
        cv.put("userId", 0);
        cv.put("number", customer.getNumber());
        cv.put("name", customer.getName());
        cv.put("point", NumberUtil2.formatDecimal(customer.getPoint()));
        cv.put("discount", NumberUtil2.formatDecimal(discount));
        cv.put("money", NumberUtil2.formatDecimal(customer.getMoney()));
        cv.put("tel", customer.getTel());
        cv.put("birthday", customer.getBirthday());
        cv.put("qq", customer.getQq());
        cv.put("email", customer.getEmail());
        cv.put("remarks", customer.getRemarks());
        cv.put("createdDate", customer.getCreatedDate());
        cv.put("credit", customer.getCredit());
        cv.put("enable", customer.getEnable());
        cv.put("account", customer.getAccount());
        cv.put("password", customer.getPassword());
        cv.put("active", (int) customer.getActive());
        cv.put("uid", customer.getUid());

        long customerCategoryUid = 0;
        if (customerCategory != null) {
            customerCategoryUid = customerCategory.getUid();
        }

        cv.put("customerCategoryUid", customerCategoryUid);
        cv.put("sn", ticketCustomer.getSn());
        cv.put("expiryDate", customer.getExpiryDate());

        String categoryStr = null;
        if (customerCategory != null) {
            categoryStr = JsonUtil.getGson().toJson(customerCategory);
        }

        cv.put("sdkCustomerCategory", categoryStr);
        cv.put("subsidyBalance", NumberUtil2.formatDecimal(customer.getSubsidyBalance()));
        cv.put("address", customer.getAddress());

        // Only rows whose sn matches are changed. cv carries no id, so each row keeps its id.
        database.update("customer", cv, "sn=?", new String[]{ticketCustomer.getSn() + ""});
    }

    /**
     * searchKeywords is a SQL WHERE clause whose ? placeholders are filled from args in order; for
     * example, "sn=?" with {"A1"} finds the customer with sn A1. Null for both returns every
     * customer.
     */
    public List<TicketCustomer> queryWhere(String searchKeywords, String[] args) {
        AppLog.printLong("KKKKKK TableCustomer searchKeywords = " + searchKeywords);

        List<TicketCustomer> ticketCustomers = new LinkedList<>();
        // All columns are selected, and the positional reads below depend on that.
        Cursor cursor = database.query("customer", null, searchKeywords, args, null, null, null);
        if (cursor != null) {
            AppLog.printLong("KKKKK TableCustomer cursor != null");
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    TicketCustomer ticketCustomer;
                    SdkCustomer customer;
                    long userId = cursor.getLong(1);
                    String number = cursor.getString(2);
                    String name = cursor.getString(3);
                    // point, discount, money and subsidyBalance go through new BigDecimal, which
                    // throws on a null or non-numeric string. These columns must therefore always
                    // hold a decimal string such as "12.50".
                    BigDecimal point = new BigDecimal(cursor.getString(4));
                    BigDecimal discount = new BigDecimal(cursor.getString(5));
                    BigDecimal money = new BigDecimal(cursor.getString(6));
                    String tel = cursor.getString(7);
                    String birthday = cursor.getString(8);
                    String qq = cursor.getString(9);
                    String email = cursor.getString(10);
                    String remarks = cursor.getString(11);
                    String createdDate = cursor.getString(12);
                    int credit = cursor.getInt(13);
                    int enable = cursor.getInt(14);
                    String account = cursor.getString(15);
                    String password = cursor.getString(16);
                    int active = cursor.getInt(17);
                    long uid = cursor.getLong(18);
                    long customerCategoryUid = cursor.getLong(19);
                    String sn = cursor.getString(20);
                    String expiryDate = cursor.getString(21);
                    String sdkCustomerCategoryJson = cursor.getString(22);
                    BigDecimal subsidyBalance = new BigDecimal(cursor.getString(23));
                    String address = cursor.getString(24);

                    customer = new SdkCustomer(0);
                    customer.setNumber(number);
                    customer.setName(name);
                    customer.setPoint(point);
                    customer.setDiscount(discount);
                    customer.setMoney(money);
                    customer.setTel(tel);
                    customer.setBirthday(birthday);
                    customer.setQq(qq);
                    customer.setEmail(email);
                    customer.setRemarks(remarks);
                    customer.setCreatedDate(createdDate);
                    customer.setCredit(credit);
                    customer.setEnable(enable);
                    customer.setAccount(account);
                    customer.setPassword(password);
                    customer.setActive((byte) active);
                    customer.setUid(uid);
                    customer.setCustomerCategoryUid(customerCategoryUid);
                    customer.setExpiryDate(expiryDate);
                    customer.setAddress(address);

                    // The category JSON is parsed only when the column is non-empty.
                    // customerCategoryUid is set from its own column either way.
                    if (!StringUtil2.isNullOrEmpty(sdkCustomerCategoryJson)) {
                        SdkCustomerCategory sdkCustomerCategory = JsonUtil.getGson().fromJson(sdkCustomerCategoryJson, SdkCustomerCategory.class);
                        customer.setSdkCustomerCategory(sdkCustomerCategory);
                    }

                    customer.setSubsidyBalance(subsidyBalance);
                    // sn is not set on the SdkCustomer; it travels on the TicketCustomer wrapper
                    // instead.
                    ticketCustomer = new TicketCustomer(customer, sn);
                    ticketCustomers.add(ticketCustomer);
                    cursor.moveToNext();
                }
            }

            // The cursor is closed after all rows are read. A null cursor gives an empty list.
            cursor.close();
        }

        AppLog.printLong("DDDDD TableCustomer getMembers.size = " + ticketCustomers.size());
        return ticketCustomers;
    }
}
