/*
 * Callback passing the new Bluetooth power state as a raw int.
 */
package com.sellevo.phone.bt.common;

public interface BluetoothPowerChangedListener {
    void onPowerChanged(int powerState);
}
