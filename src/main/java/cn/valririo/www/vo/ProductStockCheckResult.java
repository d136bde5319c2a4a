/*
 * Serializable stock-check outcome: a boolean result, plus the case products found short and their
 * comma-joined names. addCaseProduct updates both, while the plain setters change only one.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductStockCheckResult implements Serializable {
    private boolean result;
    private List<SdkProduct> caseProducts;
    private String caseProductNames;

    public ProductStockCheckResult() {
    }

    public ProductStockCheckResult(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setCaseProducts(List<SdkProduct> caseProducts) {
        this.caseProducts = caseProducts;
    }

    public String getCaseProductNames() {
        return caseProductNames;
    }

    public void setCaseProductNames(String caseProductNames) {
        this.caseProductNames = caseProductNames;
    }
    /** Records a component of a case product whose stock is short. */
    public void addCaseProduct(SdkProduct product) {
        if (caseProducts == null) {
            caseProducts = new ArrayList<>();
        }
        caseProducts.add(product);
        // Appends with a comma unless no names exist yet: adding A to null gives "A", and then
        // adding B gives "A,B". The product must be non-null, and it is already in the list before
        // getName runs.
        caseProductNames = caseProductNames == null || caseProductNames.isEmpty() ? product.getName() : caseProductNames + "," + product.getName();
    }

    public List<SdkProduct> getCaseProducts() {
        // The list is created lazily, so this getter never returns null, even after
        // setCaseProducts(null).
        if (caseProducts == null) {
            caseProducts = new ArrayList<>();
        }
        return caseProducts;
    }
}
