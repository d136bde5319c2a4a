/*
 * Receives each request's outcome: any parsed server reply goes to success, and a network failure
 * goes to error.
 */
package cn.valririo.www.http.callback;

import cn.valririo.www.http.vo.ApiRespondData;

/**
 * 接口回调：服务端有回复时 success（回复本身可能是失败），网络出错时 error。
 */
public interface ApiCallback {
    void success(ApiRespondData respondData);

    void error(ApiRespondData respondData);
}
