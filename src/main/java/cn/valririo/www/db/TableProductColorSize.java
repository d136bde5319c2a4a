/*
 * Keeps the productColorSize table, whose rows are named entries with pinyin, orderNumber, type,
 * groupUid and number. queryByType returns the rows of one type, ordered by orderNumber. It joins
 * productColorSizeBase on name and number to bring in userId, and readRow maps each row by
 * position.
 */
package cn.valririo.www.db;

import cn.valririo.www.vo.SdkProductColorSize;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 商品颜色（尺码）
 */
public class TableProductColorSize {
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static TableProductColorSize instance;

    /**
     * createTable fetches this again, so later queries use the handle ValririoDatabase currently
     * returns.
     */
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private TableProductColorSize() {
    }

    public static TableProductColorSize getInstance() {
        if (instance == null) {
            instance = new TableProductColorSize();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS productColorSize (id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ",name TEXT"
                + ",pinyin TEXT"
                + ",orderNumber INTEGER"
                + ",type INTEGER DEFAULT 1"
                + ",groupUid INTEGER"
                + ",number NVARCHAR"
                + ");";
        database.execSQL(sql);
        return true;
    }

    public ArrayList<SdkProductColorSize> queryByType(int type) {
        ArrayList<SdkProductColorSize> colorSizeList = new ArrayList<>();
        // Rows with a NULL number are excluded by the where clause. The left join keeps entries
        // that have no matching base row.
        String tabs = "productColorSize cs left join productColorSizeBase csb on cs.name=csb.name and cs.number=csb.number";
        String[] cols = new String[]{"cs.*", "csb.userId"};
        String whereClause = "cs.type=? and cs.number is not null";
        String[] whereArgs = new String[]{type + ""};
        String orderBy = "cs.orderNumber asc";
        Cursor cursor = database.query(tabs, cols, whereClause, whereArgs, null, null, orderBy);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProductColorSize colorSize = readRow(cursor);
                    colorSizeList.add(colorSize);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return colorSizeList;
    }

    /**
     * Column 0 (id) is skipped, so the returned object has no id set. Column 7 is csb.userId,
     * which comes after the seven cs.* columns. sortNo is not among the selected columns, so here
     * it stays null.
     */
    private SdkProductColorSize readRow(Cursor cursor) {
        String name = cursor.getString(1);
        String pinyin = cursor.getString(2);
        int orderNumber = cursor.getInt(3);
        int type = cursor.getInt(4);
        long groupUid = cursor.getLong(5);
        String number = cursor.getString(6);
        int userId = cursor.getInt(7);

        int index = cursor.getColumnIndex("sortNo");
        Integer sortNo = null;
        if (index != -1) {
            sortNo = cursor.getInt(index);
        }

        SdkProductColorSize sdkProductColorSize = new SdkProductColorSize();
        sdkProductColorSize.setName(name);
        sdkProductColorSize.setPinyin(pinyin);
        sdkProductColorSize.setOrderNumber(orderNumber);
        sdkProductColorSize.setType(type);
        sdkProductColorSize.setGroupUid(groupUid);
        sdkProductColorSize.setNumber(number);
        sdkProductColorSize.setUserId(userId);
        sdkProductColorSize.setSortNo(sortNo);

        return sdkProductColorSize;
    }
}
