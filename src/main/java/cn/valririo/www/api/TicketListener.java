/*
 * Callback interface: implementers receive a Ticket through onTicket.
 */
package cn.valririo.www.api;

import cn.valririo.www.mo.Ticket;

public interface TicketListener {

    void onTicket(Ticket ticket);
}
