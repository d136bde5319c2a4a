package cn.valririo.www.http;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.JsonUtil;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import server.CloudServer;

/**
 * What the job tests share: the server stand-in on a free port for each test, the replies the bus
 * delivers to the app's requests, and the store sign-in of AccountLoginActivity.
 */
public abstract class ServerStandInCase {
    protected CloudServer server;
    protected final List<ApiRespondData> replies = new ArrayList<>();
    // the bus finds handlers on the registered class itself, not on its superclasses
    private final Object listener = new Object() {
        @Subscribe
        public void onHttpRespond(ApiRespondData data) {
            replies.add(data);
        }
    };

    @Before
    public void startServer() throws Exception {
        // a fresh start has none of the earlier tests' screens on the bus, so the app's events
        // (the sync's refresh) lay out only this test's screens
        dropScreensFromBus();
        server = new CloudServer(0, CloudServer.SEED);
        server.start();
        ApiConfig.setServerUrl(server.getUrl());
        BusProvider.getInstance().register(listener);
        // a person's first tap on a test's screen comes long after the previous test's last tap
        ClickGuard.reset();
    }

    @After
    public void stopServer() throws Exception {
        // work the test's last step started (a cart recalculation, a slow reply) can end after the
        // test, while the next test's set-up runs the main looper with no app started, so it finds
        // none of this test's screens to lay out
        dropScreensFromBus();
        BusProvider.getInstance().unregister(listener);
        server.stop();
    }

    /** Takes the activities, fragments and views that earlier tests left registered off the app's bus. */
    @SuppressWarnings("unchecked")
    private static void dropScreensFromBus() throws Exception {
        Field byType = Bus.class.getDeclaredField("handlersByType");
        byType.setAccessible(true);
        Field target = Class.forName("com.squareup.otto.EventHandler").getDeclaredField("target");
        target.setAccessible(true);
        for (Set<Object> handlers : ((Map<Class<?>, Set<Object>>) byType.get(BusProvider.getInstance())).values()) {
            handlers.removeIf(handler -> {
                try {
                    Object screen = target.get(handler);
                    return screen instanceof Activity || screen instanceof androidx.fragment.app.Fragment || screen instanceof View;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    protected static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /** Runs the main looper (where Volley delivers) until a reply with this tag arrives, and takes it. */
    protected ApiRespondData await(String tag) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (ApiRespondData data : new ArrayList<>(replies)) {
                if (tag.equals(data.getTag())) {
                    replies.remove(data);
                    return data;
                }
            }
            idle();
        }
        throw new AssertionError("no reply " + tag);
    }

    /** Area domain, then the store sign-in signed with the password. */
    protected void signIn(String account, String password) throws Exception {
        ManagerApp.getRequestQueue().add(new ApiRequest(ApiConfig.dispatchHost
                + "valririo-dispatch/dispatch/queryAreaDomainConfig.do?account=" + account,
                new HashMap(0), AreaDomainConfig[].class, "domain" + account));
        ApiConfig.setAreaDomainConfigs(Arrays.asList((AreaDomainConfig[]) await("domain" + account).getResult()));
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("terminalType", 200);
        String sign = CryptoUtil.sign(JsonUtil.getGson().toJson(params), password);
        ManagerApp.getRequestQueue().add(new ApiRequest(ApiConfig.buildUrl("auth/user/signin/"), params, null, "login" + account, sign));
        JSONObject raw = new JSONObject(await("login" + account).getRaw());
        ValririoAccount valririoAccount = new ValririoAccount(account, password, raw.optBoolean("isMaster"));
        valririoAccount.setValririoTocken(JsonUtil.getGson().fromJson(raw.getString("token"), ValririoTocken.class));
        valririoAccount.setUserId(raw.getInt("userId"));
        AppGlobals.valririoAccount = valririoAccount;
        ApiConfig.commonParams.put("account", account);
    }

    /** What the printer stand-in wrote to its paper file, once that holds expected (or after 10 s). */
    public static String waitForPaper(File paper, String expected) throws Exception {
        String text = "";
        for (int i = 0; i < 100 && !text.contains(expected); i++) {
            Thread.sleep(100);
            text = readPaper(paper);
        }
        return text;
    }

    /** What the printer stand-in has written to its paper file so far. */
    public static String readPaper(File paper) throws Exception {
        return new String(Files.readAllBytes(paper.toPath()), Charset.forName("GB18030"));
    }

    /** The login's sync of the store's data, off the main looper while it delivers. */
    protected static void sync() throws Exception {
        Future<Boolean> sync = Executors.newSingleThreadExecutor().submit(() -> DatabaseSyncRequest.startSync(AppGlobals.valririoAccount, false, null));
        while (!sync.isDone()) {
            idle();
        }
        assertTrue(sync.get());
    }
}
