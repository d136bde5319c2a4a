/*
 * Creates the realCustomer table through a lazily built singleton. createTable refetches the
 * handle from ValririoDatabase and issues CREATE TABLE IF NOT EXISTS, so repeated calls leave an
 * existing table and its rows unchanged.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class RealCustomerTable {

    private static RealCustomerTable instance;
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private RealCustomerTable() {
    }

    public synchronized static RealCustomerTable getInstance() {
        if (instance == null) {
            instance = new RealCustomerTable();
        }
        return instance;
    }

    //建表语句
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // point, discount and money are declared TEXT, so they are stored and compared as strings
        // rather than numbers. active defaults to 0 when an insert omits it. No UNIQUE clause is
        // declared, so several rows may share a uid.
        String createTable = "CREATE TABLE IF NOT EXISTS realCustomer" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +   //id
                "uid INTEGER," +   // uid
                "customerCategoryUid INTEGER," +   // customerCategoryUid
                "number TEXT," +   // number
                "name TEXT," +   // name
                "point TEXT," +   // point
                "discount TEXT," + //discount
                "money TEXT," + //money
                "tel TEXT," + //tel
                "birthday TEXT," + //birthday
                "qq TEXT," + //qq
                "email TEXT," + //email
                "address TEXT," + //address
                "remarks TEXT," + //remarks
                "createdDate TEXT," + //createdDate
                "credit INTEGER," +  //credit
                "enable IINTEGER," + //enable
                "account TEXT," +   // account
                "password TEXT," +   // password
                "active INTEGER DEFAULT 0," +   // active
                "expiryDate TEXT" +  //expiryDate
                ");";
        database.execSQL(createTable);
        return true;
    }
}
