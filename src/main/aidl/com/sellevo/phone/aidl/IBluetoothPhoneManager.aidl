package com.sellevo.phone.aidl;

import com.sellevo.phone.aidl.IBluetoothPhoneReply;
import com.sellevo.phone.bean.BtCallLog;
import com.sellevo.phone.bean.BtSearcherContact;
import com.sellevo.phone.bean.CallContact;

/**
 * The phone app's Bluetooth phone service, bound with the action
 * com.sellevo.phone.bt.barrot.BluetoothPhoneService in package com.sellevo.phone.
 */
interface IBluetoothPhoneManager {
    List<BtSearcherContact> getContacts(int from, int to);
    int getContactsSize();
    List<BtCallLog> getCallLogs(int from, int to);
    int getCallLogsSize();
    boolean isBluetoothCalling();
    List<CallContact> getCalls();
    boolean dialByNumber(String number);
    boolean acceptCall(int flag);
    boolean terminateCall(String device, int id, int flag);
    boolean rejectCall();
    boolean disconnectAudio(String device);
    boolean connectAudio(String device);
    boolean isCarAudioState(String device);
    boolean registerReply(String pkg, IBluetoothPhoneReply reply);
    boolean unregisterReply(String pkg);
    boolean discoveryDevice();
    boolean cancelDiscovery();
    boolean createBond(String device);
    boolean removeBond(String device);
    boolean connect(String device);
    boolean disconnect(String device);
    int getConnectionState(String device);
    List<String> getBondedDevices();
    List<String> getUsableDevices();
    String getHfpProfileDevice();
    String getProfileDevice(int profile);
    boolean setLocalBluetoothName(String name);
    boolean sayOpenSettings();
    boolean sayOpenContacts();
    boolean sayOpenDialpad();
    boolean isContactsSwitchOn();
    boolean isIncomingVoiceBroadcastSwitchOn();
    boolean isContactsDownloading();
    boolean pullBooks(String device);
    boolean pullBooksByType(String device, int type);
    boolean pullCallLog(String device);
    void setIncomingVoiceBroadcast(boolean enable);
    boolean transferDtmf(String address, byte dtmf);
    boolean sayOpenBT();
    boolean sayConnectBT();
    boolean isDiscovering();
    void setConnectableByHiCar(boolean enable);
    boolean isConnectableByHiCar();
    boolean interruptRetryLooper();
    boolean restartRetryLooper();
    boolean setProfilePriority(String address, int profile, int priority);
    boolean setProfilePriorities(int priority);
}
