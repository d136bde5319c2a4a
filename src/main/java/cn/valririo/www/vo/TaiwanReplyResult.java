package cn.valririo.www.vo;

import java.io.Serializable;

public class TaiwanReplyResult implements Serializable {
    public Reply Reply;

    public static class BookeInvNumberResult implements Serializable {
    }

    public static class Reply implements Serializable {
    }
}
