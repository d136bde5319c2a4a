/*
 * Holds an error string and an error_description string; the accessor names keep the underscore,
 * so the bean property is named error_description too.
 */
package cn.valririo.www.vo.cloudPrint;

import java.io.Serializable;

public class YlyResponse<T> implements Serializable {
    private String error;
    private String error_description;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }
}
