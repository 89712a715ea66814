/*
 * Callback receiving updated bonded or found RemoteDevice lists, plus a signal when finding ends.
 */
package com.sellevo.phone.bt.common;

import com.sellevo.phone.bean.RemoteDevice;

import java.util.List;

public interface BluetoothDeviceChangedListener {
    void onBluetoothDeviceBondListChanged(List<RemoteDevice> bondedDeviceInfoList);

    void onBluetoothDeviceFoundListChanged(List<RemoteDevice> foundDeviceInfoList);

    void onBluetoothDeviceFoundFinish();
}
