/*
 * Callback pair that receives the response wrapper on success or on error.
 */
package cn.valririo.www.http;

import cn.valririo.www.http.vo.ApiRespondData;

public interface ResponseCallback<RESULT> {
    void success(ApiRespondData<RESULT> response);

    void error(ApiRespondData<RESULT> error);
}
