/*
 * Writes a wait time and an account through AppSettings, then initializes PreferenceStore and
 * LocalStorage again on the same Application to stand in for a restart. It reads the values back,
 * and checks that the stored password differs from the plain text while the loaded account still
 * returns it.
 */
package cn.valririo.www.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.LocalStorage;
import cn.valririo.www.setting.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings written through AppSettings are read back after the store is opened again, as after a
 * restart; the account password is kept encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPersistenceTest {

    @Test
    public void settingsSurviveRestart() {
        AppSettings.setWaitTime(9);
        ValririoAccount account = new ValririoAccount();
        account.setAccount("shop01");
        account.setPassword("secret-1");
        AppSettings.saveAccount(account);

        // The stores are set up anew before any read, so the values below come back through a
        // fresh initialization.
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        LocalStorage.init(RuntimeEnvironment.getApplication());

        assertEquals(9, AppSettings.getWaitTime());
        ValririoAccount loaded = AppSettings.loadValririoAccount();
        assertEquals("shop01", loaded.getAccount());
        assertEquals("secret-1", loaded.getPassword());
        // The password is read raw under its preference key; it must differ from the plain text,
        // while loadValririoAccount above must still return the original.
        String stored = PreferenceStore.getString("sync_password", null);
        assertNotEquals("secret-1", stored);
        assertTrue(LocalStorage.isWritable(LocalStorage.dataDir));
    }
}
