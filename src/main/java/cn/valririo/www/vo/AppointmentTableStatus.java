/*
 * Records the state of one table for one appointment: the table and appointment uids, the
 * appointment time as text, a completion flag held as an int, and the party size. The
 * four-argument constructor fills every field except numberOfPeople, which stays 0 until
 * setNumberOfPeople is called.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class AppointmentTableStatus implements Serializable {
    private long tableUid;
    private long appointmentUid;
    /**
     * Kept as a String; no format is parsed or checked here.
     */
    private String appointmentTime;
    /**
     * An int, not a boolean; the code sets no range on it.
     */
    private int isCompleted;
    private int numberOfPeople;

    public AppointmentTableStatus() {
    }

    /**
     * Example: new AppointmentTableStatus(5, 9, t, 0) gives tableUid 5, appointmentUid 9,
     * isCompleted 0 and numberOfPeople 0.
     */
    public AppointmentTableStatus(long tableUid, long appointmentUid, String appointmentTime, int isCompleted) {
        this.tableUid = tableUid;
        this.appointmentUid = appointmentUid;
        this.appointmentTime = appointmentTime;
        this.isCompleted = isCompleted;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }

    public int getNumberOfPeople() {
        return numberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
    }
}
