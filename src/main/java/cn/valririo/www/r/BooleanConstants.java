/*
 * Shared boxed Boolean constants; each alias holds the same object as its original.
 */
package cn.valririo.www.r;

public final class BooleanConstants {
    public static final Boolean FALSE = false;
    public static final Boolean TRUE = true;
    public static final Boolean TRUE_ALIAS = TRUE;
    public static final Boolean FALSE_ALIAS = FALSE;
}
