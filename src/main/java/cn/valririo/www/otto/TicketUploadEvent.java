/*
 * Maps ticket uids to upload state codes for listeners.
 */
package cn.valririo.www.otto;

/**
 * Upload states of tickets, by ticket uid.
 */
public class TicketUploadEvent {
    /**
     * get returns null for an absent uid, and unboxing that Integer to int throws
     * NullPointerException. The map is shared, not copied.
     */
    private java.util.HashMap<Long, Integer> ticketStatusMap;

    public TicketUploadEvent() {
    }

    public TicketUploadEvent(java.util.HashMap<Long, Integer> ticketStatusMap) {
        this.ticketStatusMap = ticketStatusMap;
    }

    public java.util.HashMap<Long, Integer> getTicketStatusMap() {
        return ticketStatusMap;
    }

    public void setTicketStatusMap(java.util.HashMap<Long, Integer> ticketStatusMap) {
        this.ticketStatusMap = ticketStatusMap;
    }
}
