/*
 * Keeps label print templates in the labelPrintTemplate table of the shared WCDB database, through
 * one lazily created instance. createTable creates the table and then seeds three built-in
 * templates with fixed uids. Each is inserted only when FeatureFlags.isLabelTemplateEnabled() is
 * true and its uid is not yet stored. queryTemplates maps rows to SdkLabelPrintingTemplate objects
 * by column position, and setDefault writes a template's isDefault value back by uid. Because uid
 * is unique, existsByUid is the check that the seeding and insert paths run before writing.
 */
package cn.valririo.www.db;

import android.content.ContentValues;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 标签模板
 */
public class LabelTemplateDao {

    private static LabelTemplateDao instance;
    /**
     * Uids of the three built-in templates. insertDefaultTemplates reads them by index 0, 1 and 2,
     * so the array must keep at least three entries.
     */
    private long[] defaultTemplateUids = {1000001, 1000002, 1000003};
    /**
     * Taken when the instance is built. createTable replaces it with the current handle from
     * ValririoDatabase before any SQL runs.
     */
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private LabelTemplateDao() {
    }

    public static LabelTemplateDao getInstance() {
        if (instance == null)
            instance = new LabelTemplateDao();
        return instance;
    }

    /**
     * Seeding must come after the CREATE, so that existsByUid and insert have a table to work on.
     * Returns true whenever execSQL does not throw.
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS labelPrintTemplate(");
        // Column order here fixes positions 0 to 9, which queryTemplates reads by index. Adding or
        // reordering columns means changing those indexes too.
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append("userId INTEGER,");
        sql.append("uid INTEGER,");
        // 标签类型
        sql.append("labelType INTEGER,");
        // 纸张规格类型
        sql.append("specType INTEGER,");
        // 模板名称
        sql.append("title TEXT,");
        // 模板数据
        sql.append("template TEXT,");
        // 是否默认
        sql.append("isDefault INTEGER DEFAULT 0,");
        // 纸张规格值
        sql.append("specTypeValue VARCHAR(50),");
        // 新模板json数据
        sql.append("templateJson VARCHAR,");
        // With uid unique, a second row with the same uid would be rejected by the constraint,
        // which is why insertTemplate checks existsByUid first.
        sql.append("UNIQUE(uid));");
        database.execSQL(sql.toString());

        //插入默认模板
        insertDefaultTemplates();

        return true;
    }

    /**
     * 设置默认
     *
     * @param labelPrintTemplate 需修改的模板
     */
    synchronized public void setDefault(SdkLabelPrintingTemplate labelPrintTemplate) {
        // Stops when no row has this uid, so the update below runs only for a stored template. The
        // uid becomes a string argument, e.g. 1000002 becomes "1000002".
        ArrayList<SdkLabelPrintingTemplate> templates = queryTemplates("uid=?", new String[]{labelPrintTemplate.getUid() + ""});
        if (templates.size() == 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        // Only the isDefault column of rows with this uid is written. Rows with other uids keep
        // their value.
        cv.put("isDefault", labelPrintTemplate.getIsDefault());
        database.update("labelPrintTemplate", cv, "uid=?", new String[]{labelPrintTemplate.getUid() + ""});
    }

    /**
     * 查询标签模板数据
     */
    public ArrayList<SdkLabelPrintingTemplate> queryTemplates(String str, String[] strArr) {
        // The selection and its arguments go straight to the query, so a null selection returns
        // every row. Rows come back in ascending id, which with AUTOINCREMENT is insertion order.
        // The list is empty when nothing matches or the cursor is null.
        ArrayList<SdkLabelPrintingTemplate> products = new ArrayList<>();

        String orderBy = "id ASC";
        Cursor cursor = database.query("labelPrintTemplate", null, str, strArr, null, null, orderBy);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Reads by position, not by name, relying on a null column list returning
                    // columns in the order createTable declared them.
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    int labelType = cursor.getInt(3);
                    int specType = cursor.getInt(4);
                    String title = cursor.getString(5);
                    String template = cursor.getString(6);
                    int isDefault = cursor.getInt(7);
                    String specTypeValue = cursor.getString(8);
                    String templateJson = cursor.getString(9);

                    SdkLabelPrintingTemplate p = new SdkLabelPrintingTemplate();
                    p.setId(id);
                    p.setUserId(userId);
                    p.setUid(uid);
                    p.setLabelType(labelType);
                    p.setSpecType(specType);
                    p.setTitle(title);
                    p.setTemplate(template);
                    p.setIsDefault(isDefault);
                    p.setSpecTypeValue(specTypeValue);
                    p.setTemplateJson(templateJson);
                    products.add(p);

                    cursor.moveToNext();
                }
            }
            // Closed after the loop, so the cursor is released whether or not it had rows.
            cursor.close();
        }
        return products;
    }

    /**
     * 添加默认模板
     */
    public void insertDefaultTemplates() {
        // With the flag off nothing is seeded. Each template is checked separately, so a later
        // call with the flag on adds whichever of the three are still missing.
        if (!FeatureFlags.isLabelTemplateEnabled()) {
            return;
        }

        //数据库不存在这3个模板时候才添加
        if (!existsByUid(defaultTemplateUids[0])) {
            // First built-in template, uid 1000001 with spec value 40*30. All three seeded
            // templates are stored with isDefault 1.
            SdkLabelPrintingTemplate template1 = new SdkLabelPrintingTemplate();
            template1.setUid(defaultTemplateUids[0]);
            template1.setLabelType(5);
            template1.setSpecType(10000);
            template1.setTitle("默认模版1");
            template1.setIsDefault(1);
            template1.setSpecTypeValue("40*30");
            // The layout is a JSON array of widget objects, each with position, size, font,
            // rotation and a #{...} placeholder key. Only templateJson is filled here; setTemplate
            // is not called.
            String str1 = "[{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"#{店名}\",\"Text\":\"店名\",\"X\":\"13.5\",\"Y\":\"23.5\",\"Width\":\"28\",\"Height\":\"2.8\",\"Key\":\"#{店名}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"0123456789\",\"Text\":\"预包装条形码\",\"X\":\"1.1\",\"Y\":\"28.8\",\"Width\":\"28\",\"Height\":\"14.8\",\"Key\":\"#{预包装条形码}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"center\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(-90deg)\",\"CodeType\":\"1\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"重量：#{数量} #{单位}\",\"Text\":\"单价\",\"X\":\"13.5\",\"Y\":\"10\",\"Width\":\"28\",\"Height\":\"2.8\",\"Key\":\"#{单价}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"单价：#{单价}/#{单位}\",\"Text\":\"店名\",\"X\":\"13.5\",\"Y\":\"13.5\",\"Width\":\"29.7\",\"Height\":\"2.8\",\"Key\":\"#{店名}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"#{商品名称}\",\"Text\":\"商品名称\",\"X\":\"13.5\",\"Y\":\"3.8\",\"Width\":\"27\",\"Height\":\"4\",\"Key\":\"#{商品名称}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"4.23\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"总价：#{总价}\",\"Text\":\"店名\",\"X\":\"13.5\",\"Y\":\"17.5\",\"Width\":\"28\",\"Height\":\"3.8\",\"Key\":\"#{店名}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"3.53\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"}]";
            template1.setTemplateJson(str1);
            // insertTemplate repeats the uid check under the instance lock, so two seeding calls
            // that both pass the check above still leave a single row.
            insertTemplate(template1);
        }

        // Same pattern for uid 1000002 at 56*30.
        if (!existsByUid(defaultTemplateUids[1])) {
            SdkLabelPrintingTemplate template2 = new SdkLabelPrintingTemplate();
            template2.setUid(defaultTemplateUids[1]);
            template2.setLabelType(5);
            template2.setSpecType(10000);
            template2.setTitle("默认模版2");
            template2.setIsDefault(1);
            template2.setSpecTypeValue("56*30");
            String str2 = "[{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"#{商品名称}\",\"Text\":\"商品名称\",\"X\":\"15\",\"Y\":\"2.5\",\"Width\":\"37.7\",\"Height\":\"4.8\",\"Key\":\"#{商品名称}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"4.23\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"单价：#{单价}/#{单位}\",\"Text\":\"单位\",\"X\":\"15\",\"Y\":\"13\",\"Width\":\"33\",\"Height\":\"2.8\",\"Key\":\"#{单位}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"总价：#{总价}\",\"Text\":\"特价\",\"X\":\"15\",\"Y\":\"17\",\"Width\":\"34.8\",\"Height\":\"5.2\",\"Key\":\"#{特价}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"4.59\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"重量：#{数量} #{单位}\",\"Text\":\"会员价（多级）\",\"X\":\"14.9\",\"Y\":\"9\",\"Width\":\"31.4\",\"Height\":\"2.8\",\"Key\":\"#{会员价（多级）}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"#{店名}\",\"Text\":\"店名\",\"X\":\"15\",\"Y\":\"23\",\"Width\":\"39.2\",\"Height\":\"4.6\",\"Key\":\"#{店名}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"3.53\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"0123456789\",\"Text\":\"预包装条形码\",\"X\":\"2\",\"Y\":\"29\",\"Width\":\"28\",\"Height\":\"12\",\"Key\":\"#{预包装条形码}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"center\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(630deg)\",\"CodeType\":\"1\"}]";
            template2.setTemplateJson(str2);
            insertTemplate(template2);
        }

        // Same pattern for uid 1000003 at 56*40. This layout holds seven widgets, against six in
        // each of the other two.
        if (!existsByUid(defaultTemplateUids[2])) {
            SdkLabelPrintingTemplate template3 = new SdkLabelPrintingTemplate();
            template3.setUid(defaultTemplateUids[2]);
            template3.setLabelType(5);
            template3.setSpecType(10000);
            template3.setTitle("默认模版3");
            template3.setIsDefault(1);
            template3.setSpecTypeValue("56*40");
            String str3 = "[{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"0123456789\",\"Text\":\"预包装条形码\",\"X\":\"2\",\"Y\":\"37.7\",\"Width\":\"36.7\",\"Height\":\"12\",\"Key\":\"#{预包装条形码}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"center\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(-450deg)\",\"CodeType\":\"1\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"单价：#{单价}/#{单位}\",\"Text\":\"商品名称\",\"X\":\"15\",\"Y\":\"13\",\"Width\":\"31\",\"Height\":\"3\",\"Key\":\"#{商品名称}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"重量：#{数量} #{单位}\",\"Text\":\"单位\",\"X\":\"15\",\"Y\":\"9\",\"Width\":\"31\",\"Height\":\"3\",\"Key\":\"#{单位}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"#{商品名称}\",\"Text\":\"单价\",\"X\":\"14.5\",\"Y\":\"2.5\",\"Width\":\"40.5\",\"Height\":\"5\",\"Key\":\"#{单价}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"4.23\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"总价：#{总价}\",\"Text\":\"会员价（多级）\",\"X\":\"15\",\"Y\":\"17\",\"Width\":\"39.5\",\"Height\":\"5\",\"Key\":\"#{会员价（多级）}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"4.59\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"#{店名}\",\"Text\":\"条码\",\"X\":\"15\",\"Y\":\"24\",\"Width\":\"38\",\"Height\":\"5\",\"Key\":\"#{条码}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"3.53\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"称重时间：#{打印日期}\",\"Text\":\"新保质期\",\"X\":\"15.1\",\"Y\":\"32\",\"Width\":\"40.5\",\"Height\":\"2.8\",\"Key\":\"#{新保质期}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"}]";
            template3.setTemplateJson(str3);
            insertTemplate(template3);
        }
    }

    /**
     * 根据uid是否存在
     */
    public boolean existsByUid(long uid) {
        // Selects only id with a limit of "1", so the count is 0 or 1 and no template data is
        // loaded.
        Cursor cursor = database.query("labelPrintTemplate", new String[]{"id"}, "uid=?", new String[]{"" + uid}, null, null, null, "1");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        // A null cursor is treated the same as no match.
        return false;
    }

    /**
     * 添加数据
     */
    synchronized private void insertTemplate(SdkLabelPrintingTemplate t) {
        // Skipping a stored uid keeps the UNIQUE(uid) constraint from being hit.
        if (existsByUid(t.getUid())) {
            return;
        }

        ContentValues cv = new ContentValues();
        // id is left out so AUTOINCREMENT assigns it. userId is not written at all, so rows added
        // here hold NULL in that column.
        cv.put("uid", t.getUid());
        cv.put("labelType", t.getLabelType());
        cv.put("specType", t.getSpecType());
        cv.put("title", t.getTitle());
        cv.put("template", t.getTemplate());
        cv.put("isDefault", t.getIsDefault());
        cv.put("specTypeValue", t.getSpecTypeValue());
        cv.put("templateJson", t.getTemplateJson());
        // Logs the full layout JSON before the write.
        AppLog.printLong("dev----->插入模版：" + t.getTemplateJson());
        database.insert("labelPrintTemplate", null, cv);
    }
}
