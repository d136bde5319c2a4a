package cn.valririo.www.app;

/** Another name of AppGlobals, for the Java callers that use it. */
public class AppCommonInfo extends AppGlobals {
}
