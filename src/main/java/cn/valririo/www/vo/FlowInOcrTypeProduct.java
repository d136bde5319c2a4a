/*
 * Holds one goods number being entered: its FlowInProduct, colours, sizes, category, goods and
 * factory numbers, and a colour/size quantity grid. The grid is kept in columns (headers) and
 * columnData (rows). addColum and addRow grow the grid in place, keeping the last column and the
 * last row as totals. addColorSizeNum adds a count to one cell and to the three totals it feeds.
 * The grid methods need columns and columnData already set to mutable lists; otherwise they leave
 * the grid untouched.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FlowInOcrTypeProduct implements Serializable {
    private FlowInProduct product;
    /**
     * Gson maps the JSON key "new", a Java keyword, onto this field, which getNew and setNew
     * access.
     */
    @com.google.gson.annotations.SerializedName("new")
    private boolean newValue;
    private List<String> colors;
    private List<String> sizes;
    private String goodsNo;
    private String factoryNumber;
    private List<String> columns;
    /**
     * Each row is an OcrTableColumn whose cells are strings indexed like columns.
     */
    private List<OcrTableColumn> columnData;
    private SdkCategory category;
    private String categoryName;
    /**
     * This is a separate flag from newValue, serialized under its own name; no method here keeps
     * the two equal.
     */
    private boolean isNew;

    public FlowInProduct getProduct() {
        return product;
    }

    public void setProduct(FlowInProduct product) {
        this.product = product;
    }

    public boolean getNew() {
        return newValue;
    }

    public void setNew(boolean newValue) {
        this.newValue = newValue;
    }

    public List<String> getColors() {
        return colors;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public List<String> getSizes() {
        return sizes;
    }

    public void setSizes(List<String> sizes) {
        this.sizes = sizes;
    }

    public String getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }

    public String getFactoryNumber() {
        return factoryNumber;
    }

    public void setFactoryNumber(String factoryNumber) {
        this.factoryNumber = factoryNumber;
    }

    public List<String> getColumns() {
        return columns;
    }

    public void setColumns(List<String> columns) {
        this.columns = columns;
    }

    public List<OcrTableColumn> getColumnData() {
        return columnData;
    }

    public void setColumnData(List<OcrTableColumn> columnData) {
        this.columnData = columnData;
    }

    public SdkCategory getCategory() {
        return category;
    }

    public void setCategory(SdkCategory category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }
    /*
     * The colour/size grid of a goods number: columns are [label, size..., total], the rows of
     * columnData are one per colour (cell 0 holds the colour) and a closing total row.
     */
    private static long parse(String cell) {
        // Null or empty cells count as 0, and non-numeric text also gives 0. Decimal text is
        // truncated by longValue, so "2.7" becomes 2.
        try {
            return cell == null || cell.isEmpty() ? 0 : new BigDecimal(cell).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Adds a size column before the total column, unless the size is already there. */
    public void addColum(String size) {
        // This returns without change when there are no columns or the size is already a header,
        // so a size column is never duplicated.
        if (columns == null || columns.contains(size)) {
            return;
        }
        // Inserting at size-1 keeps the total column last, and Math.max keeps the label first. For
        // example, [label, S, M, total] gives index 3, producing [label, S, M, L, total]; [label,
        // total] gives index 1.
        int index = Math.max(1, columns.size() - 1);
        columns.add(index, size);
        if (columnData != null) {
            for (OcrTableColumn row : columnData) {
                // Every row, including the total row, is widened at the same index, so its cells
                // stay aligned with columns.
                row.addColumn(index);
            }
        }
        // The size is also recorded in sizes when that list exists, without duplicates.
        if (sizes != null && !sizes.contains(size)) {
            sizes.add(size);
        }
    }

    /** Adds a colour row before the total row, unless the colour is already there. */
    public void addRow(String color) {
        // This returns without change when there is no grid or the colour already has a row.
        if (columnData == null || rowOf(color) >= 0) {
            return;
        }
        // The new row gets one cell per column, or 2 (label and total) when columns is null; cell
        // 0 holds the colour.
        OcrTableColumn row = new OcrTableColumn(columns == null ? 2 : columns.size());
        row.update(0, color);
        // Inserting before the last row keeps the total row last. For example, [Red, total] gives
        // index 1, producing [Red, Blue, total]; an empty list gives index 0.
        columnData.add(Math.max(0, columnData.size() - 1), row);
        if (colors != null && !colors.contains(color)) {
            colors.add(color);
        }
    }

    private int rowOf(String color) {
        // The loop stops before the last row, so the total row is never matched as a colour; it
        // returns the first matching index or -1.
        for (int i = 0; columnData != null && i < columnData.size() - 1; i++) {
            if (columnData.get(i).getData(0).equals(color)) {
                return i;
            }
        }
        return -1;
    }

    /** Adds num pieces of colour/size to its cell, the colour's total, the size's total and the grand total. */
    public void addColorSizeNum(String color, String size, long num) {
        // The colours and sizes lists are created and extended even when the grid update below is
        // skipped.
        if (colors == null) {
            colors = new ArrayList<>();
        }
        if (!colors.contains(color)) {
            colors.add(color);
        }
        if (sizes == null) {
            sizes = new ArrayList<>();
        }
        if (!sizes.contains(size)) {
            sizes.add(size);
        }
        // Without headers or at least one row, only the colour and size lists are updated.
        if (columns == null || columnData == null || columnData.isEmpty()) {
            return;
        }
        int column = columns.indexOf(size);
        int row = rowOf(color);
        // column < 1 rejects an unknown size (-1) and the label column 0; an unknown colour gives
        // row -1.
        if (column < 1 || row < 0) {
            return;
        }
        // The last column holds each row's total.
        int totalColumn = columns.size() - 1;
        OcrTableColumn cells = columnData.get(row);
        OcrTableColumn totals = columnData.get(columnData.size() - 1);
        // For example, with num 2, a cell "3" becomes "5", the colour's total "10" becomes "12",
        // and the size total and grand total each rise by 2. A negative num subtracts.
        cells.update(column, String.valueOf(parse(cells.getData(column)) + num));
        cells.update(totalColumn, String.valueOf(parse(cells.getData(totalColumn)) + num));
        totals.update(column, String.valueOf(parse(totals.getData(column)) + num));
        totals.update(totalColumn, String.valueOf(parse(totals.getData(totalColumn)) + num));
    }

    /**
     * Holds the product fields; prices and stock are kept as text.
     */
    public static class FlowInProduct implements Serializable {
        private String name;
        private String barcode;
        private long categoryUid;
        private String sellPrice;
        private String warehousingUnitPrice;
        private String stock;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public long getCategoryUid() {
            return categoryUid;
        }

        public void setCategoryUid(long categoryUid) {
            this.categoryUid = categoryUid;
        }

        public String getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(String sellPrice) {
            this.sellPrice = sellPrice;
        }

        /**
         * toPlainString avoids exponent notation, so 1E+2 is stored as "100"; null stays null.
         */
        public void setSellPrice(BigDecimal sellPrice) {
            this.sellPrice = sellPrice == null ? null : sellPrice.toPlainString();
        }

        public String getWarehousingUnitPrice() {
            return warehousingUnitPrice;
        }

        public void setWarehousingUnitPrice(String warehousingUnitPrice) {
            this.warehousingUnitPrice = warehousingUnitPrice;
        }

        public BigDecimal getWarehousingUnitPriceBigDecimal() {
            // Null or empty text gives null; any other non-numeric text makes the BigDecimal
            // constructor throw NumberFormatException.
            return warehousingUnitPrice == null || warehousingUnitPrice.isEmpty() ? null : new BigDecimal(warehousingUnitPrice);
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }
    }
}
