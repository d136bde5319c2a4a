/*
 * Holds barcode code sets and connected, scanning and reading flags for a device. knownCodes is
 * static, so every instance shares it, while queuedCodes and sessionCodes belong to one instance.
 * The stopping methods build on each other: release calls closeDevice, which calls stopReading,
 * which clears reading and then scanning.
 */
package cn.valririo.www.hardware.device;

import android.text.TextUtils;

import cn.valririo.www.util.BarcodeUtilKt;
import cn.valririo.www.util.ListUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseDevice {
    protected static Set<String> knownCodes = new HashSet();
    public HashSet<String> queuedCodes = new HashSet(64);
    protected Set<String> sessionCodes = new HashSet();

    /**
     * Empties the shared knownCodes for every instance and this instance's session set, but leaves
     * queuedCodes; ZeroCountDevice overrides it to clear nothing.
     */
    public int resetState() {
        knownCodes.clear();
        sessionCodes.clear();
        return 1;
    }

    public abstract int getMinQueueSize();

    public abstract int getMaxQueueSize();

    public void addQueued(String code) {
        this.queuedCodes.add(code);
    }

    public void clearQueued() {
        this.queuedCodes.clear();
    }

    public void clearSession() {
        this.sessionCodes.clear();
    }

    public void commitSession() {
        knownCodes.removeAll(this.sessionCodes);
        this.sessionCodes.clear();
    }

    /**
     * Narrows knownCodes to the entries that match some customer code. Matches are collected first
     * because findMatchingCodes reads knownCodes, and only then is the set replaced. If the list
     * check fails, knownCodes ends up empty, and a code matched twice appears once.
     */
    public void loadKnownCodes(List<String> customerCodes) {
        ArrayList<String> tempCodes = new ArrayList();
        if (ListUtils.isNotEmpty(customerCodes)) {
            for (String customerCode : customerCodes) {
                tempCodes.addAll(this.findMatchingCodes(customerCode));
            }
        }
        knownCodes.clear();
        knownCodes.addAll(tempCodes);
    }

    /**
     * Returns the upper-cased form of each 32-character known code whose normalizeBarcode result
     * equals the lower-cased input, so a 20-character known code never matches. The loop walks a
     * copy of the set, and an empty input or set gives an empty list.
     */
    protected ArrayList<String> findMatchingCodes(String input) {
        ArrayList<String> result = new ArrayList();
        if (knownCodes.size() > 0 && !TextUtils.isEmpty(input)) {
            ArrayList<String> codeList = new ArrayList(knownCodes.size());
            codeList.addAll(knownCodes);
            for (String knownCode : codeList) {
                if (knownCode.length() == 32
                        && TextUtils.equals(input.toLowerCase(), BarcodeUtilKt.normalizeBarcode(knownCode))) {
                    String exactCode = knownCode.toUpperCase();
                    result.add(exactCode);
                }
            }
        }
        return result;
    }

    protected boolean connected;
    protected boolean scanning;
    protected boolean reading;
    protected String targetBarcode;

    public void addBarcode(String barcode) {
        addQueued(barcode);
    }

    public void setValidBarcodes(List<String> barcodes) {
        loadKnownCodes(barcodes);
    }

    public void setTargetBarcode(String barcode) {
        this.targetBarcode = barcode;
    }

    public void resetScan() {
        resetState();
    }

    public void connect() {
        connected = true;
    }

    public void startScan() {
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    public void startRead() {
        reading = true;
    }

    public void pauseRead() {
        reading = false;
    }

    public void stopRead() {
        reading = false;
    }

    /**
     * Unlike pauseRead and stopRead, also drops this instance's session codes.
     */
    public void cancelRead() {
        reading = false;
        clearSession();
    }

    public void stopReading() {
        stopRead();
        stopScan();
    }

    public void closeDevice() {
        stopReading();
        connected = false;
    }

    public void disable() {
        closeDevice();
    }

    public void stop() {
        stopReading();
    }

    public void release() {
        closeDevice();
        clearQueued();
    }
}
