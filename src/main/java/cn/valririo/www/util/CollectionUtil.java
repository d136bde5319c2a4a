package cn.valririo.www.util;

/** Another name of ListUtils, for the Java callers that use it. */
public class CollectionUtil extends ListUtils {
}
