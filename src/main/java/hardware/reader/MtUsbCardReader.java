/*
 * Drives a USB card reader through a native library on a daemon thread, posting each card number
 * as a type 1 InputEvent. The loop reopens the device while no version can be read, then, by
 * AppConfig.cardType, reads M1 cards either directly or by authenticating with configured keys, or
 * reads contactless CPU cards. init builds the key list before the thread starts; stop ends the
 * loop and closes the native device, after which the thread releases the UsbHelper.
 */
package hardware.reader;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.text.TextUtils;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.M1Card;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.usb.UsbHelper;
import cn.valririo.www.res.R;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NfcCardReader;
import cn.valririo.www.util.StringUtil2;

import com.example.mtreader.MT3NativeFunc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MtUsbCardReader {

    /**
     * Set once the native open succeeds and a version is readable; shared by all instances.
     */
    public static boolean deviceOpened = false;
    /**
     * vendorId and productId select the USB device in both hasUsbDevice and getDeviceFd.
     */
    private final int vendorId = 9124;
    private final int productId = 524;
    private UsbHelper usbHelper;
    private int deviceFd;
    /**
     * start replaces and stop nulls this reference; a loop whose thread no longer matches it exits
     * at its next check.
     */
    private volatile Thread readerThread;
    private volatile boolean isRunning;
    private int lastStatus = -1;
    /**
     * Key configurations tried in order in verification mode; filled by init.
     */
    private List<M1Card> cards = new ArrayList<>();

    public void start() {
        if (!MT3NativeFunc.isLibraryLoaded()) {
            return;
        }
        usbHelper = new UsbHelper(ManagerApp.getInstance());
        // init runs on the caller's thread, so a malformed key setting throws out of start before
        // the thread exists.
        init();
        isRunning = true;

        readerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRunning && readerThread == Thread.currentThread()) {
                    // An empty version means the device is not open, so each pass retries
                    // openDevice, every 500 ms, until it answers.
                    if (TextUtils.isEmpty(MT3NativeFunc.getversion())) {
                        openDevice();
                    } else if (AppConfig.cardType == 0) {
                        AppLog.printLong("abc----> M1卡");
                        byte[] uid = new byte[8];
                        byte[] serialNo = new byte[20];

                        //寻卡
                        int st = MT3NativeFunc.rfcard(serialNo);

                        AppLog.error("xyz", "startRead st>>>>>>" + st);
                        // rfcard returns 0 when a card is found and fills serialNo.
                        if (st == 0) {
                            if (AppConfig.useDirectRead) {     //直接读卡模式
                                MT3NativeFunc.devbeep(4, 0, 1);
                                String cardNo;
                                // hex2asc converts 4 bytes of serialNo into the 8-byte uid buffer
                                // used as the card number.
                                MT3NativeFunc.hex2asc(serialNo, uid, 4);
                                if (AppConfig.isEncryptedCardNo) {
                                    cardNo = NfcCardReader.decodeBytes(NfcCardReader.createCard(false), uid);
                                } else {
                                    cardNo = new String(uid);
                                }

                                postCardNumber(cardNo);

                                // The 3 s pause plus the 500 ms loop sleep means a card left on
                                // the reader is reported about once every 3.5 s.
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {   //验证模式
                                // Verification mode posts only when a configured key authenticates
                                // and its block decodes to a non-empty number.
                                String cardNo = authenticateCards(cards);

                                if (StringUtil2.isNotEmpty(cardNo)) {
                                    postCardNumber(cardNo);

                                    try {
                                        Thread.sleep(3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    } else if (AppConfig.cardType == 1) {
                        AppLog.printLong("abc----> 非接触CPU卡");
                        byte[] cpuRevBuf = new byte[10];
                        byte[] APDU = new byte[200];
                        int[] APDULEN = new int[10];
                        int cpuCardIsOn = 0;
                        // OpenCard returns 0 when a CPU card answers and fills cpuRevBuf.
                        cpuCardIsOn = MT3NativeFunc.OpenCard(cpuRevBuf, APDU, APDULEN);
                        if (cpuCardIsOn == 0) {
                            MT3NativeFunc.devbeep(4, 0, 1);

                            // trim drops the unfilled zero bytes of the 10-byte buffer, since it
                            // strips every char at or below space.
                            String cardUid = new String(cpuRevBuf).trim();

                            if (StringUtil2.isNotEmpty(cardUid)) {
                                String cpuCardValue = cardUid.trim();
                                AppLog.error("xyz", "寻卡成功：" + cpuCardValue);

                                postCardNumber(cpuCardValue);
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Only a thread ended through stop releases the UsbHelper; a thread replaced by a
                // newer start leaves it alone, since usbHelper then belongs to the new loop.
                if (readerThread == null) {
                    releaseUsbHelper();
                }
            }
        });
        readerThread.setDaemon(true);
        readerThread.start();
    }

    /**
     * Strips "NO." when the feature flag is on, e.g. "NO.1234" becomes "1234", then logs the
     * number and posts it with the same type 1 as the IC reader.
     */
    private void postCardNumber(String cardNo) {
        if (FeatureFlags.isStripNoPrefix() && cardNo.contains("NO.")) {
            cardNo = cardNo.replace("NO.", "");
        }

        ServiceLogger.getInstance().log("读卡器读取到卡号：" + cardNo);

        InputEvent event = new InputEvent();
        event.setType(1);
        event.setData(cardNo);
        BusProvider.getInstance().post(event);
    }


    /**
     * Tries each configuration in order and returns the first non-empty decoded number, or null
     * when none works or the list is empty.
     */
    private String authenticateCards(List<M1Card> cards) {
        if (ListUtils.isNotEmpty(cards)) {
            for (int i = 0; i < cards.size(); i++) {
                M1Card card = cards.get(i);
                byte[] key = new byte[20];
                // The hex key string is packed at two chars per byte, so a 12-char key fills 6
                // bytes of key.
                MT3NativeFunc.asc2hex(card.getKey().getBytes(), key, card.getKey().length() / 2);

                // Authenticates the block at the card's address with its key type before reading
                // it.
                int st2 = MT3NativeFunc.rfauthkey((byte) card.getKeyType(), (char) card.getAddress(), key);
                if (st2 == 0) {
                    AppLog.printLong("abc---->认证成功:" + card.toString());

                    //读出认证区的块数据
                    byte[] mifareData = new byte[32];
                    int ret2 = MT3NativeFunc.rfread((byte) card.getAddress(), mifareData);

                    if (ret2 == 0) {
                        MT3NativeFunc.devbeep(4, 0, 1);

                        String cardUid = NfcCardReader.decodeBytes(card, mifareData);
                        AppLog.printLong("abc---->cardUid = " + cardUid);

                        // A toast is posted only when the last configuration fails: password_error
                        // if it fails to authenticate, data_type_error if its block decodes empty;
                        // a failed rfread shows nothing.
                        if (StringUtil2.isNotEmpty(cardUid)) {
                            return cardUid;
                        } else {
                            if (i >= cards.size() - 1) {
                                ToastEvent event = new ToastEvent();
                                event.setErrorMsg(ManagerApp.getInstance().getString(R.string.data_type_error));
                                BusProvider.getInstance().post(event);
                            }
                        }
                    }
                } else {
                    AppLog.printLong("abc---->认证失败:" + card.toString());
                    if (i >= cards.size() - 1) {
                        ToastEvent event = new ToastEvent();
                        event.setErrorMsg(ManagerApp.getInstance().getString(R.string.password_error));
                        BusProvider.getInstance().post(event);
                    }
                }
            }
        }

        return null;
    }


    /**
     * Builds the verification key list; direct-read mode skips it and leaves the list as it was.
     */
    private void init() {
        if (!AppConfig.useDirectRead) {
            cards.clear();
            // The built-in card from createCard(true) is tried before any configured one.
            cards.add(NfcCardReader.createCard(true));
            String cardKeys = AppSettings.getCardRuleNewData();
            if (StringUtil2.isNotEmpty(cardKeys)) {
                // Entries are split on ##BBB## and fields on ##AAA##; entries with fewer than 6
                // fields are skipped, and field 0 is not used.
                String[] keyArr = cardKeys.split("##BBB##");
                for (String key : keyArr) {
                    if (StringUtil2.isNotEmpty(key)) {
                        String[] keys = key.split("##AAA##");
                        if (keys == null || keys.length < 6) {
                            continue;
                        }

                        // A non-numeric field makes Integer.valueOf throw NumberFormatException,
                        // which ends init and propagates out of start.
                        int start = Integer.valueOf(keys[1]);
                        int length = Integer.valueOf(keys[2]);
                        int address = Integer.valueOf(keys[3]);
                        int keyType = Integer.valueOf(keys[4]);
                        String keyValue = keys[5];

                        int offsetStart = 0;
                        // Fields 6 to 9 are optional, defaulting to 0, 0, an empty pattern and an
                        // empty card type; e.g.
                        // x##AAA##0##AAA##8##AAA##4##AAA##0##AAA##A1B2C3D4E5F6 gives start 0,
                        // length 8, address 4, key type 0 and key A1B2C3D4E5F6.
                        if (keys.length >= 7) {
                            offsetStart = Integer.valueOf(keys[6]);
                        }

                        int offsetEnd = 0;
                        if (keys.length >= 8) {
                            offsetEnd = Integer.valueOf(keys[7]);
                        }

                        String pattern = "";
                        if (keys.length >= 9) {
                            pattern = keys[8];
                        }

                        String cardType = "";
                        if (keys.length >= 10) {
                            cardType = keys[9];
                        }

                        M1Card card = new M1Card(start, length, keyValue, keyType, address,
                                offsetStart, offsetEnd, pattern, cardType);
                        cards.add(card);
                    }
                }
            }
        }
    }

    /**
     * The loop stops after its current sleep; because readerThread is then null, it releases the
     * UsbHelper.
     */
    public void stop() {
        isRunning = false;
        readerThread = null;
        if (MT3NativeFunc.isLibraryLoaded()) {
            MT3NativeFunc.closedevice();
        }
        AppLog.error("abc---->", "stopUsbCardRead>>>>>>>>>>>>>>>>>>>>>>");
    }

    public void openDevice() {
        // Returns early unless a device with the expected vendor and product ids is attached.
        if (!hasUsbDevice(vendorId, productId))
            return;

        // Closes any previous helper so each attempt starts with a new one.
        releaseUsbHelper();
        usbHelper = new UsbHelper(ManagerApp.getInstance());
        int device_fd = usbHelper.getDeviceFd(vendorId, productId);

        if (device_fd < 0) {
            AppLog.error("xyz", "initUsbCardRead device_fd < 0");
            return;
        }

        // 获取SEILinux Mode
        String mode = readSelinuxMode();
        // 获取当前 Android 版本
        if ("Enforcing".equals(mode.trim()) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The path-based open is chosen when SELinux reports Enforcing or on Android 8.0 (API
            // 26) and later; otherwise only the descriptor is passed.
            deviceFd = MT3NativeFunc.opendevicefdpath(usbHelper.getDevicePath(), device_fd);
        } else {
            deviceFd = MT3NativeFunc.opendevicefd(device_fd);
        }

        // A positive descriptor is not enough; the version must also be readable.
        if (deviceFd > 0 && !TextUtils.isEmpty(MT3NativeFunc.getversion())) {
            deviceOpened = true;
        }
    }

    /**
     * Runs getenforce and returns its whole output, untrimmed; any failure is logged and whatever
     * was read, possibly nothing, is returned.
     */
    private String readSelinuxMode() {
        InputStreamReader ir = null;
        BufferedReader input = null;
        StringBuffer mode = new StringBuffer();

        try {
            Process process = Runtime.getRuntime().exec("getenforce");
            ir = new InputStreamReader(process.getInputStream());
            input = new BufferedReader(ir);

            char[] buf = new char[4096];
            int numRead = 0;
            while ((numRead = input.read(buf)) > 0) {
                mode.append(buf, 0, numRead);
            }

            process.waitFor();
        } catch (Exception e) {
            AppLog.error("getSELinuxMode", e.toString());
        } finally {
            try {
                if (ir != null) ir.close();
                if (input != null) input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mode.toString();
    }

    private void releaseUsbHelper() {
        if (usbHelper != null)
            usbHelper.close();
    }


    /**
     * Lists attached devices through UsbManager; a failure to list them is logged and treated as
     * no device.
     */
    private boolean hasUsbDevice(int venderId, int productId) {
        Context context = ManagerApp.getInstance();
        UsbManager mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> devices = null;
        try {
            devices = mUsbManager.getDeviceList();
        } catch (Exception e) {
            AppLog.error("abc---->", e.toString());
        }
        if (devices != null && devices.size() > 0) {
            if (!devices.isEmpty()) {
                for (UsbDevice findDevice : devices.values()) {
                    if (findDevice.getVendorId() == venderId && findDevice.getProductId() == productId) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


}
