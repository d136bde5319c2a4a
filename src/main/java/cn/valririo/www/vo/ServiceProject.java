/*
 * Groups a title, a remark and a next consumption time with a list of ServiceProjectItem entries,
 * each of which carries a type name and content.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class ServiceProject implements Serializable {
    private String nextconsumptiontime;
    private String remark;
    private String title;
    /**
     * Null until setItems is called; the getter returns the held list itself, so changes made
     * through it show up here.
     */
    private List<ServiceProjectItem> items;

    public String getNextconsumptiontime() {
        return nextconsumptiontime;
    }

    public void setNextconsumptiontime(String nextconsumptiontime) {
        this.nextconsumptiontime = nextconsumptiontime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ServiceProjectItem> getItems() {
        return items;
    }

    public void setItems(List<ServiceProjectItem> items) {
        this.items = items;
    }
}
