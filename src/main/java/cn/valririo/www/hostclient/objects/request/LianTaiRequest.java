/*
 * Request body pairing one mark number with a list of TableRowModel rows. Each row carries table,
 * table status and pending order uids with their row versions.
 */
package cn.valririo.www.hostclient.objects.request;

import java.util.List;

/**
 * 联台: link tables under one mark number (1004)
 */
public class LianTaiRequest {
    private String MarkNo;
    private List<TableRowModel> TableStatuss;

    public String getMarkNo() {
        return MarkNo;
    }

    public void setMarkNo(String markNo) {
        MarkNo = markNo;
    }

    public List<TableRowModel> getTableStatuss() {
        return TableStatuss;
    }

    public void setTableStatuss(List<TableRowModel> tableStatuss) {
        TableStatuss = tableStatuss;
    }
}
