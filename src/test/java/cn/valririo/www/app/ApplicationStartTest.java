/*
 * Checks the state the manifest's Application class leaves once Robolectric has created it. It
 * covers the shared instance fields, the request queue and image loader, the main-thread handler,
 * the data directory, the open database, the discount data provider and two default settings
 * values.
 */
package cn.valririo.www.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.valririo.www.android_phone_pos.app.ValririoApp;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.LocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The Application the manifest names starts with its settings at their defaults, the storage
 * folders, the request queue, the database and the discount engine's data provider in place.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void applicationStartsFromManifest() {
        // Robolectric creates and starts the manifest's Application before the test body runs, so
        // this returns that already-started object rather than building a new one.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app.getClass().getName(), app instanceof ValririoApp);
        // assertSame compares identity, so both static instance fields and the getter must point
        // at this one object; a second Application instance would fail here.
        assertSame(app, ValririoApp.instance);
        assertSame(app, ManagerApp.getInstance());
        assertSame(app, ManagerApp.instance);

        assertNotNull(ManagerApp.getRequestQueue());
        assertNotNull(ManagerApp.getImageLoader());
        // The shared handler must post to the main thread, so callbacks it runs may touch views.
        assertSame(Looper.getMainLooper(), ManagerApp.getInstance().getHandler().getLooper());
        assertTrue(new File(LocalStorage.dataDir).isDirectory());
        assertTrue(ValririoDatabase.getDatabase().isOpen());
        assertNotNull(DataProviderManager.getDataProvider());

        // 5 is the wait time expected when nothing has been saved yet; a value left in preferences
        // by another test in the same run would change it.
        assertEquals(5, AppSettings.getWaitTime());
        assertEquals("Valririo", AppConfig.company);
    }
}
