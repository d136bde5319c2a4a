package cn.valririo.www.util;

/** Another name of FileUtils, for the Java callers that use it. */
public class FileUtil extends FileUtils {
}
