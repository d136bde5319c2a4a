package cn.garravan.valririo.sync.mapping;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the rows of one sync entity are kept: the local table, the columns whose names differ
 * from the entity's fields, and the columns that identify a row when the table has no key of
 * its own (otherwise the row's uid).
 */
public class Mapping {
    private final String entityName;
    private final String tableName;
    private final Map<String, String> columnNames = new HashMap<>();
    private String[] keyColumns = new String[0];

    public Mapping(String entityName, String tableName) {
        this.entityName = entityName;
        this.tableName = tableName;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getTableName() {
        return tableName;
    }

    public Mapping column(String fieldName, String columnName) {
        columnNames.put(fieldName, columnName);
        return this;
    }

    public String getColumnName(String fieldName) {
        String column = columnNames.get(fieldName);
        return column == null ? fieldName : column;
    }

    public Mapping keys(String... keyColumns) {
        this.keyColumns = keyColumns;
        return this;
    }

    public String[] getKeyColumns() {
        return keyColumns;
    }
}
