package cn.valririo.www.setting;

/** Another name of LocalStorage, for the Java callers that use it. */
public class StorageConfig extends LocalStorage {
}
