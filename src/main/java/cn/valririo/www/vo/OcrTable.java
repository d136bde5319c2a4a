/*
 * Holds a table as a list of column captions and a list of rows, where each row is a list of cell
 * strings. Both lists are stored and returned as given.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class OcrTable implements Serializable {
    private List<ColumnsDTO> columns;
    /**
     * No check here ties a row's length to the number of columns.
     */
    private List<List<String>> rows;

    public List<ColumnsDTO> getColumns() {
        return columns;
    }

    public void setColumns(List<ColumnsDTO> columns) {
        this.columns = columns;
    }

    public List<List<String>> getRows() {
        return rows;
    }

    public void setRows(List<List<String>> rows) {
        this.rows = rows;
    }

    public static class ColumnsDTO implements Serializable {
        private String caption;

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }
    }
}
