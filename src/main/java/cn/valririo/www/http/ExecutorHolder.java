/*
 * Lazily builds one shared LazyExecutor, sized from the processor count, using double-checked
 * locking on a volatile field.
 */
package cn.valririo.www.http;

public class ExecutorHolder {
    private static volatile LazyExecutor instance;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is the processor count minus one, clamped to 2..4: 8 CPUs give 4 (maximum 17), and
     * 1 CPU gives 2 (maximum 3).
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    public static LazyExecutor getInstance() {
        if (instance == null) {
            synchronized (ExecutorHolder.class) {
                if (instance == null) {
                    instance = new LazyExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE);
                }
            }
        }
        return instance;
    }

}
