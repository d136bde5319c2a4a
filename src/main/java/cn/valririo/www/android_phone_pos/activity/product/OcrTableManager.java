/*
 * Holds one editable OCR-recognised table in a process-wide singleton. Column headers live in
 * columns, one OcrTableColumn per table row lives in columnData, and columnIndexMap maps nine
 * fixed field keys to the column assigned to each field, with -1 meaning unassigned. loadTable
 * fills these lists, and the row and column edit methods keep all three in step. Inserting or
 * deleting a column shifts the field map so that each assignment follows its column. clear empties
 * everything and raises the flag read by isCleared.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.text.TextUtils;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.OcrTable;
import cn.valririo.www.vo.OcrTableColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OcrTableManager {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile OcrTableManager instance;
    private List<OcrTable.ColumnsDTO> columns = new ArrayList<>();
    private List<OcrTableColumn> columnData = new ArrayList<>();
    private Map<String, Integer> columnIndexMap = new HashMap<>();

    /**
     * Entries are added through the live list returned by getUnmappedKeys; here a key is only
     * removed when its column is deleted, or all keys are dropped by clear.
     */
    private List<String> unmappedKeys = new ArrayList<>();
    /**
     * Set to true by clear and back to false by the next accepted loadTable.
     */
    private boolean cleared;

    public static OcrTableManager getInstance() {
        if (instance == null) {
            synchronized (OcrTableManager.class) {
                if (instance == null) {
                    instance = new OcrTableManager();
                }
            }
        }
        return instance;
    }

    public void loadFromJson(String json) {
        // A null or empty string returns silently, with no data_error toast, unlike the checks in
        // loadTable.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        OcrTable ocrTable = JsonUtil.getGson().fromJson(json, OcrTable.class);
        loadTable(ocrTable);
    }

    public void loadTable(OcrTable ocrTable) {
        // A null table, or one with no columns or no rows, shows data_error and leaves all state
        // untouched.
        if (ocrTable == null || !ListUtils.isNotEmpty(ocrTable.getColumns()) || !ListUtils.isNotEmpty(ocrTable.getRows())) {
            ManagerApp.getInstance().showToast(R.string.data_error);
            return;
        }
        cleared = false;
        // The field map is seeded only while it is empty, so loading a second table keeps the
        // field assignments from the first.
        initColumnIndexes();
        int maxColumnSize = 0;
        List<OcrTableColumn> tempData = new ArrayList<>();
        for (List<String> row : ocrTable.getRows()) {
            maxColumnSize = Math.max(maxColumnSize, row.size());
            tempData.add(new OcrTableColumn(row));
        }
        List<OcrTable.ColumnsDTO> columns = ocrTable.getColumns();
        // On the first load the captions become the headers. Later loads keep the existing
        // headers, put the new captions in a row at the top of the new batch, and append that
        // batch after the current rows. Example: with 3 headers, a table with captions [A,B] and
        // rows of 4 cells appends [A,B] and then the rows, and maxColumnSize 4 adds one blank
        // header.
        if (ListUtils.isEmpty(this.columns)) {
            this.columns.addAll(columns);
        } else {
            List<String> columnNames = new ArrayList<>();
            for (OcrTable.ColumnsDTO column : columns) {
                columnNames.add(column.getCaption());
            }
            maxColumnSize = Math.max(maxColumnSize, columnNames.size());
            tempData.add(0, new OcrTableColumn(columnNames));
        }
        // Pads the headers with empty captions until every cell of the widest row has a header;
        // headers are never removed here.
        if (maxColumnSize > this.columns.size()) {
            int missingCount = maxColumnSize - this.columns.size();
            for (int i = 0; i < missingCount; i++) {
                OcrTable.ColumnsDTO columnsDTO = new OcrTable.ColumnsDTO();
                columnsDTO.setCaption("");
                this.columns.add(columnsDTO);
            }
        }
        columnData.addAll(tempData);
    }

    /**
     * After clear empties the map, the next load reseeds all nine keys to -1.
     */
    public void initColumnIndexes() {
        if (columnIndexMap.size() == 0) {
            columnIndexMap.put("BARCODE", -1);
            columnIndexMap.put("NAME", -1);
            columnIndexMap.put("NUM", -1);
            columnIndexMap.put("PRICE", -1);
            columnIndexMap.put("GOODS_NO", -1);
            columnIndexMap.put("COLOR", -1);
            columnIndexMap.put("SIZE", -1);
            columnIndexMap.put("FACTORY", -1);
            columnIndexMap.put("SELL", -1);
        }
    }

    public void shiftAllIndexes(int columnIndex, boolean isDelete) {
        shiftColumnIndex(columnIndex, isDelete, "BARCODE");
        shiftColumnIndex(columnIndex, isDelete, "NAME");
        shiftColumnIndex(columnIndex, isDelete, "NUM");
        shiftColumnIndex(columnIndex, isDelete, "PRICE");
        shiftColumnIndex(columnIndex, isDelete, "GOODS_NO");
        shiftColumnIndex(columnIndex, isDelete, "COLOR");
        shiftColumnIndex(columnIndex, isDelete, "SIZE");
        shiftColumnIndex(columnIndex, isDelete, "FACTORY");
        shiftColumnIndex(columnIndex, isDelete, "SELL");
    }

    /**
     * Precondition: the map must hold fieldName, because get on a missing key unboxes null.
     * Example with NAME at 3: deleting 3 makes it -1, deleting 1 makes it 2, inserting at 3 makes
     * it 4, and inserting or deleting at 5 leaves it at 3.
     */
    private void shiftColumnIndex(int columnIndex, boolean isDelete, String fieldName) {
        int index = columnIndexMap.get(fieldName);
        if (index == -1) {
            return;
        }
        if (isDelete && columnIndex == index) {
            columnIndexMap.put(fieldName, -1);
            unmappedKeys.remove(fieldName);
        } else if (isDelete && columnIndex < index) {
            columnIndexMap.put(fieldName, index - 1);
        } else if (columnIndex <= index) {
            columnIndexMap.put(fieldName, index + 1);
        }
    }

    public void updateCellContent(int rowIndex, String tag, String content) {
        // The tag must be "content" followed by a column number, so "content2" updates column 2;
        // any other remainder throws NumberFormatException.
        columnData.get(rowIndex).update(Integer.valueOf(tag.replace("content", "")), content);
    }

    public void changeColumnData(int rowIndex, String data) {
        columnData.get(rowIndex).changeData(data);
    }

    public void removeColumnData(int rowIndex) {
        columnData.remove(rowIndex);
    }

    public void insertColumnDataBefore(int rowIndex) {
        // Takes the new row's width from row 0, so at least one row must exist or get(0) throws.
        // After a second load, row 0 is the caption row.
        int size = columnData.get(0).getSize();
        OcrTableColumn column = new OcrTableColumn(size);
        columnData.add(rowIndex, column);
    }

    public void insertColumnDataAfter(int rowIndex) {
        int size = columnData.get(0).getSize();
        OcrTableColumn column = new OcrTableColumn(size);
        if (rowIndex == columnData.size() - 1 || columnData.size() == 0) {
            columnData.add(column);
        } else {
            columnData.add(rowIndex + 1, column);
        }
    }

    /**
     * Removes the header first, then that cell from every row, then unassigns any field on that
     * column and moves later fields one place left.
     */
    public void delColumn(int columnIndex) {
        columns.remove(columnIndex);
        for (OcrTableColumn column : columnData) {
            column.delColumn(columnIndex);
        }
        shiftAllIndexes(columnIndex, true);
    }


    /**
     * The new blank column takes columnIndex, so fields at or right of it move one place right.
     */
    public void insertColumn(int columnIndex) {
        OcrTable.ColumnsDTO columnsDTO = new OcrTable.ColumnsDTO();
        columnsDTO.setCaption("");
        columns.add(columnIndex, columnsDTO);
        for (OcrTableColumn column : columnData) {
            column.addColumn(columnIndex);
        }
        shiftAllIndexes(columnIndex, false);
    }

    /**
     * Inserts at columnIndex + 1. The rows and the field map shift at that same index, so all
     * three stay aligned.
     */
    public void insertColumnAfter(int columnIndex) {
        OcrTable.ColumnsDTO columnsDTO = new OcrTable.ColumnsDTO();
        columnsDTO.setCaption("");
        if (columnIndex == columns.size() - 1 || columns.size() == 0) {
            columns.add(columnsDTO);
        } else {
            columns.add(columnIndex + 1, columnsDTO);
        }
        for (OcrTableColumn column : columnData) {
            column.addColumn(columnIndex + 1);
        }
        shiftAllIndexes(columnIndex + 1, false);
    }


    public void fillColumn(int selectColsChecked, String prefix, boolean isAutoIncremental) {
        for (int i = 0; i < columnData.size(); i++) {
            OcrTableColumn column = columnData.get(i);
            // The number is the row index, including any caption row at the top. Example: prefix
            // "A", code length 4, row 12 gives "A0012".
            String content = isAutoIncremental ? padNumber(prefix, String.valueOf(i)) : prefix;
            column.update(selectColsChecked, content);
        }
    }

    public List<OcrTable.ColumnsDTO> getColumns() {
        // Returns the live header list; changes by the caller alter this manager's state.
        return columns;
    }

    public List<OcrTableColumn> getColumnData() {
        // Returns a new list, but it holds the same row objects, so editing a row through it still
        // changes the stored table.
        return new ArrayList<>(columnData);
    }

    public Map<String, Integer> getColumnIndexMap() {
        return columnIndexMap;
    }

    public List<String> getUnmappedKeys() {
        return unmappedKeys;
    }

    public List<String> getCellValues(int columnIndex) {
        List<String> values = new ArrayList<>();
        for (OcrTableColumn column : columnData) {
            values.add(column.getData(columnIndex));
        }
        return values;
    }

    public boolean isCleared() {
        return cleared;
    }

    private String padNumber(String prefix, String content) {
        // Throws NumberFormatException if the stored length setting is not an integer.
        int codeLength = Integer.parseInt(AppSettings.getFlowInCodeLength());
        // With a length of zero or less, the number is dropped and only the prefix is returned.
        if (codeLength <= 0) {
            return prefix;
        }
        // Example: length 5 and content "37" give prefix + "00037"; content "123456" is longer
        // than 5, so it is returned as prefix + "123456" without truncation.
        if (content.length() >= codeLength) {
            return prefix + content;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        for (int i = 0; i < codeLength - content.length(); i++) {
            sb.append("0");
        }
        sb.append(content);
        return sb.toString();
    }

    public void clear() {
        cleared = true;
        columns.clear();
        columnData.clear();
        // Emptying the map makes the next loadTable reseed every key to -1.
        columnIndexMap.clear();
        unmappedKeys.clear();
    }
}
