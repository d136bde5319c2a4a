/*
 * Stores incoming learning-list command messages in the learnedListManagement table and turns
 * pending ones into bus events. saveMessage records a NotifyMessage with a caller-given uid and
 * status. processPendingCommands later reads rows with status 0, deletes those carrying
 * get_study_list or update_study_list, and posts one AiEvent per command kind found. updateStatus
 * and delete change or remove rows by uid. saveMessage, updateStatus, delete and
 * processPendingCommands are synchronized on the single instance.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.www.mo.AiSyncCmd;
import cn.valririo.www.mo.LearnedListManagement;
import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.json.JsonParser;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 学习列表表
 */
public class LearnedListDao {

    private static LearnedListDao instance;
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private LearnedListDao() {
    }

    public synchronized static LearnedListDao getInstance() {
        if (instance == null)
            instance = new LearnedListDao();
        return instance;
    }

    /**
     * The table has no unique constraint, so the same uid can be saved more than once, and delete
     * and updateStatus then act on every row carrying it.
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        StringBuilder sql = new StringBuilder();
        // 学习指令表
        sql.append("CREATE TABLE IF NOT EXISTS learnedListManagement (");
        // 主键ID
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        // 消息UID
        sql.append("uid INTEGER,");
        // 消息类型
        sql.append("msgType TEXT,");
        // 命令数据
        sql.append("json TEXT,");
        // 处理状态
        sql.append("status INTEGER,");
        // 收到消息时间
        sql.append("receiveTime TEXT");
        sql.append(");");

        database.execSQL(sql.toString());

        return true;
    }

    /**
     * 读取并处理学习命令（学习列表更新指令、学习列表获取指令）
     */
    synchronized public void processPendingCommands() {
        // Only rows with status 0 are read here. Rows saved with any other status are never picked
        // up by this method.
        ArrayList<LearnedListManagement> learnedLists = LearnedListDao.getInstance().queryRecords("status=?", new String[]{"0"});
        boolean getStudyList = false;
        boolean updateStudyList = false;

        if (ListUtils.isNotEmpty(learnedLists)) {
            // The flags merge repeats: three pending get_study_list rows give three deletes but a
            // single AiEvent(5).
            for (LearnedListManagement learnedList : learnedLists) {
                AiSyncCmd cmd = JsonParser.fromJson(learnedList.getJson(), AiSyncCmd.class);
                // A row whose cmd matches neither name is left in place at status 0 and is read
                // again on the next call.
                if ("get_study_list".equals(cmd.getCmd())) {
                    LearnedListDao.getInstance().delete(learnedList.uid);
                    getStudyList = true;
                } else if ("update_study_list".equals(cmd.getCmd())) {
                    LearnedListDao.getInstance().delete(learnedList.uid);
                    updateStudyList = true;
                }
            }

            // Events are posted after the loop, so subscribers get them only once the matching
            // rows are already deleted.
            if (getStudyList) {
                ServiceLogger.getInstance().log("收到 GET_STUDY_LIST");
                BusProvider.getInstance().post(new AiEvent(5));
            }

            if (updateStudyList) {
                ServiceLogger.getInstance().log("收到 UPDATE_STUDY_LIST");
                BusProvider.getInstance().post(new AiEvent(6));
            }

        }

    }

    /**
     * 查询数据
     */
    public ArrayList<LearnedListManagement> queryRecords(String str, String[] strArr) {
        ArrayList<LearnedListManagement> learnedLists = new ArrayList<LearnedListManagement>();

        // No order is given, so the rows come back in whatever order SQLite returns them.
        Cursor c = database.query("learnedListManagement", null, str, strArr, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Column 0 (id) is skipped. uid and status are read as ints and stored on the
                    // object as strings.
                    int uid = c.getInt(1);
                    String msgType = c.getString(2);
                    String json = c.getString(3);
                    int status = c.getInt(4);
                    String receiveTime = c.getString(5);

                    LearnedListManagement l = new LearnedListManagement();
                    l.setUid(uid + "");
                    l.setMsgType(msgType);
                    l.setJson(json);
                    l.setStatus(status + "");
                    l.setReceiveTime(receiveTime);
                    learnedLists.add(l);

                    c.moveToNext();
                }
            }

            c.close();
        }

        return learnedLists;
    }

    /**
     * 保存消息
     */
    synchronized public void saveMessage(NotifyMessage notifyMessage, String uid, int status) {
        if (notifyMessage == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        // uid arrives as a string but goes into an INTEGER column, where SQLite's type affinity
        // stores numeric text as a number that queryRecords reads back with getInt.
        cv.put("uid", uid);
        cv.put("msgType", notifyMessage.MessageType);
        cv.put("json", notifyMessage.MessageContent);
        cv.put("status", status);
        // receiveTime is the save time from DateUtil, not a time carried by the message.
        cv.put("receiveTime", DateUtil.getCurrentDate());
        database.insert("learnedListManagement", null, cv);
    }

    /**
     * 更新状态
     * 0表示未处理
     */
    synchronized public void updateStatus(String uid, int status) {
        if (!StringUtil2.isNotEmpty(uid)) {
            return;
        }

        ArrayList<LearnedListManagement> learnedLists = LearnedListDao.getInstance().queryRecords("uid=?", new String[]{uid});
        if (ListUtils.isNotEmpty(learnedLists)) {
            // 查询uid的消息修改状态
            ContentValues cv = new ContentValues();
            // Every column is rewritten from the first matching row, so in effect only status
            // changes. The update applies to every row sharing this uid.
            cv.put("uid", uid);
            cv.put("msgType", learnedLists.get(0).getMsgType());
            cv.put("json", learnedLists.get(0).getJson());
            cv.put("status", status);
            cv.put("receiveTime", learnedLists.get(0).getReceiveTime());
            database.update("learnedListManagement", cv, "uid=?", new String[]{uid});
        }
    }

    /**
     * 根据uid删除消息
     */
    synchronized public void delete(String uid) {
        // Removes every row with this uid; a uid with no rows changes nothing.
        database.delete("learnedListManagement", "uid=?", new String[]{uid});
    }

}
