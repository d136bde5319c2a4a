/*
 * Login reply adding a user id and an untyped Data object to the base code and message; callers
 * must cast Data themselves.
 */
package cn.valririo.www.hostclient.communication.entity;

public class LoginResponse extends BaseResponse {

    //用户ID
    private int UserId;

    //数据/消息
    private Object Data;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public Object getData() {
        return Data;
    }

    public void setData(Object data) {
        Data = data;
    }
}
