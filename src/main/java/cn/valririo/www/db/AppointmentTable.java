/*
 * Persists service appointments in the appointment table and reads them back by uid. save writes
 * every field of an Appointment, formatting the two amounts with NumberUtil2 and storing the
 * payments list as Gson JSON. It then updates the row with that uid or inserts a new one,
 * depending on what queryByUid finds. queryByUid reverses the mapping column by column, parsing
 * the amounts back into BigDecimal and the JSON back into AppointmentPayment objects. createTable
 * must run first, and all methods share the database handle held by the single lazily built
 * instance.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.Appointment;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.AppointmentPayment;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务预约
 */
public class AppointmentTable {
    private static AppointmentTable instance;

    /**
     * Taken from ValririoDatabase in the constructor and again in createTable, so the latest
     * createTable call decides the handle later calls use.
     */
    private SQLiteDatabase db;

    private AppointmentTable() {
        db = ValririoDatabase.getDatabase();
    }

    public static synchronized AppointmentTable getInstance() {
        if (instance == null) {
            instance = new AppointmentTable();
        }
        return instance;
    }

    public boolean createTable() {
        db = ValririoDatabase.getDatabase();
        // The column order here fixes the cursor indices used in queryByUid, so a new column
        // belongs at the end, or those indices must change too. UNIQUE(uid) allows one row per
        // appointment, which save relies on when it updates by uid.
        String sqlCreate = "CREATE TABLE IF NOT EXISTS " + "appointment" + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "status INTEGER,"
                + "beReservedorUid INTEGER,"
                + "beginDateTime TEXT,"
                + "endDateTime TEXT,"
                + "customerUid INTEGER,"
                + "customerName TEXT,"
                + "customerTel TEXT,"
                + "remarks TEXT,"
                + "createdDatetime TEXT,"
                + "updateDateTime TEXT,"
                + "prepayAount decimal(10,5),"
                + "appointAmount decimal(10,5),"
                + "payMethodCode INTEGER,"
                + "payMethod TEXT,"
                + "pickupType INTEGER,"
                + "appointmentType INTEGER,"
                + "areaNumber INTEGER,"
                + "markNumber INTEGER,"
                + "serviceObjectName TEXT,"
                + "serviceObjectSex INTEGER,"
                + "serviceObjectTypeName TEXT,"
                + "serviceObjectEntityKey INTEGER,"
                + "payments TEXT,"
                + "UNIQUE(uid)"
                + ");";

        db.execSQL(sqlCreate);

        return true;
    }

    /**
     * 保存
     */
    public synchronized void save(Appointment appointment) {
        // A null appointment is ignored and nothing is written.
        if (appointment != null) {
            ContentValues values = new ContentValues();
            values.put("uid", appointment.getUid());
            values.put("status", appointment.getStatus());
            values.put("beReservedorUid", appointment.getBeReservedorUid());
            values.put("beginDateTime", appointment.getBeginDateTime());
            values.put("endDateTime", appointment.getEndDateTime());
            values.put("customerUid", appointment.getCustomerUid());
            values.put("customerName", appointment.getCustomerName());
            values.put("customerTel", appointment.getCustomerTel());
            values.put("remarks", appointment.getRemarks());
            values.put("createdDatetime", appointment.getCreatedDatetime());
            values.put("updateDateTime", appointment.getUpdateDateTime());
            // Both amounts are stored as whatever NumberUtil2.formatDecimal returns. queryByUid
            // later reads these columns as text and parses them back into BigDecimal.
            values.put("prepayAount", NumberUtil2.formatDecimal(appointment.getPrepayAount()));
            values.put("appointAmount", NumberUtil2.formatDecimal(appointment.getAppointAmount()));
            values.put("payMethodCode", appointment.getPayMethodCode());
            values.put("payMethod", appointment.getPayMethod());
            values.put("pickupType", appointment.getPickupType());
            values.put("appointmentType", appointment.getAppointmentType());
            values.put("areaNumber", appointment.getAreaNumber());
            values.put("markNumber", appointment.getMarkNumber());
            values.put("serviceObjectName", appointment.getServiceObjectName());
            values.put("serviceObjectSex", appointment.getServiceObjectSex());
            values.put("serviceObjectTypeName", appointment.getServiceObjectTypeName());
            values.put("serviceObjectEntityKey", appointment.getServiceObjectEntityKey());
            // The whole payments list is kept in one text column and decoded as
            // List<AppointmentPayment> in queryByUid.
            values.put("payments", JsonUtil.getGson().toJson(appointment.getPayments()));

            // 已存在则更新，否则新增
            if (ListUtils.isNotEmpty(queryByUid(appointment.getUid()))) {
                // The lookup and the write both run inside this synchronized method, so another
                // save through the same instance cannot insert the same uid in between. For
                // example, saving uid 1001 a second time updates its row instead of conflicting
                // with UNIQUE(uid).
                db.update("appointment", values, "uid=?", new String[]{appointment.getUid() + ""});
            } else {
                // First save for this uid: the full set of values becomes a new row.
                db.insert("appointment", null, values);
            }
        }
    }

    /**
     * 根据uid查询
     *
     * @param uid uid
     */
    public List<Appointment> queryByUid(long uid) {
        // Returns a list even though UNIQUE(uid) allows at most one match. An unknown uid gives an
        // empty list, which save treats as not yet stored.
        List<Appointment> appointments = new ArrayList<>();
        // The uid is passed as a string argument. Null columns return every column, and index 0,
        // the id, is skipped below.
        Cursor cursor = db.query("appointment", null, "uid=?", new String[]{uid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Appointment appointment = new Appointment();
                    long appUid = cursor.getLong(1);
                    int status = cursor.getInt(2);
                    long beReservedorUid = cursor.getLong(3);
                    String beginDateTime = cursor.getString(4);
                    String endDateTime = cursor.getString(5);
                    long customerUid = cursor.getLong(6);
                    String customerName = cursor.getString(7);
                    String customerTel = cursor.getString(8);
                    String remarks = cursor.getString(9);
                    String createdDatetime = cursor.getString(10);
                    String updateDateTime = cursor.getString(11);
                    // The amount columns are read as text and parsed, so the BigDecimal holds the
                    // exact text that save wrote.
                    BigDecimal prepayAmount = new BigDecimal(cursor.getString(12));
                    BigDecimal appointAmount = new BigDecimal(cursor.getString(13));
                    int payMethodCode = cursor.getInt(14);
                    String payMethod = cursor.getString(15);
                    int pickupType = cursor.getInt(16);
                    int appointmentType = cursor.getInt(17);
                    long areaNumber = cursor.getLong(18);
                    long markNumber = cursor.getLong(19);
                    String serviceObjectName = cursor.getString(20);
                    int serviceObjectSex = cursor.getInt(21);
                    String serviceObjectTypeName = cursor.getString(22);
                    long serviceObjectEntityKey = cursor.getLong(23);
                    String paymentsStr = cursor.getString(24);

                    appointment.setUid(appUid);
                    appointment.setStatus(status);
                    appointment.setBeReservedorUid(beReservedorUid);
                    appointment.setBeginDateTime(beginDateTime);
                    appointment.setEndDateTime(endDateTime);
                    appointment.setCustomerUid(customerUid);
                    appointment.setCustomerName(customerName);
                    appointment.setCustomerTel(customerTel);
                    appointment.setRemarks(remarks);
                    appointment.setCreatedDatetime(createdDatetime);
                    appointment.setUpdateDateTime(updateDateTime);
                    appointment.setPrepayAount(prepayAmount);
                    appointment.setAppointAmount(appointAmount);
                    appointment.setPayMethodCode(payMethodCode);
                    appointment.setPayMethod(payMethod);
                    appointment.setPickupType(pickupType);
                    appointment.setAppointmentType(appointmentType);
                    appointment.setAreaNumber(areaNumber);
                    appointment.setMarkNumber(markNumber);
                    appointment.setServiceObjectName(serviceObjectName);
                    appointment.setServiceObjectSex(serviceObjectSex);
                    appointment.setServiceObjectTypeName(serviceObjectTypeName);
                    appointment.setServiceObjectEntityKey(serviceObjectEntityKey);

                    // Payments are decoded only when the column has text; otherwise the
                    // appointment keeps whatever payments value it had when it was constructed.
                    if (StringUtil2.isNotEmpty(paymentsStr)) {
                        Type type = new TypeToken<List<AppointmentPayment>>() {
                        }.getType();
                        List<AppointmentPayment> payments = JsonUtil.getGson().fromJson(paymentsStr, type);
                        appointment.setPayments(payments);
                    }

                    appointments.add(appointment);

                    cursor.moveToNext();
                }
            }

            // Closed after the last row; the list built so far is returned as is.
            cursor.close();
        }
        return appointments;
    }
}
