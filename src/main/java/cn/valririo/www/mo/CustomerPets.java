/*
 * Serializable class with no fields or methods, so it carries no data.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class CustomerPets implements Serializable {
}
