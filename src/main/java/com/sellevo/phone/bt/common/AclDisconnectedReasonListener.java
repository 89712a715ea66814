/*
 * Callback with one method for each recorded reason a device's ACL link ended.
 */
package com.sellevo.phone.bt.common;

import android.bluetooth.BluetoothDevice;

public interface AclDisconnectedReasonListener {
    void onConnectionTimeout(BluetoothDevice device);
    void onRemoteUserTerminated(BluetoothDevice device);
    void onConnectionTerminatedByLocalHost(BluetoothDevice device);
}
