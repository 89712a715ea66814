/*
 * Parcelable record of one call-log entry: a type code from the CALLLOG_TYPE constants, the
 * number, the display and split name parts, a time string, raw vCard text and a merge count.
 * writeToParcel and the Parcel constructor must keep the same field order. toString renders the
 * fields as JSON-like text and does not escape quotes inside values.
 */
package com.sellevo.phone.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class BtCallLog implements Parcelable {

    /** Call log type for calls placed by the user. */
    public static final int CALLLOG_TYPE_OUTGOING = 1;

    /** Call log type for calls received by the user. */
    public static final int CALLLOG_TYPE_INCOMING = 2;

    /** Call log type for calls which were missed. */
    public static final int CALLLOG_TYPE_MISSED = 3;

    /** Call log type for all calls. */
    public static final int CALLLOG_TYPE_ALL = 4;

    public int type;
    public String number;
    public String name;
    public String firstName;
    public String middleName;
    public String lastName;
    public String time;
    public String vcardRawData;
    /**
     * Starts at 1 for a single entry; nothing in this class changes it afterwards.
     */
    public int mergeCount = 1;

    public BtCallLog() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on only one side shifts every later read.
     */
    protected BtCallLog(Parcel in) {
        type = in.readInt();
        number = in.readString();
        name = in.readString();
        firstName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        time = in.readString();
        vcardRawData = in.readString();
        mergeCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(number);
        dest.writeString(name);
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(time);
        dest.writeString(vcardRawData);
        dest.writeInt(mergeCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Factory that Android's Parcelable machinery uses to rebuild single instances and arrays from
     * a Parcel.
     */
    public static final Creator<BtCallLog> CREATOR = new Creator<BtCallLog>() {
        @Override
        public BtCallLog createFromParcel(Parcel in) {
            return new BtCallLog(in);
        }

        @Override
        public BtCallLog[] newArray(int size) {
            return new BtCallLog[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("{")
                .append("\"type\":").append(type);
        // Null strings print as the text null inside quotes, for example "number":"null".
        builder.append(",\"number\":\"").append(number).append('"');
        builder.append(",\"name\":\"").append(name).append('"');
        builder.append(",\"firstName\":\"").append(firstName).append('"');
        builder.append(",\"middleName\":\"").append(middleName).append('"');
        builder.append(",\"lastName\":\"").append(lastName).append('"');
        builder.append(",\"time\":\"").append(time).append('"');
        builder.append(",\"vcardRawData\":\"").append(vcardRawData).append('"');
        builder.append(",\"mergeCount\":").append(mergeCount);
        builder.append('}');
        return builder.toString();
    }
}
