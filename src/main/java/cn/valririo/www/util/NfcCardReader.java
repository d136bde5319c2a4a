package cn.valririo.www.util;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.M1Card;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Member card numbers from NFC tags and Mifare (M1) cards.
 */
public class NfcCardReader {
    /** Factory key A of blank Mifare cards. */
    public static final String DEFAULT_KEY = "FFFFFFFFFFFF";
    public static final int KEY_A = 0x60;

    /**
     * The card rule tried first: block 4 with the factory key, the number in its first 16
     * characters (the whole block for the default rule, 8 for a card's own id).
     */
    public static M1Card createCard(boolean fullBlock) {
        return new M1Card(0, fullBlock ? 16 : 8, DEFAULT_KEY, KEY_A, 4, 0, 0, "", "");
    }

    /** The card number: the rule's part of the bytes read as text, zero bytes dropped. */
    public static String decodeBytes(M1Card card, byte[] data) {
        String text = new String(data, StandardCharsets.US_ASCII).replace("\u0000", "").trim();
        int start = Math.min(card.getStart() + card.getOffsetStart(), text.length());
        int end = card.getLength() > 0 ? Math.min(start + card.getLength() - card.getOffsetEnd(), text.length()) : text.length();
        return end > start ? text.substring(start, end) : "";
    }

    /** The card number of a tag: its Mifare block 4 when readable with the factory key, else its id. */
    public static String readTagData(Tag tag) {
        if (tag == null) {
            return null;
        }
        MifareClassic mifare = MifareClassic.get(tag);
        if (mifare != null) {
            try {
                mifare.connect();
                M1Card card = createCard(true);
                int sector = mifare.blockToSector(card.getAddress());
                if (mifare.authenticateSectorWithKeyA(sector, ByteUtil.hexStringToBytes(DEFAULT_KEY))) {
                    String number = decodeBytes(card, mifare.readBlock(card.getAddress()));
                    if (!number.isEmpty()) {
                        return number;
                    }
                }
            } catch (IOException e) {
                AppLog.logException(e);
            } finally {
                try {
                    mifare.close();
                } catch (IOException e) {
                    AppLog.logException(e);
                }
            }
        }
        return ByteUtil.bytesToHex(tag.getId());
    }
}
