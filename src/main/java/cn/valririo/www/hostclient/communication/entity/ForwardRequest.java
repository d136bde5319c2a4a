/*
 * Wraps a single string body, with no other fields or checks.
 */
package cn.valririo.www.hostclient.communication.entity;

public class ForwardRequest {
    private String Body;

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }
}
