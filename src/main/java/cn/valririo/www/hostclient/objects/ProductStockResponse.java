/*
 * Serves as the Gson-facing container for a stock reply and holds three independent lists: stock
 * records, stock occupations and occupation details. No logic links the lists, and any list whose
 * key is absent from the JSON stays null.
 */
package cn.valririo.www.hostclient.objects;

import cn.valririo.www.mo.ProductStock;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductStockResponse implements Serializable {
    private static final long serialVersionUID = 5585161758150222333L;

    /**
     * When reading, Gson accepts either the camelCase value name or the PascalCase alternate, so
     * "ProductStocks" also fills this list; when writing, it always uses the value name. The other
     * two lists follow the same rule.
     */
    @SerializedName(value = "productStocks", alternate = "ProductStocks")
    private List<ProductStock> productStocks;
    @SerializedName(value = "productStockList", alternate = "ProductStockList")
    private List<ProductStockOccupation> productStockList;
    @SerializedName(value = "productStockOccupationDetailList", alternate = "ProductStockOccupationDetailList")
    private List<ProductStockOccupationDetail> productStockOccupationDetailList;

    public List<ProductStock> getProductStocks() {
        return productStocks;
    }

    public void setProductStocks(List<ProductStock> productStocks) {
        this.productStocks = productStocks;
    }

    public List<ProductStockOccupation> getProductStockList() {
        return productStockList;
    }

    public void setProductStockList(List<ProductStockOccupation> productStockList) {
        this.productStockList = productStockList;
    }

    public List<ProductStockOccupationDetail> getProductStockOccupationDetailList() {
        return productStockOccupationDetailList;
    }

    public void setProductStockOccupationDetailList(List<ProductStockOccupationDetail> productStockOccupationDetailList) {
        this.productStockOccupationDetailList = productStockOccupationDetailList;
    }
}
