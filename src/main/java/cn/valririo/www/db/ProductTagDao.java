/*
 * Reads product tags by any selection, by a list of tag groups, or by the product they are mapped
 * to. query and queryByProductUid both pass their cursors to parseCursor, which builds
 * SdkProductTag objects and closes the cursor. getTagsByGroups filters the full list in memory.
 * createTable creates the producttag table itself.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkProductTag;
import cn.valririo.www.vo.SdkProductTagGroup;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductTagDao {
    private SQLiteDatabase database;
    private static ProductTagDao instance;

    private ProductTagDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ProductTagDao getInstance() {
        if (instance == null) {
            instance = new ProductTagDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // uid is unique, so a tag is stored once however many groups or products reference it.
        String sql = "CREATE TABLE IF NOT EXISTS producttag (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid LONG,"
                + "name TEXT,"
                + "orderIndex INTEGER,"
                + "groupUid BIGINT(19),"
                + "UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }


    public ArrayList<SdkProductTag> query(String searchKeywords, String[] values) {
        Cursor cursor = database.query("producttag", null, searchKeywords, values, null, null, null);
        return parseCursor(cursor);
    }

    /**
     * Expects producttag columns in table order, with id first. Returns an empty list for a null
     * or empty cursor.
     */
    private ArrayList<SdkProductTag> parseCursor(Cursor cursor) {
        ArrayList<SdkProductTag> tags = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    int orderIndex = cursor.getInt(4);
                    long groupUid = cursor.getLong(5);

                    tags.add(new SdkProductTag(userId, uid, name, orderIndex, groupUid));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return tags;
    }

    /**
     * Loads all tags once and keeps those whose groupUid equals a group's uid, grouped in the
     * order of groups. A null or empty list gives an empty result, and a group listed twice adds
     * its tags twice.
     */
    public List<SdkProductTag> getTagsByGroups(List<SdkProductTagGroup> groups) {
        List<SdkProductTag> sdkProductTags = query(null, null);
        List<SdkProductTag> productTags = new ArrayList<>();
        if (ListUtils.isNotEmpty(groups)) {
            for (SdkProductTagGroup group : groups) {
                for (SdkProductTag tag : sdkProductTags) {
                    if (group.getUid() == tag.getGroupUid()) {
                        productTags.add(tag);
                    }
                }
            }
        }
        return productTags;
    }

    /**
     * The inner join drops mapping rows that have no matching tag. productUid is a long, so it is
     * appended as a numeric literal, and pt.* keeps the column order parseCursor expects.
     */
    public ArrayList<SdkProductTag> queryByProductUid(long productUid) {
        String sql = "select pt.* from producttagmapping ptm inner join producttag pt on ptm.productTagUid=pt.uid" +
                " where ptm.productUid=" + productUid;
        Cursor cursor = database.rawQuery(sql, null);
        return parseCursor(cursor);
    }

}
