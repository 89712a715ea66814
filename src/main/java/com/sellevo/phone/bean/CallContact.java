/*
 * Mutable record of one call: id, name, number, a state code from the CALL_STATE constants, a
 * creation time and three flags, made Parcelable so it can be passed in a Parcel. The two static
 * transact methods overwrite an existing instance in place. Each first resets it to the terminated
 * default, then fills in the new call's id, state, name and number with a fresh time and cleared
 * flags. getName and getNumber replace a null field with "" on first read, so callers always get a
 * non-null string.
 */
package com.sellevo.phone.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class CallContact  implements Parcelable {

    /**
     * Id of the DEFAULT placeholder that reset copies into a target.
     */
    public static final int IDERROR = -2;
    public static final int ID01 = 1;
    public static final int ID02 = 2;

    public static final int CALL_STATE_ACTIVE = 0;
    public static final int CALL_STATE_HELD_CALL = 1;
    public static final int CALL_STATE_DIALING = 2;
    public static final int CALL_STATE_RINGING = 3;
    public static final int CALL_STATE_INCOMING = 4;
    public static final int CALL_STATE_WAITING = 5;
    public static final int CALL_STATE_HELD_BY_RESPONSE_AND_HOLD = 6;
    public static final int CALL_STATE_TERMINATED = 7;

    /**
     * Private template that only reset reads: id IDERROR, terminated state, and empty name and
     * number.
     */
    private static final CallContact DEFAULT =
            new CallContact(IDERROR, CallContact.CALL_STATE_TERMINATED, "", "");

    private int id;
    private String name;
    private String number;
    private int state;
    private long creationElapsedMilli;
    private boolean isMultiParty;
    private boolean isOutgoing;
    private boolean isInBandRing;

    /**
     * Sets creationElapsedMilli from System.currentTimeMillis, which is wall-clock milliseconds,
     * and starts all three flags as false.
     */
    public CallContact(int id, int state, String name, String number) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.state = state;
        this.creationElapsedMilli = System.currentTimeMillis();
        this.isMultiParty = false;
        this.isOutgoing = false;
        this.isInBandRing = false;
    }

    /**
     * Reads in writeToParcel order; each flag travels as one byte, and any non-zero byte reads as
     * true.
     */
    protected CallContact(Parcel in) {
        id = in.readInt();
        name = in.readString();
        number = in.readString();
        state = in.readInt();
        creationElapsedMilli = in.readLong();
        isMultiParty = in.readByte() != 0;
        isOutgoing = in.readByte() != 0;
        isInBandRing = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(number);
        dest.writeInt(state);
        dest.writeLong(creationElapsedMilli);
        dest.writeByte((byte) (isMultiParty ? 1 : 0));
        dest.writeByte((byte) (isOutgoing ? 1 : 0));
        dest.writeByte((byte) (isInBandRing ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CallContact> CREATOR = new Creator<CallContact>() {
        @Override
        public CallContact createFromParcel(Parcel in) {
            return new CallContact(in);
        }

        @Override
        public CallContact[] newArray(int size) {
            return new CallContact[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        // Stores "" into the field itself, so the getter changes state; a later toString prints an
        // empty name instead of null.
        if(null == name){
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        if(null == number){
            number = "";
        }
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isMultiParty() {
        return isMultiParty;
    }

    public void setMultiParty(boolean multiParty) {
        isMultiParty = multiParty;
    }

    public boolean isOutgoing() {
        return isOutgoing;
    }

    public void setOutgoing(boolean outgoing) {
        isOutgoing = outgoing;
    }

    public long getCreationElapsedMilli() {
        return creationElapsedMilli;
    }

    public void setCreationElapsedMilli(long creationElapsedMilli) {
        this.creationElapsedMilli = creationElapsedMilli;
    }
    public boolean isInBandRing() {
        return isInBandRing;
    }

    public void setInBandRing(boolean inBandRing) {
        isInBandRing = inBandRing;
    }

    @NonNull
    @Override
    public String toString() {
        // Appends Object's identity hashCode after the closing brace, so two instances with equal
        // fields still print differently.
        return "{ \"id\": \""+id+"\","
                 +" \"name\": \""+name+"\","
                 +" \"number\": \""+number+"\","
                 +" \"state\": \""+state+"\"}"+hashCode();
    }

    /**
     * @param target 目标
     * @param id     编号
     * @param state  状态
     * @param name   名字
     * @param number 号码
     **/
    public static void transact(CallContact target, int id, int state, String name, String number) {
        // Every field reset sets is overwritten right after, so the result matches a fresh
        // constructor call except that the same object is kept.
        reset(target);
        target.id = id;
        target.name = name;
        target.number = number;
        target.state = state;
        target.creationElapsedMilli = System.currentTimeMillis();
        target.isMultiParty = false;
        target.isOutgoing = false;
        target.isInBandRing = false;
    }

    /**
     * @param target 目标
     * @param temp   临时
     **/
    public static void transact(CallContact target, CallContact temp) {
        // Copies only id, name, number and state from temp, reading the fields directly, so a null
        // in temp stays null in target. temp's time and flags are not carried over, so an outgoing
        // or multi-party temp gives a target with those flags false.
        reset(target);
        target.id = temp.id;
        target.name = temp.name;
        target.number = temp.number;
        target.state = temp.state;
        target.creationElapsedMilli = System.currentTimeMillis();
        target.isMultiParty = false;
        target.isOutgoing = false;
        target.isInBandRing = false;
    }

    private static void reset(CallContact target) {
        target.id = DEFAULT.id;
        target.name = DEFAULT.name;
        target.number = DEFAULT.number;
        target.state = DEFAULT.state;
        target.creationElapsedMilli = System.currentTimeMillis();
        target.isMultiParty = false;
        target.isOutgoing = false;
        target.isInBandRing = false;
    }
}
