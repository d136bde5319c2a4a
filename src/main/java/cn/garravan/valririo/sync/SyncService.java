/*
 * Copies a server select reply into the local tables mapped to its entity. persistSelectResult
 * takes the entity's mappings from the SyncConfigurationContainer singleton's MappingCollection
 * and matches reply fields to each table's actual columns. It then builds one INSERT OR REPLACE
 * statement per table and binds each row's text values to it. The class holds no state of its own.
 */
package cn.garravan.valririo.sync;

import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
import cn.garravan.valririo.sync.mapping.Mapping;
import cn.valririo.www.db.ValririoDatabase;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Writes the rows the server selected for an entity into the entity's local tables.
 */
public class SyncService {

    /**
     * Inserts each row, replacing the stored row with the same key (the table's unique key, the
     * mapping's key columns, else the uid). Fields the table has no column for are left out; an
     * entity with no local table is skipped. A constraint conflict ends this entity's rows.
     */
    public static void persistSelectResult(String entityName, SelectResult result) {
        if (result == null || result.getFields() == null || result.getRowResults() == null) {
            return;
        }
        SQLiteDatabase db = ValririoDatabase.getDatabase();
        // get never returns null and may return several mappings: SyncEmployee's rows go to both
        // employee and guider.
        for (Mapping mapping : SyncConfigurationContainer.getInstance().getMappingCollection().get(entityName)) {
            String table = mapping.getTableName();
            if (!ValririoDatabase.tableExists(table)) {
                continue;
            }
            List<String> columns = new ArrayList<>();
            // Lower-cased with Locale.ROOT so the check below ignores case the same way under
            // every device locale.
            for (String column : ValririoDatabase.getColumnNames(table)) {
                columns.add(column.toLowerCase(Locale.ROOT));
            }

            // positions holds each kept field's index in the row, and names holds its column at
            // the same list index. For fields [uid, code, name] where the table lacks code:
            // positions [0,2], names [uid, name].
            List<Integer> positions = new ArrayList<>();
            List<String> names = new ArrayList<>();
            List<SelectResult.Field> fields = result.getFields();
            for (int i = 0; i < fields.size(); i++) {
                String column = mapping.getColumnName(fields.get(i).getName());
                if (column != null && columns.contains(column.toLowerCase(Locale.ROOT)) && !names.contains(column)) {
                    positions.add(i);
                    names.add(column);
                }
            }
            // With no matching column, INSERT would get an empty column list, which SQLite
            // rejects.
            if (names.isEmpty()) {
                continue;
            }

            List<Integer> keyPositions = new ArrayList<>();
            StringBuilder keyWhere = new StringBuilder();
            String[] keys = mapping.getKeyColumns().length > 0 ? mapping.getKeyColumns() : new String[]{"uid"};
            for (String key : keys) {
                // Keys are looked up by exact name among the kept columns; one missing key turns
                // the pre-delete off for every row.
                int index = names.indexOf(key);
                if (index < 0) {
                    keyPositions.clear();
                    break;
                }
                keyPositions.add(positions.get(index));
                keyWhere.append(keyWhere.length() == 0 ? "" : " AND ").append(key).append("=?");
            }

            // Built once per mapping and reused for each row; table and column names are spliced
            // in because placeholders bind only values.
            StringBuilder sql = new StringBuilder("INSERT OR REPLACE INTO ").append(table).append(" (");
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < names.size(); i++) {
                sql.append(i == 0 ? "" : ",").append(names.get(i));
                marks.append(i == 0 ? "?" : ",?");
            }
            sql.append(") VALUES (").append(marks).append(")");

            for (SelectResult.RowResult row : result.getRowResults()) {
                String[] values = row.getValues();
                Object[] args = new Object[positions.size()];
                for (int i = 0; i < args.length; i++) {
                    // A row shorter than the field list binds NULL for the missing columns.
                    args[i] = positions.get(i) < values.length ? values[positions.get(i)] : null;
                }
                // The delete removes a stored row with the same key values even when those columns
                // have no unique constraint, a row INSERT OR REPLACE alone would keep.
                if (!keyPositions.isEmpty()) {
                    String[] keyArgs = new String[keyPositions.size()];
                    boolean keyed = true;
                    for (int i = 0; i < keyArgs.length; i++) {
                        keyArgs[i] = keyPositions.get(i) < values.length ? values[keyPositions.get(i)] : null;
                        keyed &= keyArgs[i] != null;
                    }
                    // key=? never matches NULL, so a row missing a key value is only inserted.
                    if (keyed) {
                        db.delete(table, keyWhere.toString(), keyArgs);
                    }
                }
                db.execSQL(sql.toString(), args);
            }
        }
    }
}
