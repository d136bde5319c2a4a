/*
 * Mutable serializable bean for one queued print job: a uid, a datetime as text, the job payload
 * as an untyped Object, a printer name, a class name string, an index and a status.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkPrinterJob implements Serializable {
    private long uid;
    private String datetime;
    /**
     * Typed as Object, so callers cast on read; Java serialization of this bean writes the payload
     * too, and fails with NotSerializableException unless the payload is serializable.
     */
    private Object job;
    private String printerName;
    private String clazz;
    private int index;
    private int status;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public Object getJob() {
        return job;
    }

    public void setJob(Object job) {
        this.job = job;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
