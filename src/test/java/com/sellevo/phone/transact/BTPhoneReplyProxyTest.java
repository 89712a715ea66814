/*
 * Checks that BTPhoneReplyProxy, created with a context whose package is "com.sellevo.phone.bt",
 * relays lower-layer events from LowerCallbackHigher to every reply registered under a key. Reply
 * records each callback as a string. lowerLayerEvents fires one event of each kind, either by
 * dispatch or by calling each listener in the registry's lists, and every reply records 14 lines
 * per round. The test counts lines after unregistering one reply and after destroyReply, to show
 * which replies still hear new rounds.
 */
package com.sellevo.phone.transact;

import android.bluetooth.BluetoothAdapter;

import com.sellevo.phone.aidl.IBluetoothPhoneReply;
import com.sellevo.phone.bean.CallContact;
import com.sellevo.phone.bean.RemoteDevice;
import com.sellevo.phone.bt.barrot.LowerCallbackHigher;
import com.sellevo.phone.bt.common.BluetoothDeviceChangedListener;
import com.sellevo.phone.bt.common.BluetoothHfpCallStateListener;
import com.sellevo.phone.bt.common.BluetoothPowerChangedListener;
import com.sellevo.phone.bt.common.CallLogChangedListener;
import com.sellevo.phone.bt.common.ContactDownloadProgressChangedListener;
import com.sellevo.phone.bt.common.ContactsReadyListener;
import com.sellevo.phone.bt.common.ContactsSwitchChangedListener;
import com.sellevo.phone.bt.common.ScoChangedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.sellevo.phone.TestSupport.withPackage;
import static org.junit.Assert.assertEquals;

/** Job 16: in the phone, every lower-layer event reaches each registered reply. */
@RunWith(RobolectricTestRunner.class)
public class BTPhoneReplyProxyTest {

    /**
     * Extends the AIDL Stub so it can be registered as a reply, but it is called in this process.
     * heard keeps the order in which callbacks arrive.
     */
    private static final class Reply extends IBluetoothPhoneReply.Stub {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onContactsChanged(boolean isChanged) {
            heard.add("contacts " + isChanged);
        }

        @Override
        public void onCallLogsChanged(boolean isChanged) {
            heard.add("call logs " + isChanged);
        }

        @Override
        public void onLocalDevicePowerChanged(int powerState) {
            heard.add("power " + powerState);
        }

        @Override
        public void onConnectionChanged(int profile, String device, int oldState, int newState) {
            heard.add("connection " + profile + " " + device + " " + oldState + " " + newState);
        }

        @Override
        public void onPbapConnected(String device) {
            heard.add("pbap " + device);
        }

        @Override
        public void onBluetoothDeviceBondListChanged(List<RemoteDevice> bonds) {
            heard.add("bonded " + bonds.size());
        }

        @Override
        public void onBluetoothDeviceFoundListChanged(List<RemoteDevice> founds) {
            heard.add("found " + founds.size());
        }

        @Override
        public void onBluetoothDeviceDiscoveryCompleted() {
            heard.add("discovery finished");
        }

        @Override
        public void onContactsSwitchChanged(int on) {
            heard.add("switch " + on);
        }

        @Override
        public void onContactCallingAndThirdTerminated(CallContact contact, CallContact third) {
            // The ids are joined with nothing between them, contact first and third second, so
            // (two, one) gives "third terminated 21".
            heard.add("third terminated " + contact.getId() + third.getId());
        }

        @Override
        public void onThirdContactCallingAndContactTerminated(CallContact contact, CallContact third) {
            heard.add("contact terminated " + contact.getId() + third.getId());
        }

        @Override
        public void onBothContactCall(int callState, CallContact contact, CallContact third) {
            // callState is printed as its integer value, in front of the two ids.
            heard.add("both " + callState + " " + contact.getId() + third.getId());
        }

        @Override
        public void onBothCallTerminated(CallContact contact, CallContact third) {
            heard.add("both terminated " + contact.getId() + third.getId());
        }

        @Override
        public void onScoChanged(boolean on) {
            heard.add("sco " + on);
        }
    }

    /** Tells every lower-layer listener of one event of each kind, as the phone's lower layer does. */
    private static void lowerLayerEvents() {
        LowerCallbackHigher registry = LowerCallbackHigher.getInstance();
        CallContact one = new CallContact(CallContact.ID01, CallContact.CALL_STATE_ACTIVE, "A", "1");
        CallContact two = new CallContact(CallContact.ID02, CallContact.CALL_STATE_TERMINATED, "B", "2");
        List<RemoteDevice> devices = Collections.singletonList(new RemoteDevice());
        // Goes through the registry's dispatch for connections. The loops below call every
        // listener in each list directly, so the proxy's listeners hear them along with any
        // others.
        registry.dispatchConnectionChanged(16, "AA", 0, 2);
        // The expected list has one "call logs true" and nothing for the progress call, so only
        // the finish becomes onCallLogsChanged(true). Contacts work the same way: only the finish
        // becomes "contacts true".
        for (CallLogChangedListener l : registry.getCallLogChangedListeners()) {
            l.onCallLogProgress(1, 2);
            l.onCallLogDownloadFinish();
        }
        for (ContactDownloadProgressChangedListener l : registry.getContactDownloadProgressChangedListeners()) {
            l.onContactDownloadProgressChanged(1, 2);
            l.onContactDownloadFinish();
        }
        for (ContactsSwitchChangedListener l : registry.getContactsSwitchChangedListeners()) {
            l.onContactsSwitchChanged(1);
        }
        // Bonded, found and finished reach each reply as "bonded 1", "found 1" and "discovery
        // finished", the counts being the one-device list.
        for (BluetoothDeviceChangedListener l : registry.getBtDevListChangedListeners()) {
            l.onBluetoothDeviceBondListChanged(devices);
            l.onBluetoothDeviceFoundListChanged(devices);
            l.onBluetoothDeviceFoundFinish();
        }
        for (BluetoothHfpCallStateListener l : registry.getHfpCallStateListeners()) {
            // The contacts are given in different orders, so the expected strings show that the
            // argument order is passed through unchanged.
            l.onContactCallingAndThirdTerminated(two, one);
            l.onThirdContactCallingAndContactTerminated(one, two);
            l.onBothContactCall(BluetoothHfpCallStateListener.ON_THIRD_CALL_01HELD_02HELD, one, two);
            l.onBothCallTerminated(one, two);
        }
        for (ContactsReadyListener l : registry.getContactsReadyListeners()) {
            // A contacts-ready event for this device reaches replies as onPbapConnected with the
            // device's address string.
            l.onContactsReady(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        }
        for (BluetoothPowerChangedListener l : registry.getBluetoothPowerChangedListeners()) {
            l.onPowerChanged(12);
        }
        for (ScoChangedListener l : registry.getScoChangedListeners()) {
            l.onScoChanged(true);
        }
    }

    @Test
    public void forwardsEveryLowerLayerEventToEachReplyUntilDestroyed() {
        // Events reach the replies only after this getInstance call and the registrations, so
        // nothing else in the test wires the proxy to the registry.
        BTPhoneReplyProxy proxy = BTPhoneReplyProxy.getInstance(
                withPackage(RuntimeEnvironment.getApplication(), "com.sellevo.phone.bt"));
        Reply first = new Reply();
        Reply second = new Reply();
        proxy.registerReply("first", first);
        proxy.registerReply("second", second);

        lowerLayerEvents();
        // The expected order matches the order lowerLayerEvents fires, so each event reaches the
        // replies before the next one is fired.
        List<String> all = Arrays.asList("connection 16 AA 0 2", "call logs true", "contacts true", "switch 1",
                "bonded 1", "found 1", "discovery finished", "third terminated 21", "contact terminated 12",
                "both 106 12", "both terminated 12", "pbap 00:11:22:33:44:55", "power 12", "sco true");
        assertEquals(all, first.heard);
        assertEquals(all, second.heard);

        // After unregistering, another round adds 14 lines to first (14 plus 14 is 28) and none to
        // second.
        proxy.unregisterReply("second");
        lowerLayerEvents();
        assertEquals(28, first.heard.size());
        assertEquals(14, second.heard.size());

        // Even a reply registered after destroyReply hears nothing, so destroyReply stops the
        // relay itself, not just the replies registered so far.
        proxy.destroyReply();
        proxy.registerReply("second", second);
        lowerLayerEvents();
        assertEquals(28, first.heard.size());
        assertEquals(14, second.heard.size());
    }
}
