/*
 * Keeps the synced order-note quick phrases in table orderNoteQuickPhrases and reads them back as
 * SyncOrderNoteQuickPhrases holding only their text. query passes the caller's selection through
 * unchanged, so a filter such as contentType=? chooses which kind of phrase is returned.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncOrderNoteQuickPhrases;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick phrases offered for order notes, as synced (contentType 1 or 2).
 */
public class OrderNoteQuickPhraseTable extends BaseTable {
    private static OrderNoteQuickPhraseTable instance;

    private OrderNoteQuickPhraseTable() {
        tableName = "orderNoteQuickPhrases";
    }

    public synchronized static OrderNoteQuickPhraseTable getInstance() {
        if (instance == null) {
            instance = new OrderNoteQuickPhraseTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // uid is unique, so there is one row for each synced phrase.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,contentType INTEGER,content TEXT,sortValue INTEGER,UNIQUE(uid));");
        return true;
    }

    public List<SyncOrderNoteQuickPhrases> query(String selection, String[] selectionArgs) {
        List<SyncOrderNoteQuickPhrases> phrases = new ArrayList<>();
        // Only content is selected, so every other field of a returned phrase stays unset. id
        // breaks ties within the same sortValue: two phrases with sortValue 1 come back in
        // insertion order, ahead of any with sortValue 2.
        Cursor cursor = database.query(tableName, new String[]{"content"}, selection, selectionArgs, null, null, "sortValue ASC, id ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SyncOrderNoteQuickPhrases phrase = new SyncOrderNoteQuickPhrases();
                phrase.setContent(cursor.getString(0));
                phrases.add(phrase);
            }
            cursor.close();
        }

        return phrases;
    }
}
