/*
 * Forward result: the base response plus the forwarded body string.
 */
package cn.valririo.www.hostclient.communication.entity;

/**
 * 转发结果 (command 150)
 */
public class ForwardResponse extends BaseResponse {
    private String Body;

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }
}
