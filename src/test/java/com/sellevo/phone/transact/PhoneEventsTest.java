package com.sellevo.phone.transact;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import com.sellevo.phone.aidl.IBluetoothPhoneReply;
import com.sellevo.phone.bean.CallContact;
import com.sellevo.phone.bean.RemoteDevice;
import com.sellevo.phone.bt.barrot.LowerCallbackHigher;
import com.sellevo.phone.bt.common.BluetoothConnectionListener;
import com.sellevo.phone.bt.common.BluetoothDeviceChangedListener;
import com.sellevo.phone.bt.common.BluetoothHfpCallStateListener;
import com.sellevo.phone.bt.common.BluetoothPowerChangedListener;
import com.sellevo.phone.bt.common.CallLogChangedListener;
import com.sellevo.phone.bt.common.ContactDownloadProgressChangedListener;
import com.sellevo.phone.bt.common.ContactsReadyListener;
import com.sellevo.phone.bt.common.ContactsSwitchChangedListener;
import com.sellevo.phone.bt.common.ScoChangedListener;
import com.sellevo.phone.stubs.PhoneServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.sellevo.phone.TestSupport.idle;
import static com.sellevo.phone.TestSupport.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 9: each phone event reaches the matching listeners on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class PhoneEventsTest {

    /**
     * Filled by Recorder in arrival order; the final assertion compares it element by element, so
     * both the text and the order of dispatch matter.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * One object implements every listener interface, so a single registration per kind covers all
     * events; each callback appends a line whose text encodes the arguments the test checks.
     */
    private final class Recorder implements BluetoothConnectionListener, ContactDownloadProgressChangedListener,
            CallLogChangedListener, BluetoothPowerChangedListener, ContactsReadyListener,
            BluetoothDeviceChangedListener, ContactsSwitchChangedListener, BluetoothHfpCallStateListener,
            ScoChangedListener {
        @Override
        public void onConnectionChanged(int profile, String address, int previous, int current) {
            heard.add("connection " + profile + " " + address + " " + previous + " " + current);
        }

        @Override
        public void onContactDownloadProgressChanged(int cur, int total) {
            // Progress events add a line that the expected list never contains, so the test also
            // shows that onContactsChanged(true) reports only the finished state and no progress.
            heard.add("contacts progress");
        }

        @Override
        public void onContactDownloadFinish() {
            heard.add("contacts finished");
        }

        @Override
        public void onCallLogProgress(int cur, int total) {
            heard.add("call log progress");
        }

        @Override
        public void onCallLogDownloadFinish() {
            heard.add("call logs finished");
        }

        @Override
        public void onPowerChanged(int powerState) {
            heard.add("power " + powerState);
        }

        @Override
        public void onContactsReady(BluetoothDevice device) {
            heard.add("pbap " + device.getAddress());
        }

        @Override
        public void onBluetoothDeviceBondListChanged(List<RemoteDevice> list) {
            heard.add("bonded " + list.size());
        }

        @Override
        public void onBluetoothDeviceFoundListChanged(List<RemoteDevice> list) {
            heard.add("found " + list.size());
        }

        @Override
        public void onBluetoothDeviceFoundFinish() {
            heard.add("discovery finished");
        }

        @Override
        public void onContactsSwitchChanged(int on) {
            heard.add("switch " + on);
        }

        @Override
        public void onContactCallingAndThirdTerminated(CallContact calling, CallContact terminated) {
            // Ids are appended as text, not summed: with calling id 2 and terminated id 1 the line
            // ends in "21", which pins the order in which the two contacts are passed on.
            heard.add("third terminated " + calling.getId() + terminated.getId());
        }

        @Override
        public void onThirdContactCallingAndContactTerminated(CallContact terminated, CallContact calling) {
            heard.add("contact terminated " + terminated.getId() + calling.getId());
        }

        @Override
        public void onBothContactCall(int state, CallContact first, CallContact second) {
            // The state is printed before the ids, so the expected "both 100 12" checks the state
            // value and the order of both contacts in one line.
            heard.add("both " + state + " " + first.getId() + second.getId());
        }

        @Override
        public void onBothCallTerminated(CallContact first, CallContact second) {
            heard.add("both terminated " + first.getId() + second.getId());
        }

        @Override
        public void onScoChanged(boolean isScoConnected) {
            heard.add("sco " + isScoConnected);
        }
    }

    @Test
    public void everyReplyCallbackReachesItsListenersOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneServiceStandIn phone = standIn(app);
        BTPhoneManagerProxy.getInstance().getBinderProxy(app);
        idle();
        Recorder recorder = new Recorder();
        // Listeners are added only after binding and before any event is sent, so every event
        // fired below has a receiver.
        LowerCallbackHigher registry = LowerCallbackHigher.getInstance();
        registry.addHfpConnectionListener(recorder);
        registry.addContactDownloadProgressChangedListener(recorder);
        registry.addCallLogChangedListener(recorder);
        registry.addBluetoothPowerChangedListener(recorder);
        registry.setContactsReadyListener(recorder);
        registry.setBtDeviceListChangedListener(recorder);
        registry.addContactsSwitchChangedListener(recorder);
        registry.addHfpCallStateListener(recorder);
        registry.setScoChangedListener(recorder);

        // registerReply stores replies under the key it is given; this lookup assumes the proxy
        // registered itself under the application's package name, and a null here would fail on
        // the first call.
        IBluetoothPhoneReply reply = phone.replies.get(app.getPackageName());
        CallContact one = new CallContact(CallContact.ID01, CallContact.CALL_STATE_ACTIVE, "A", "1");
        CallContact two = new CallContact(CallContact.ID02, CallContact.CALL_STATE_TERMINATED, "B", "2");
        List<RemoteDevice> devices = Collections.singletonList(new RemoteDevice());
        // These calls go straight into the reply object on the test thread, the way the service
        // side would send them.
        reply.onConnectionChanged(16, "00:11:22:33:44:55", 0, 2);
        reply.onContactsChanged(true);
        reply.onCallLogsChanged(true);
        reply.onLocalDevicePowerChanged(12);
        reply.onPbapConnected("00:11:22:33:44:55");
        reply.onBluetoothDeviceBondListChanged(devices);
        reply.onBluetoothDeviceFoundListChanged(devices);
        reply.onBluetoothDeviceDiscoveryCompleted();
        reply.onContactsSwitchChanged(1);
        // The contacts are passed as (two, one), and the expected "third terminated 21" shows they
        // reach the listener in the same order.
        reply.onContactCallingAndThirdTerminated(two, one);
        reply.onThirdContactCallingAndContactTerminated(one, two);
        reply.onBothContactCall(BluetoothHfpCallStateListener.ON_THIRD_CALL_01ACTIVE_02WAITING, one, two);
        reply.onBothCallTerminated(one, two);
        reply.onScoChanged(true);
        // Nothing is heard yet, which shows the reply hands each event to the main looper instead
        // of calling the listeners inline.
        assertTrue(heard.isEmpty());

        // Draining the looper now delivers all fourteen events at once.
        idle();
        // The order matches the send order. Profile 16 and power state 12 pass through unchanged,
        // and onPbapConnected turns the address string into a device with the same address. The
        // one-element device list yields "bonded 1" and "found 1".
        assertEquals(Arrays.asList("connection 16 00:11:22:33:44:55 0 2", "contacts finished",
                "call logs finished", "power 12", "pbap 00:11:22:33:44:55", "bonded 1", "found 1",
                "discovery finished", "switch 1", "third terminated 21", "contact terminated 12",
                "both 100 12", "both terminated 12", "sco true"), heard);
    }
}
