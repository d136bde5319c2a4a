/*
 * Keeps the productColorSizeBase table of named entries (each with pinyin, type, number and
 * sortNo) in the shared WCDB database and reads its rows back as SdkProductColorSize objects.
 * createTable sets up the table and refreshes the handle. insertIfAbsent calls queryColorSizes to
 * check for an existing name before it inserts. queryByTypeAndNames joins the productColorSize
 * table to add each entry's orderNumber. Both query paths map rows through readColorSize, which
 * reads the first six columns by position.
 */
package cn.valririo.www.db;

import android.content.ContentValues;

import cn.garravan.valririo.sync.entity.SyncProductColorSizeBase;
import cn.valririo.www.vo.SdkProductColorSize;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色、尺码
 */
public class ColorSizeDb {
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static ColorSizeDb instance;

    /**
     * Taken when the instance is built; createTable fetches it again so that later queries use the
     * handle ValririoDatabase currently returns.
     */
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private ColorSizeDb() {
    }

    public static ColorSizeDb getInstance() {
        if (instance == null) {
            instance = new ColorSizeDb();
        }
        return instance;
    }

    /**
     * Because id is an INTEGER PRIMARY KEY, SQLite assigns it when an insert leaves it out, as
     * insertIfAbsent does. The method returns true; a failing execSQL throws instead of returning
     * false.
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS productColorSizeBase (id INTEGER PRIMARY KEY"
                + ",userId INTEGER"
                + ",name TEXT"
                + ",pinyin TEXT"
                + ",type INTEGER DEFAULT 1"
                + ",number NVARCHAR"
                + ",sortNo INTEGER DEFAULT NULL"
                + ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * The method is synchronized so that the existence check and the insert run as one step
     * against other callers of this method on the singleton.
     */
    public synchronized void insertIfAbsent(SyncProductColorSizeBase colorSize) {
        // The duplicate check uses the name alone, so an existing row with the same name but a
        // different type or number still blocks the insert. The + "" turns a null name into the
        // text "null".
        List<SdkProductColorSize> list = queryColorSizes("name=?", new String[]{colorSize.getName() + ""});
        if (list.size() > 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("userId", colorSize.getUserId());
        cv.put("name", colorSize.getName());
        cv.put("pinyin", colorSize.getPinyin());
        cv.put("type", colorSize.getType());
        cv.put("number", colorSize.getNumber());
        cv.put("sortNo", colorSize.getSortNo());
        database.insert("productColorSizeBase", null, cv);
    }

    /**
     * The where clause and its arguments pass straight to the query, so a null where reads the
     * whole table. The method returns an empty list when nothing matches or the cursor is null.
     */
    public List<SdkProductColorSize> queryColorSizes(String where, String[] selectArgs) {
        List<SdkProductColorSize> list = new ArrayList<>();
        Cursor cursor = database.query("productColorSizeBase", null, where, selectArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProductColorSize colorSize = readColorSize(cursor);
                    list.add(colorSize);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Positions 0 to 5 follow the CREATE TABLE order (id, userId, name, pinyin, type, number).
     * That holds for a select-all here and for csb.* in the join, so the table layout must not be
     * reordered.
     */
    private SdkProductColorSize readColorSize(Cursor cursor) {
        int id = cursor.getInt(0);
        int userId = cursor.getInt(1);
        String name = cursor.getString(2);
        String pinyin = cursor.getString(3);
        int type = cursor.getInt(4);
        String number = cursor.getString(5);

        int index = cursor.getColumnIndex("sortNo");
        Integer sortNo = null;
        if (index != -1) {
            sortNo = cursor.getInt(index);
        }

        // Only the joined query in queryByTypeAndNames selects orderNumber. For rows from
        // queryColorSizes the column is absent, so orderNumber falls back to 0.
        int oi = cursor.getColumnIndex("orderNumber");
        int on = 0;
        if (oi != -1) {
            on = cursor.getInt(oi);
        }

        SdkProductColorSize sdkProductColorSize = new SdkProductColorSize();
        sdkProductColorSize.setId(id);
        sdkProductColorSize.setUserId(userId);
        sdkProductColorSize.setName(name);
        sdkProductColorSize.setPinyin(pinyin);
        sdkProductColorSize.setType(type);
        sdkProductColorSize.setNumber(number);
        sdkProductColorSize.setSortNo(sortNo);
        sdkProductColorSize.setOrderNumber(on);

        return sdkProductColorSize;
    }

    /**
     * For each name this appends a placeholder and an argument. For example, type 2 with names [A,
     * B] gives args ["2","A","B"] and the clause csb.type=? and csb.name in (?,?).
     */
    public ArrayList<SdkProductColorSize> queryByTypeAndNames(int type, List<String> names) {
        // name列表转为占位符及参数
        StringBuilder nameBuilder = new StringBuilder(64);
        List<String> args = new ArrayList<>();
        // The type goes first in args because its placeholder comes before the IN list in the
        // where clause.
        args.add(type + "");
        for (String s : names) {
            nameBuilder.append("?,");
            args.add("" + s);
        }

        // This removes the trailing comma from the last "?,". When the name list is empty there is
        // nothing to trim, and the IN parentheses stay empty.
        if (nameBuilder.length() > 0)
            nameBuilder.deleteCharAt(nameBuilder.length() - 1);

        ArrayList<SdkProductColorSize> colorSizeList = new ArrayList<>();
        // The left join keeps base rows that have no match in productColorSize, and their
        // orderNumber is NULL. A base row that matches several productColorSize rows on both name
        // and number is returned once per match.
        String tabs = "productColorSizeBase csb left join productColorSize cs on cs.name=csb.name and cs.number=csb.number";
        String[] cols = new String[]{"csb.*", "cs.orderNumber"};
        String whereClause = "csb.type=? and csb.name in (" + nameBuilder + ")";
        String[] whereArgs = args.toArray(new String[0]);
        // Results sort by sortNo and then by orderNumber. In SQLite an ascending sort puts NULL
        // values first.
        String orderBy = "csb.sortNo asc , cs.orderNumber asc";
        Cursor cursor = database.query(tabs, cols, whereClause, whereArgs, null, null, orderBy);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProductColorSize colorSize = readColorSize(cursor);
                    colorSizeList.add(colorSize);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return colorSizeList;
    }
}
