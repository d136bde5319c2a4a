/*
 * Exercises the app database on a real SQLite file under Robolectric. Each test starts from an
 * emptied schema at user_version 0, calls upgradeSchema to build or upgrade the tables, then
 * writes rows through the DAO singletons or raw SQL and reads them back. The DAOs share the one
 * connection ValririoDatabase holds, so tests drop tables rather than close or delete the
 * database. Upgrade tests store a previous app version in AppSettings before calling
 * upgradeSchema.
 */
package cn.valririo.www.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.ai.CloudImageDeleter;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.f.lock.TableStatusDao;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ai.AiPictures;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ValririoDatabaseTest {

    /**
     * The connection stays open for the whole run (the DAO singletons keep it); each test starts
     * from an empty database at version 0 and fresh preferences.
     */
    @Before
    public void emptyDatabase() {
        // Called before every test, so getDatabase below returns a usable connection even in the
        // first test of the run.
        ValririoDatabase.initialize(RuntimeEnvironment.getApplication());
        dropTables();
    }

    /** Drops every table and sets the version back to 0, as on a new install. */
    public static void dropTables() {
        SQLiteDatabase db = ValririoDatabase.getDatabase();
        // Names are collected first and dropped only after the cursor is closed, so no DROP runs
        // while sqlite_master is still being read. Names starting with sqlite_ are internal, such
        // as sqlite_sequence for AUTOINCREMENT, and SQLite refuses to drop them.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%'", null);
        List<String> tables = new ArrayList<>();
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        for (String table : tables) {
            db.execSQL("DROP TABLE " + table);
        }
        // Setting user_version back to 0 is what marks the emptied file as a new install for the
        // next upgradeSchema call.
        db.setVersion(0);
    }

    private static int userVersion() {
        Cursor cursor = ValririoDatabase.getDatabase().rawQuery("PRAGMA user_version", null);
        cursor.moveToFirst();
        int version = cursor.getInt(0);
        cursor.close();
        return version;
    }

    /**
     * Builds the current schema on the emptied database.
     */
    private void open() {
        ValririoDatabase.upgradeSchema();
    }

    @Test
    public void freshInstallCreatesEveryTableAtCurrentVersion() {
        open();
        // 58 is the expected current schema version; raising the version in ValririoDatabase means
        // updating this value and the one in olderVersionIsUpgradedKeepingRows.
        assertEquals(58, userVersion());
        for (String table : new String[]{"product", "category", "customer", "ticket", "ticketitem", "payment", "cashier", "auth",
                "hangOrder", "hangOrderItem", "handover", "pendingOrder", "tablestatus", "printer", "userconfig", "takeoutorder"}) {
            assertTrue(table, ValririoDatabase.tableExists(table));
        }
        // DELETE FROM runs on every table of the list without IF EXISTS: it fails if one is missing.
        ValririoDatabase.deleteAllTableData();
    }

    @Test
    public void olderVersionIsUpgradedKeepingRows() {
        // A handover table in an older layout, lacking the columns checked below, with one row
        // that must survive the upgrade.
        ValririoDatabase.getDatabase().execSQL("CREATE TABLE handover (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,cashierUid INTEGER,"
                + "jobNumber TEXT,loginDatetime TEXT,endDatetime TEXT,status INTEGER DEFAULT 0,cashierData TEXT)");
        ValririoDatabase.getDatabase().execSQL("INSERT INTO handover (cashierUid,status) VALUES (7,0)");
        // user_version is still 0 here, so the stored previous app version is what this test
        // relies on for upgradeSchema to alter the existing table rather than treat the file as
        // new.
        AppSettings.setOldVersion("1.0.0");

        ValririoDatabase.upgradeSchema();

        assertEquals(58, userVersion());
        assertTrue(ValririoDatabase.columnExists("handover", "rechargePayments"));
        assertTrue(ValririoDatabase.columnExists("handover", "receivableAmount"));
        // The row inserted before the upgrade, found by its cashierUid of 7, shows the table was
        // altered in place and not dropped and recreated.
        assertEquals(1, ValririoDatabase.countRows("handover", "cashierUid=?", new String[]{"7"}));
        // Tables absent from the old layout are still created during the upgrade.
        assertTrue(ValririoDatabase.tableExists("takeoutorder"));
    }

    @Test
    public void daosStoreAndReadBack() {
        open();
        SdkCategory category = new SdkCategory(11L);
        category.setName("Fruit");
        category.setEnable(1);
        CategoryDao.getInstance().insertCategory(category);
        // The category is found by uid, which the SdkCategory constructor sets to 11.
        assertEquals("Fruit", CategoryDao.getInstance().queryCategories("uid=?", new String[]{"11"}).get(0).getName());

        SdkProduct product = new SdkProduct(21L);
        product.setName("Apple");
        product.setBarcode("6901");
        // The product refers to the category stored just above.
        product.setSdkCategory(category);
        product.setEnable(1);
        ProductDao.getInstance().insertProduct(product, 0, false);
        assertEquals("6901", ProductDao.getInstance().queryProducts("uid=?", new String[]{"21"}).get(0).getBarcode());

        SdkCustomer customer = new SdkCustomer(31L);
        customer.setName("Lin");
        customer.setNumber("C31");
        customer.setPoint(BigDecimal.ZERO);
        customer.setMoney(BigDecimal.ZERO);
        customer.setDiscount(new BigDecimal(100));
        customer.setSubsidyBalance(BigDecimal.ZERO);
        // TicketCustomer pairs the customer with the key SN1, and the stored row is found again by
        // that sn column.
        CustomerTable.getInstance().insert(new TicketCustomer(customer, "SN1"));
        assertEquals(1, CustomerTable.getInstance().queryWhere("sn=?", new String[]{"SN1"}).size());

        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethodCode(1);
        payment.setAmount(new BigDecimal("12.5"));
        PaymentDao.getInstance().insert(payment, "SN1");
        // compareTo is used because BigDecimal.equals also compares scale: 12.5 read back as 12.50
        // fails equals, while compareTo returns 0.
        assertEquals(0, new BigDecimal("12.5").compareTo(PaymentDao.getInstance().query("sn=?", new String[]{"SN1"}).get(0).getAmount()));

        // Empty lists and a null argument give a held receipt with no contents; only its ids and
        // remark are checked after the round trip.
        HangReceipt receipt = new HangReceipt(41L, "2026-01-01 10:00:00", "no ice", new ArrayList<>(), null, new ArrayList<>());
        receipt.setSameId(42L);
        receipt.setAmount(new BigDecimal("8"));
        HangReceiptDao.getInstance().saveHangReceipt(receipt);
        List<HangReceipt> receipts = HangReceiptDao.getInstance().queryReceipts("uid=?", new String[]{"41"});
        // sameId is stored apart from uid: 42 here, while 41 is the uid used in the query.
        assertEquals(42L, receipts.get(0).getSameId());
        assertEquals("no ice", receipts.get(0).getRemark());

        TableStatus tableStatus = new TableStatus();
        tableStatus.setUid(51L);
        tableStatus.setTableUid(52L);
        tableStatus.setStatus(TableInStatus.getTableInStatus(1));
        TableStatusDao.getInstance().insertTableStatus(tableStatus);
        assertEquals(52L, TableStatusDao.getInstance().queryByWhere("uid=?", new String[]{"51"}).get(0).getTableUid());

        // The printer is found again by device name, the third constructor argument.
        PrinterDao.getInstance().insert(new SdkUsbInfo(4070, 33054, "Receipt Printer", 0, 2, 0, null, null));
        assertEquals(1, PrinterDao.getInstance().query("deviceName=?", new String[]{"Receipt Printer"}).size());

        SyncUserConfig config = new SyncUserConfig();
        config.setUserId(1);
        config.setConfigTypeNumber(3);
        config.setConfigValue("on");
        UserConfigDao.getInstance().save(config);
        // Null selection and arguments read the whole table, which holds only this row after the
        // reset in emptyDatabase.
        assertEquals("on", UserConfigDao.getInstance().queryList(null, null).get(0).getConfigValue());
    }

    @Test
    public void handoverClosesTheOpenShift() {
        open();
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(61L);
        cashier.setJobNumber("1001");
        // insertHandover takes no cashier, and the row is later found by uid 61, so the logged-in
        // cashier must be in AppGlobals before any handover is written.
        AppGlobals.cashierData = new CashierData(cashier);
        AppGlobals.cashierData.setLoginDatetime("2026-01-01 08:00:00");
        // No shift has been closed yet, so the last handover time is null and not the login time.
        assertNull(HandoverDao.getInstance().getLastHandoverTime());

        // Type 0 opens a shift; exactly one row with status 0 is expected afterwards.
        long loginId = HandoverDao.getInstance().insertHandover(0, "2026-01-01 08:00:00");
        assertEquals(1, HandoverDao.getInstance().query("status=?", new String[]{"0"}).size());

        // Type 1 closes it: no status-0 row may remain, and the cashier's latest row carries the
        // end time passed in.
        HandoverDao.getInstance().insertHandover(1, "2026-01-01 18:00:00");
        assertTrue(HandoverDao.getInstance().query("status=?", new String[]{"0"}).isEmpty());
        SdkHandover last = HandoverDao.getInstance().queryByCashierUid(61L);
        assertEquals("2026-01-01 18:00:00", last.getEndDatetime());
        // The cashier's latest row has a different id from the opening row, so closing produces a
        // new row and does not just update the open one.
        assertFalse(last.getId() == loginId);
        assertEquals("2026-01-01 18:00:00", HandoverDao.getInstance().getLastHandoverTime());
    }

    @Test
    public void deleteAllTableDataEmptiesTablesForNewAccount() {
        open();
        SdkCategory category = new SdkCategory(11L);
        category.setName("Fruit");
        CategoryDao.getInstance().insertCategory(category);
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setAmount(BigDecimal.ONE);
        PaymentDao.getInstance().insert(payment, "SN2");

        ValririoDatabase.deleteAllTableData();

        // A null selection counts every row of the table.
        assertEquals(0, ValririoDatabase.countRows("category", null, null));
        assertEquals(0, ValririoDatabase.countRows("payment", null, null));
        // Only the rows go; the tables stay, so the schema need not be rebuilt before the next
        // account's data arrives.
        assertTrue(ValririoDatabase.tableExists("category"));
    }

    @Test
    public void learnedPicturesListOneEntryPerBarcode() {
        open();
        // Two images share one barcode; they go straight into aiImagesCloud because the test needs
        // only the rows, not a DAO.
        for (String imageId : new String[]{"a.jpg", "b.jpg"}) {
            ContentValues row = new ContentValues();
            row.put("barcode", "690001");
            row.put("imageId", imageId);
            row.put("updateDateTime", "2026-01-01 10:00:00");
            ValririoDatabase.getDatabase().insert("aiImagesCloud", null, row);
        }

        // The two rows must come back grouped by barcode as one AiPictures that holds both images.
        List<AiPictures> list = CloudImageDeleter.loadPictures(false);

        assertEquals(1, list.size());
        assertEquals("690001", list.get(0).getBarcode());
        assertEquals(2, list.get(0).getPictures().size());
    }

    @Test
    public void version2309IsUpgradedThroughThe23010Step() {
        open();
        // Removes the column the upgrade step is expected to add, so the assertion below can only
        // pass if upgradeSchema adds it back.
        ValririoDatabase.getDatabase().execSQL("ALTER TABLE takeoutorder DROP COLUMN weightRefundRequest");
        AppSettings.setOldVersion("2.3.0.9");

        ValririoDatabase.upgradeSchema();

        assertTrue(ValririoDatabase.columnExists("takeoutorder", "weightRefundRequest"));
    }
}
