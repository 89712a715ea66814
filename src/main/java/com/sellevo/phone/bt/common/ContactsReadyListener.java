/*
 * Callback naming the Bluetooth device whose contacts have become ready.
 */
package com.sellevo.phone.bt.common;

import android.bluetooth.BluetoothDevice;

public interface ContactsReadyListener {
    void onContactsReady(BluetoothDevice device);
}
