/*
 * Callback for profile connection-state changes with the profile, address, previous state and new
 * state. Only onConnectionChanged must be implemented. The two transition-specific hooks default
 * to a debug log of all four arguments, so implementers override them only to act on that
 * transition.
 */
package com.sellevo.phone.bt.common;

import com.sellevo.phone.tracker.Log;

public interface BluetoothConnectionListener {
    void onConnectionChanged(int profile, String address, int previous, int current);
    default void onConnectionChangedFromConnectedToDisconnected(int profile, String address, int previous, int current){
        Log.d("onConnectionChangedFromConnectedToDisconnected profile=" + profile + ", device=" + address + ", previous=" + previous + ", state=" + current);
    }
    default void onConnectionChangedFromDisconnectedToConnected(int profile, String address, int previous, int current){
        Log.d("onConnectionChangedFromDisconnectedToConnected profile=" + profile + ", device=" + address + ", previous=" + previous + ", state=" + current);
    }
}
