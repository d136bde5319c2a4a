package cn.valririo.www.app;

/**
 * Switches that hold only while the app runs.
 */
public class RuntimeConfig {
    /** Whether the counted quantity of a stock-taking line can be typed in. */
    public static boolean editableCheckQty = true;
}
