/*
 * Starts a LAN hang host on a free port with a new key pair and points the app's settings at it
 * through the loopback address, with function mode 1 and a master account "shop001". A bus
 * listener puts every HangEvent into a blocking queue, and each test step waits on it with next(),
 * so the events are read in the order the steps caused them. The first test parks, fetches,
 * repeats and deletes a cart through HangReceiptHelper and HangOrderService. The second test lets
 * FunActivity find the host address before parking a cart. setUp runs before each test, and
 * tearDown unregisters the listener and closes the host.
 */
package cn.valririo.www.service.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.setting.FunActivity;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.HangReceiptDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.mo.HangOrderDel;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.HangReceiptHelper;
import cn.valririo.www.ticket.CheckoutSession;
import cn.valririo.www.vo.SdkProduct;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lanhost.LanHostServer;

/**
 * Retail hang orders of a client device (function mode 1) shared through the hang host at the
 * address of the function settings: one
 * device parks a cart, another fetches it, a taken mark number is refused, a delete removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class HangOrderServiceTest {
    /**
     * A new host is made for each test, and its port is written into the settings in setUp.
     */
    private LanHostServer host;
    /**
     * Events can arrive after the step that caused them has returned, so next() polls this queue
     * with a timeout rather than reading a list.
     */
    private final BlockingQueue<HangEvent> events = new LinkedBlockingQueue<>();
    private final Object listener = new Object() {
        @Subscribe
        public void onHangEvent(HangEvent event) {
            // Every HangEvent is kept, including the answers to fetches, repeats and deletes, so
            // each step has to take its own event before the next step starts.
            events.add(event);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The database is set up and its schema upgraded before any DAO query in the tests.
        ValririoDatabase.initialize(RuntimeEnvironment.getApplication());
        ValririoDatabase.upgradeSchema();
        // Port 0 lets the system pick a free port, and getPort() then reports it.
        host = new LanHostServer(0, LanHostServer.newKeyPair());
        AppSettings.setServerIpInfo("127.0.0.1");
        AppSettings.setHostPortInfo(String.valueOf(host.getPort()));
        AppSettings.setFunInfo(1);
        // refreshConfig runs after all three settings are written, so it reads the loopback
        // address, the host port and mode 1.
        AppConfig.refreshConfig();
        // This account name matches the account that query() puts on each fetch ticket.
        AppGlobals.valririoAccount = new ValririoAccount("shop001", "", true);
        BusProvider.getInstance().register(listener);
    }

    @After
    public void tearDown() throws Exception {
        // Unregistering keeps later tests' events out of this instance's queue.
        BusProvider.getInstance().unregister(listener);
        host.close();
    }

    private HangEvent next() throws InterruptedException {
        // Waits at most 10 seconds; a null result means no event came, and the assertion fails the
        // test.
        HangEvent event = events.poll(10, TimeUnit.SECONDS);
        assertTrue(event != null);
        return event;
    }

    /**
     * One line of product uid 1001: 3 units at 2.00, giving 6.00, which is also the session total.
     */
    private static CheckoutSession cart() {
        SdkProduct water = new SdkProduct();
        water.setUid(1001L);
        water.setName("矿泉水");
        water.setSellPrice(new BigDecimal("2.00"));
        Product product = new Product(water, new BigDecimal("3"));
        product.setAmount(new BigDecimal("6.00"));
        CheckoutSession session = new CheckoutSession();
        session.allProducts.add(product);
        session.amount = new BigDecimal("6.00");
        return session;
    }

    /**
     * A fetch ticket of type 1 for "shop001", with mark number "0".
     */
    private static HangTicket query() {
        HangTicket ticket = new HangTicket();
        ticket.setAccount("shop001");
        ticket.setType(1);
        ticket.setMarkNO("0");
        return ticket;
    }

    @Test
    public void aParkedCartReachesTheOtherDeviceAndIsDeletedThere() throws Exception {
        // Parks the cart under mark number "8"; the first event carries the host's result code.
        HangReceiptHelper.hangWithMarkNo("8", cart(), 1);
        assertEquals(112233, next().getResult());

        HangOrderService.sendHangTicket(query());
        // The answer to a fetch is type 1, and the fetched receipts are written to the local table
        // read below.
        HangEvent fetched = next();
        assertEquals(1, fetched.getType());
        assertEquals(112233, fetched.getResult());
        List<HangReceipt> receipts = HangReceiptDao.getInstance().queryReceipts(null, null);
        assertEquals(1, receipts.size());
        assertEquals("8", receipts.get(0).getMarkNO());
        assertEquals(1001L, receipts.get(0).getProducts().get(0).getSdkProduct().getUid());
        // compareTo ignores scale, so a stored quantity of 3.00 still equals 3.
        assertEquals(0, new BigDecimal("3").compareTo(receipts.get(0).getProducts().get(0).getQty()));

        // Parking again under the taken mark "8" is refused with type 0 and the repeat message.
        HangReceiptHelper.hangWithMarkNo("8", cart(), 1);
        HangEvent repeated = next();
        assertEquals(0, repeated.getType());
        assertEquals(ServiceConstants.REPEAT_ERROR_MSG, repeated.getMsg());

        HangOrderDel del = new HangOrderDel();
        del.setDeleteReceiptUids(Collections.singletonList(receipts.get(0).getUid()));
        HangOrderService.sendHangOrderDel(del);
        // The delete, sent by the receipt's uid, is answered with type 4. A fresh fetch afterwards
        // leaves the local table empty.
        assertEquals(4, next().getType());
        HangOrderService.sendHangTicket(query());
        next();
        assertTrue(HangReceiptDao.getInstance().queryReceipts(null, null).isEmpty());
    }

    @Test
    public void theClientsHostSearchFindsTheHostItParksCartsAt() throws Exception {
        // With the address cleared, the host can only be found by the screen's search.
        AppSettings.setServerIpInfo("");
        ActivityController<FunActivity> fun = Robolectric.buildActivity(FunActivity.class).setup();
        shadowOf(fun.get()).callOnActivityResult(63, Activity.RESULT_OK, null);
        fun.pause().resume();
        TextView hostIp = fun.get().findViewById(R.id.host_ip_tv);
        // Runs the main looper every 100 ms, for at most 10 seconds, until the host address view
        // shows text.
        for (long end = System.currentTimeMillis() + 10000; hostIp.length() == 0 && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Leaving with the back key must store the address that was found, which the assertion
        // checks.
        fun.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AppSettings.getServerIpInfo().length() > 0);

        // Parking through the found address gives the same result as in the first test.
        HangReceiptHelper.hangWithMarkNo("8", cart(), 1);
        assertEquals(112233, next().getResult());
    }
}
