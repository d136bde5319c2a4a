package cn.garravan.valririo.sync.configuration;

import android.database.Cursor;

import cn.garravan.valririo.sync.mapping.Mapping;
import cn.valririo.www.db.ValririoDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mappings by entity name. An entity with no mapping of its own is kept in the table named
 * after it without the "Sync" prefix (SyncProduct in product), under the name the table was
 * created with (table names match without case).
 */
public class MappingCollection {
    private static final String ENTITY_PREFIX = "Sync";
    private final Map<String, List<Mapping>> mappings = new HashMap<>();

    public synchronized void add(Mapping mapping) {
        List<Mapping> list = mappings.get(mapping.getEntityName());
        if (list == null) {
            list = new ArrayList<>(1);
            mappings.put(mapping.getEntityName(), list);
        }
        list.add(mapping);
    }

    public synchronized List<Mapping> get(String entityName) {
        List<Mapping> list = mappings.get(entityName);
        if (list == null && entityName != null && entityName.startsWith(ENTITY_PREFIX) && entityName.length() > ENTITY_PREFIX.length()) {
            String name = entityName.substring(ENTITY_PREFIX.length());
            String table = storedTableName(name);
            if (table == null) {
                // Not kept until the table exists.
                return Collections.singletonList(new Mapping(entityName, name));
            }
            add(new Mapping(entityName, table));
            list = mappings.get(entityName);
        }
        return list == null ? new ArrayList<Mapping>(0) : list;
    }

    private static String storedTableName(String name) {
        Cursor cursor = ValririoDatabase.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=? COLLATE NOCASE", new String[]{name});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
