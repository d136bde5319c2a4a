package cn.valririo.www.config;

import cn.valririo.www.setting.AppSettings;

/** Another name of AppSettings, for the Java callers that use it. */
public class AppPreferences extends AppSettings {
}
