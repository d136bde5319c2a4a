/*
 * Base for response types, holding a return code that defaults to 0 and a message that defaults to
 * an empty string.
 */
package cn.valririo.www.hostclient.communication.entity;

/**
 * 基类, 公共返回结果
 */
public class BaseResponse {

    //返回码
    private int Code = 0;

    //返回的消息内容
    private String Message = "";

    /**
     * Package-private, so subclasses outside this package cannot call it and therefore cannot
     * extend this class.
     */
    BaseResponse(){
        super();
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
