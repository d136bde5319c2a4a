/*
 * Holds four int switches behind plain accessors. Being Serializable, it can travel in an Intent
 * or Bundle, and any switch never set stays 0.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign;

import java.io.Serializable;

/**
 * Member password / SMS verification switches (1 = required) for card-read and typed-in members.
 */
public class CustomerVerifyConfig implements Serializable {
    /**
     * fromCard and fromCardSms apply to members read from a card, fromInput and fromInputSms to
     * members typed in; the Sms pair governs SMS verification and the other pair governs the
     * password.
     */
    private int fromCard;
    private int fromInput;
    private int fromCardSms;
    private int fromInputSms;

    public int getFromCard() {
        return fromCard;
    }

    public void setFromCard(int fromCard) {
        this.fromCard = fromCard;
    }

    public int getFromInput() {
        return fromInput;
    }

    public void setFromInput(int fromInput) {
        this.fromInput = fromInput;
    }

    public int getFromCardSms() {
        return fromCardSms;
    }

    public void setFromCardSms(int fromCardSms) {
        this.fromCardSms = fromCardSms;
    }

    public int getFromInputSms() {
        return fromInputSms;
    }

    public void setFromInputSms(int fromInputSms) {
        this.fromInputSms = fromInputSms;
    }
}
