package com.sellevo.phone.aidl;

import com.sellevo.phone.bean.CallContact;
import com.sellevo.phone.bean.RemoteDevice;

/**
 * Events the phone service sends to each app registered with IBluetoothPhoneManager.registerReply.
 */
interface IBluetoothPhoneReply {
    void onContactsChanged(boolean isChanged);
    void onCallLogsChanged(boolean isChanged);
    void onLocalDevicePowerChanged(int powerState);
    void onConnectionChanged(int profile, String device, int oldState, int newState);
    void onPbapConnected(String device);
    void onBluetoothDeviceBondListChanged(in List<RemoteDevice> bonds);
    void onBluetoothDeviceFoundListChanged(in List<RemoteDevice> founds);
    void onBluetoothDeviceDiscoveryCompleted();
    void onContactsSwitchChanged(int on);
    void onContactCallingAndThirdTerminated(in CallContact contact, in CallContact third);
    void onThirdContactCallingAndContactTerminated(in CallContact contact, in CallContact third);
    void onBothContactCall(int callState, in CallContact contact, in CallContact third);
    void onBothCallTerminated(in CallContact contact, in CallContact third);
    void onScoChanged(boolean on);
}
