/*
 * Holds one remote device's address, name, category code, signal strength and a ranking value
 * `top`, and travels through a Parcel field by field. orderByTop reads a preferred address from
 * system settings, gives each device in the list a rank made of one shared timestamp plus an
 * offset, and sorts the list so higher ranks come first. ORDER_BY_SIGNAL_STRENGTH is a second
 * public ordering. Equality and hashing depend on the address alone.
 */
package com.sellevo.phone.bean;

import android.content.ContentResolver;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.BiFunction;

public class RemoteDevice implements Parcelable {

    /**
     * Settings.System key whose stored address orderByTop treats as the preferred device.
     */
    public static final String FIRST_DEVICE = "first_device";
    public static final String LAST_DEVICE = "last_device";

    /**
     * Category codes, each a distinct single bit; new instances default to CAT_PHONE.
     */
    public static final byte CAT_COMPUTER = 0x01;
    public static final byte CAT_PHONE = 0x02;
    public static final byte CAT_STEREO_AUDIO = 0x04;
    public static final byte CAT_MONO_AUDIO = 0x08;
    private static final boolean DEBUG = true;
    private static final String TAG = "RemoteDevice";

    /**
     * Ranking value read by ORDER_BY_TOP, where larger sorts first; orderByTop overwrites it for
     * each device in the list it is given.
     */
    private long top = 1000L;
    private String address;
    private String name;
    private int category = CAT_PHONE;
    private int signalStrength;
    private boolean isBondingInitiatedLocally;

    public RemoteDevice() {
    }

    public RemoteDevice(long top, String address, String name, int category, int signalStrength, boolean isBondingInitiatedLocally) {
        this.top = top;
        this.address = address;
        this.name = name;
        this.category = category;
        this.signalStrength = signalStrength;
        this.isBondingInitiatedLocally = isBondingInitiatedLocally;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other shifts every later field. The boolean travels as a byte, and any nonzero value
     * means true.
     */
    protected RemoteDevice(Parcel in) {
        top = in.readLong();
        address = in.readString();
        name = in.readString();
        category = in.readInt();
        signalStrength = in.readInt();
        isBondingInitiatedLocally = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(top);
        dest.writeString(address);
        dest.writeString(name);
        dest.writeInt(category);
        dest.writeInt(signalStrength);
        dest.writeByte((byte) (isBondingInitiatedLocally ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RemoteDevice> CREATOR = new Creator<RemoteDevice>() {
        @Override
        public RemoteDevice createFromParcel(Parcel in) {
            return new RemoteDevice(in);
        }

        @Override
        public RemoteDevice[] newArray(int size) {
            return new RemoteDevice[size];
        }
    };

    public void setTop(long top) {
        this.top = top;
    }

    /**
     * True when this address equals mac, and also when both are null, since Objects.equals treats
     * two nulls as equal.
     */
    public boolean isTop(String mac) {
        return Objects.equals(address, mac);
    }

    public long getTop() {
        return top;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public boolean isBondingInitiatedLocally() {
        return isBondingInitiatedLocally;
    }

    public void setBondingInitiatedLocally(boolean bondingInitiatedLocally) {
        isBondingInitiatedLocally = bondingInitiatedLocally;
    }

    /**
     * Offsets added to one shared timestamp to form four ranks. With base T, a preferred connected
     * device gets T+4000, preferred disconnected T+3000, other connected T+2000 and other
     * disconnected T+1000. A preferred device therefore ranks above every other one, and within
     * each group connected ranks above disconnected.
     */
    private static final long APPEND_HAS_TOP_AND_CONNECTED = 4000L;
    private static final long APPEND_HAS_TOP_AND_DISCONNECTED = 3000L;
    private static final long APPEND_HAS_NO_TOP_AND_CONNECTED = 2000L;
    private static final long APPEND_HAS_NO_TOP_AND_DISCONNECTED = 1000L;

    /**
     * Needs API 24 because java.util.function.BiFunction exists only from that level.
     * function.apply(feature, address) chooses the connected branch, and a null result would throw
     * NullPointerException when unboxed. Devices with equal ranks keep their list order because
     * Collections.sort is stable.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static final <T> void orderByTop(List<RemoteDevice> bonds, ContentResolver resolver, BiFunction<T, String, Boolean> function, T feature) {
        String mac = Settings.System.getString(resolver, FIRST_DEVICE);
        // Taking the time once puts every device on the same base, so only the offsets decide the
        // order.
        long top = System.currentTimeMillis();
        if (DEBUG) {
            Log.d(TAG, "orderByTop... mac=" + mac);
        }
        for (RemoteDevice device : bonds) {
            if (device.isTop(mac)) {
                if (function.apply(feature, device.getAddress())) {
                    // top device and connected
                    device.setTop(top + APPEND_HAS_TOP_AND_CONNECTED);
                } else {
                    // top device and disconnected
                    device.setTop(top + APPEND_HAS_TOP_AND_DISCONNECTED);
                }
            } else {
                if (function.apply(feature, device.getAddress())) {
                    // not top device but connected
                    device.setTop(top + APPEND_HAS_NO_TOP_AND_CONNECTED);
                } else {
                    // not top device and disconnected
                    device.setTop(top + APPEND_HAS_NO_TOP_AND_DISCONNECTED);
                }
            }
        }
        // Sorts the caller's list in place, highest rank first.
        Collections.sort(bonds, ORDER_BY_TOP);
    }


    /**
     * Descending by top; explicit comparisons avoid the overflow that casting a long difference to
     * int could cause.
     */
    private static final Comparator<RemoteDevice> ORDER_BY_TOP = (preDevice, nextDevice) -> {
        int compare = 0;
        long topTime = preDevice.getTop();
        long nextTopTime = nextDevice.getTop();
        if (topTime > nextTopTime) {
            compare = -1;
        } else if (topTime < nextTopTime) {
            compare = 1;
        }
        return compare;
    };

    /**
     * Descending by signal strength; for example -40 sorts before -70 because -40 is larger.
     */
    public static final Comparator<RemoteDevice> ORDER_BY_SIGNAL_STRENGTH = new Comparator<RemoteDevice>() {
        @Override
        public int compare(RemoteDevice preDevice, RemoteDevice nextDevice) {
            int compare = 0;
            long rssi = preDevice.getSignalStrength();
            long nextRssi = nextDevice.getSignalStrength();
            if (rssi > nextRssi) {
                compare = -1;
            } else if (rssi < nextRssi) {
                compare = 1;
            }
            return compare;
        }
    };

    /**
     * JSON-like text with values appended raw, so a null name appears as the quoted text null; the
     * bonding flag is left out.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("{");
        builder.append("\"topTime\":").append(top);
        builder.append(",\"address\":\"").append(address).append('\"');
        builder.append(",\"name\":\"").append(name).append('\"');
        builder.append(",\"category\":").append(category);
        builder.append(",\"rssi\":").append(signalStrength);
        builder.append('}');
        return builder.toString();
    }

    /**
     * Only the address counts, so two instances with the same address but different names or ranks
     * are equal, and a null address equals another null address; hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RemoteDevice)) return false;
        RemoteDevice that = (RemoteDevice) o;
        return Objects.equals(getAddress(), that.getAddress());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getAddress());
    }
}
