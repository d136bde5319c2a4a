package cn.valririo.www.vo;

import java.io.Serializable;

public class TableInputConfigVo implements Serializable {
    private String remark;
    private int peopleCnt;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPeopleCnt() {
        return peopleCnt;
    }

    public void setPeopleCnt(int peopleCnt) {
        this.peopleCnt = peopleCnt;
    }

    public static class Builder implements Serializable {
    }
}
