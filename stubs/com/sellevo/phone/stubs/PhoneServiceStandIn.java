/*
 * Stand-in for the phone app's Bluetooth phone service (action
 * com.sellevo.phone.bt.barrot.BluetoothPhoneService in package com.sellevo.phone), another program
 * that drives the car's Bluetooth chip and the phone and can't be had here. Compiled for the tests
 * and the README example only, never into the library. It answers from its own state: its user
 * fills the lists, and sends phone events through the replies it keeps.
 */
package com.sellevo.phone.stubs;

import com.sellevo.phone.aidl.IBluetoothPhoneManager;
import com.sellevo.phone.aidl.IBluetoothPhoneReply;
import com.sellevo.phone.bean.BtCallLog;
import com.sellevo.phone.bean.BtSearcherContact;
import com.sellevo.phone.bean.CallContact;
import com.sellevo.phone.bt.common.Const;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneServiceStandIn extends IBluetoothPhoneManager.Stub {

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 2;

    public final List<BtSearcherContact> contacts = new ArrayList<>();
    public final List<BtCallLog> callLogs = new ArrayList<>();
    public final List<CallContact> calls = new ArrayList<>();
    public final List<String> bonded = new ArrayList<>();
    /** The registered replies by key, to send phone events through. */
    public final Map<String, IBluetoothPhoneReply> replies = new ConcurrentHashMap<>();
    /** Every other request, as its name and arguments. */
    public final List<String> requests = new ArrayList<>();

    public int connectionState = STATE_DISCONNECTED;
    public String connectedDevice;
    public boolean discovering;
    public boolean contactsSwitchOn;
    public boolean voiceBroadcastOn;
    public boolean connectableByHiCar;

    private boolean ask(String request, Object... args) {
        requests.add(request + Arrays.toString(args));
        return true;
    }

    private static <T> List<T> range(List<T> list, int from, int to) {
        return new ArrayList<>(list.subList(from, Math.min(to, list.size())));
    }

    @Override
    public List<BtSearcherContact> getContacts(int from, int to) {
        return range(contacts, from, to);
    }

    @Override
    public int getContactsSize() {
        return contacts.size();
    }

    @Override
    public List<BtCallLog> getCallLogs(int from, int to) {
        return range(callLogs, from, to);
    }

    @Override
    public int getCallLogsSize() {
        return callLogs.size();
    }

    @Override
    public boolean isBluetoothCalling() {
        return !calls.isEmpty();
    }

    @Override
    public List<CallContact> getCalls() {
        return new ArrayList<>(calls);
    }

    @Override
    public boolean dialByNumber(String number) {
        int id = calls.isEmpty() ? CallContact.ID01 : CallContact.ID02;
        CallContact call = new CallContact(id, CallContact.CALL_STATE_DIALING, "", number);
        call.setOutgoing(true);
        return calls.add(call);
    }

    @Override
    public boolean acceptCall(int flag) {
        if (calls.isEmpty()) {
            return false;
        }
        calls.get(0).setState(CallContact.CALL_STATE_ACTIVE);
        return true;
    }

    @Override
    public boolean terminateCall(String device, int id, int flag) {
        if (flag == Const.TERMINATE_CALL_FOR_ALL) {
            boolean had = !calls.isEmpty();
            calls.clear();
            return had;
        }
        if (flag == Const.TERMINATE_CALL_FOR_ACTIVE) {
            return calls.removeIf(call -> call.getState() == CallContact.CALL_STATE_ACTIVE);
        }
        return calls.removeIf(call -> call.getId() == id);
    }

    @Override
    public boolean rejectCall() {
        return !calls.isEmpty() && calls.remove(0) != null;
    }

    @Override
    public boolean disconnectAudio(String device) {
        return ask("disconnectAudio", device);
    }

    @Override
    public boolean connectAudio(String device) {
        return ask("connectAudio", device);
    }

    @Override
    public boolean isCarAudioState(String device) {
        return ask("isCarAudioState", device);
    }

    @Override
    public boolean registerReply(String pkg, IBluetoothPhoneReply reply) {
        replies.put(pkg, reply);
        return true;
    }

    @Override
    public boolean unregisterReply(String pkg) {
        return replies.remove(pkg) != null;
    }

    @Override
    public boolean discoveryDevice() {
        discovering = true;
        return true;
    }

    @Override
    public boolean cancelDiscovery() {
        discovering = false;
        return true;
    }

    @Override
    public boolean createBond(String device) {
        return ask("createBond", device);
    }

    @Override
    public boolean removeBond(String device) {
        return ask("removeBond", device);
    }

    @Override
    public boolean connect(String device) {
        connectionState = STATE_CONNECTED;
        connectedDevice = device;
        return true;
    }

    @Override
    public boolean disconnect(String device) {
        connectionState = STATE_DISCONNECTED;
        connectedDevice = null;
        return true;
    }

    @Override
    public int getConnectionState(String device) {
        return connectionState;
    }

    @Override
    public List<String> getBondedDevices() {
        return new ArrayList<>(bonded);
    }

    @Override
    public List<String> getUsableDevices() {
        return new ArrayList<>(bonded);
    }

    @Override
    public String getHfpProfileDevice() {
        return connectedDevice;
    }

    @Override
    public String getProfileDevice(int profile) {
        return connectedDevice;
    }

    @Override
    public boolean setLocalBluetoothName(String name) {
        return ask("setLocalBluetoothName", name);
    }

    @Override
    public boolean sayOpenSettings() {
        return ask("sayOpenSettings");
    }

    @Override
    public boolean sayOpenContacts() {
        return ask("sayOpenContacts");
    }

    @Override
    public boolean sayOpenDialpad() {
        return ask("sayOpenDialpad");
    }

    @Override
    public boolean isContactsSwitchOn() {
        return contactsSwitchOn;
    }

    @Override
    public boolean isIncomingVoiceBroadcastSwitchOn() {
        return voiceBroadcastOn;
    }

    @Override
    public boolean isContactsDownloading() {
        return ask("isContactsDownloading");
    }

    @Override
    public boolean pullBooks(String device) {
        return ask("pullBooks", device);
    }

    @Override
    public boolean pullBooksByType(String device, int type) {
        return ask("pullBooksByType", device, type);
    }

    @Override
    public boolean pullCallLog(String device) {
        return ask("pullCallLog", device);
    }

    @Override
    public void setIncomingVoiceBroadcast(boolean enable) {
        voiceBroadcastOn = enable;
    }

    @Override
    public boolean transferDtmf(String address, byte dtmf) {
        return ask("transferDtmf", address, dtmf);
    }

    @Override
    public boolean sayOpenBT() {
        return ask("sayOpenBT");
    }

    @Override
    public boolean sayConnectBT() {
        return ask("sayConnectBT");
    }

    @Override
    public boolean isDiscovering() {
        return discovering;
    }

    @Override
    public void setConnectableByHiCar(boolean enable) {
        connectableByHiCar = enable;
    }

    @Override
    public boolean isConnectableByHiCar() {
        return connectableByHiCar;
    }

    @Override
    public boolean interruptRetryLooper() {
        return ask("interruptRetryLooper");
    }

    @Override
    public boolean restartRetryLooper() {
        return ask("restartRetryLooper");
    }

    @Override
    public boolean setProfilePriority(String address, int profile, int priority) {
        return ask("setProfilePriority", address, profile, priority);
    }

    @Override
    public boolean setProfilePriorities(int priority) {
        return ask("setProfilePriorities", priority);
    }
}
