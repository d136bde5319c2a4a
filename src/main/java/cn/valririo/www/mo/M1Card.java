/*
 * Holds card access settings: a key and key type, a block address, a start and length, two
 * offsets, a pattern and a card type. The nine-argument constructor sets every field except key,
 * which only setKey fills. No value is checked.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class M1Card implements Serializable {
    /**
     * Separate from keyValue: the constructor leaves key null, so getKey returns null after that
     * constructor until setKey is called.
     */
    private String key;
    private int keyType;
    private int address;
    private int start;
    private int length;
    private String keyValue;
    private int offsetStart;
    private int offsetEnd;
    private String pattern;
    private String cardType;

    public M1Card() {
    }

    /**
     * The argument order differs from the field order, and three of the nine arguments are
     * Strings, so swapping keyValue, pattern or cardType still compiles.
     */
    public M1Card(int start, int length, String keyValue, int keyType, int address, int offsetStart, int offsetEnd, String pattern, String cardType) {
        this.start = start;
        this.length = length;
        this.keyValue = keyValue;
        this.keyType = keyType;
        this.address = address;
        this.offsetStart = offsetStart;
        this.offsetEnd = offsetEnd;
        this.pattern = pattern;
        this.cardType = cardType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public int getOffsetStart() {
        return offsetStart;
    }

    public void setOffsetStart(int offsetStart) {
        this.offsetStart = offsetStart;
    }

    public int getOffsetEnd() {
        return offsetEnd;
    }

    public void setOffsetEnd(int offsetEnd) {
        this.offsetEnd = offsetEnd;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
