/*
 * Boxed Boolean constants; AdManager's load, get, poll and show methods require ENABLED_FLAG,
 * which is true.
 */
package app.ui.styles;

public final class FlagConstants {
    public static final Boolean TRUE_FLAG = Boolean.TRUE;
    public static final Boolean ENABLED_FLAG = TRUE_FLAG;

    public static final Boolean FALSE_FLAG = Boolean.FALSE;
    public static final Boolean DISABLED_FLAG = FALSE_FLAG;
}
