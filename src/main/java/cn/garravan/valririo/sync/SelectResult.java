/*
 * Holds the fields and rows of a select reply in two lists that start empty, not null. A setter
 * can still store null, which SyncService.persistSelectResult checks before use. Each row's values
 * are read by the index of the matching field.
 */
package cn.garravan.valririo.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows selected for one entity: the field names, then each row's values as text in field order.
 */
public class SelectResult {
    private List<Field> fields = new ArrayList<>();
    private List<RowResult> rowResults = new ArrayList<>();

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public List<RowResult> getRowResults() {
        return rowResults;
    }

    public void setRowResults(List<RowResult> rowResults) {
        this.rowResults = rowResults;
    }

    public static class Field {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class RowResult {
        /**
         * Its length is not checked against the field list here.
         */
        private String[] values;

        public String[] getValues() {
            return values;
        }

        public void setValues(String[] values) {
            this.values = values;
        }
    }
}
