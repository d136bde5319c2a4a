/*
 * Holds a picker entry as a text value and a long uid that can travel by Java serialization or as
 * an Android Parcelable; CREATOR rebuilds an entry through the Parcel constructor from what
 * writeToParcel wrote.
 */
package cn.valririo.www.mo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A choice of a value picker: the text shown and the uid it stands for. Equal by uid and text, so
 * selections survive being passed through an Intent.
 */
public class SelectValue implements Serializable, Parcelable {
    private String value;
    private long uid;

    public SelectValue() {
    }

    public SelectValue(String value, long uid) {
        this.value = value;
        this.uid = uid;
    }

    /**
     * Reads the string first and the long second, the same order writeToParcel writes them;
     * changing the order on only one side makes each read take the wrong data.
     */
    protected SelectValue(Parcel in) {
        value = in.readString();
        uid = in.readLong();
    }

    public static final Creator<SelectValue> CREATOR = new Creator<SelectValue>() {
        @Override
        public SelectValue createFromParcel(Parcel in) {
            return new SelectValue(in);
        }

        @Override
        public SelectValue[] newArray(int size) {
            return new SelectValue[size];
        }
    };

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeLong(uid);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also returns false for null, so equals(null) is false, and it accepts
        // subclasses of SelectValue.
        if (!(o instanceof SelectValue)) {
            return false;
        }
        SelectValue other = (SelectValue) o;
        return uid == other.uid && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        // Example: uid 5 with a null value gives Long.hashCode(5) * 31 + 0 = 155; objects that are
        // equal share both fields and so share this hash.
        return Long.hashCode(uid) * 31 + (value == null ? 0 : value.hashCode());
    }
}
