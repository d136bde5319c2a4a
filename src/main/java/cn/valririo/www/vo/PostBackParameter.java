/*
 * Serializable type with no fields; QueryTicketPagesResult carries an instance of it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PostBackParameter implements Serializable {
}
