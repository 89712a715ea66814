package com.sellevo.phone;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sellevo.phone.adapter.BtRespondAdapter;
import com.sellevo.phone.adapter.DefaultEntity;
import com.sellevo.phone.aidl.IBluetoothPhoneReply;
import com.sellevo.phone.bean.BtCallLog;
import com.sellevo.phone.bean.BtSearcherContact;
import com.sellevo.phone.bean.CallContact;
import com.sellevo.phone.bt.common.Const;
import com.sellevo.phone.stubs.PhoneServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.sellevo.phone.TestSupport.SERVICE;
import static com.sellevo.phone.TestSupport.idle;
import static com.sellevo.phone.TestSupport.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 to 15: the facade's calls and the events its adapters hear. */
@RunWith(RobolectricTestRunner.class)
public class SkillManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BtPhoneSkillManager manager = BtPhoneSkillManager.getInstance();
    private PhoneServiceStandIn phone;
    private Recorder adapter;

    private static final class Recorder extends BtRespondAdapter {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            heard.add("connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            heard.add("disconnected");
        }

        @Override
        public void onBindingDied(ComponentName name) {
            heard.add("binding died");
        }

        @Override
        public void onNullBinding(ComponentName name) {
            heard.add("null binding");
        }

        @Override
        public void onCallStateChanged(CallContact contact, CallContact thirdContact) {
            heard.add("pair " + contact.getState() + thirdContact.getState());
        }

        @Override
        public void onCallStateChanged(int state, CallContact contact) {
            heard.add(state + " " + contact.getId());
        }

        @Override
        public void onContactsChanged(boolean isContactsFinish) {
            heard.add("contacts " + isContactsFinish);
        }

        @Override
        public void onCallLogsChanged(boolean isCallLogsFinish) {
            heard.add("call logs " + isCallLogsFinish);
        }

        @Override
        public void onBtConnectionChanged(boolean isConnected) {
            heard.add("bt " + isConnected);
        }

        @Override
        public void onPlayIncomingTts(String name, String number) {
            heard.add("tts " + name + " " + number);
        }

        @Override
        public void onMissContactItemFetched(CallContact contact) {
            heard.add("missed " + contact.getName());
        }
    }

    @Before
    public void register() {
        phone = standIn(app);
        adapter = new Recorder();
        manager.register(app, "key", adapter);
        idle();
    }

    @After
    public void removeAdapter() {
        DefaultEntity.getInstance().removeBluetoothPhoneReplyAdapter(adapter);
    }

    private IBluetoothPhoneReply reply() {
        return phone.replies.get(app.getPackageName());
    }

    private static BtCallLog log(int type, String name) {
        BtCallLog log = new BtCallLog();
        log.type = type;
        log.name = name;
        log.number = name + "-number";
        return log;
    }

    private static CallContact call(int id, int state, String name) {
        return new CallContact(id, state, name, "123");
    }

    @Test
    public void facadeCallsReachThePhoneService() {
        BtSearcherContact contact = new BtSearcherContact();
        contact.name = "Alice";
        phone.contacts.addAll(Arrays.asList(contact, contact));
        phone.callLogs.add(log(BtCallLog.CALLLOG_TYPE_MISSED, "Bob"));
        assertEquals(2, manager.getContacts().size());
        assertEquals(1, manager.getContacts(1, 2).size());
        assertEquals(2, manager.getContactsSize());
        assertEquals("Bob", manager.getCallLogs(0, 1).get(0).name);
        assertEquals(1, manager.getCallLogSize());

        assertTrue(manager.dial("10086"));
        assertTrue(manager.isBtCall());
        assertTrue(manager.answerCall());
        assertEquals(CallContact.CALL_STATE_ACTIVE, phone.calls.get(0).getState());
        manager.dial("10010");
        assertTrue(manager.cancelCall());
        assertFalse(manager.isBtCall());
        manager.dial("10010");
        assertTrue(manager.rejectCall());
        assertTrue(phone.calls.isEmpty());

        phone.connect("AA");
        assertEquals(2, manager.getBtConnection());
        phone.contactsSwitchOn = true;
        assertTrue(manager.isContactsSwitchOn());
        manager.openBtPhoneBtSettings();
        manager.openBtPhoneContacts();
        manager.openBtPhoneDialpad();
        manager.isContactsDownloading();
        assertEquals(Arrays.asList("sayOpenSettings[]", "sayOpenContacts[]", "sayOpenDialpad[]",
                "isContactsDownloading[]"), phone.requests);
    }

    @Test
    public void lastCallsAreTheFirstLogEntriesOfTheirTypes() {
        assertNull(manager.getLastIncomingCall());
        assertNull(manager.getLastOutgoingCall());

        phone.callLogs.addAll(Arrays.asList(log(BtCallLog.CALLLOG_TYPE_OUTGOING, "Bob"),
                log(BtCallLog.CALLLOG_TYPE_MISSED, "Carol"), log(BtCallLog.CALLLOG_TYPE_INCOMING, "Alice")));
        assertEquals("Carol", manager.getLastIncomingCall().getName());
        assertEquals("Bob-number", manager.getLastOutgoingCall().getNumber());

        phone.callLogs.remove(0);
        assertNull(manager.getLastOutgoingCall());
    }

    @Test
    public void missedCallsReachEveryAdapter() {
        Recorder second = new Recorder();
        DefaultEntity.getInstance().addBluetoothPhoneReplyAdapter(second);
        phone.callLogs.addAll(Arrays.asList(log(BtCallLog.CALLLOG_TYPE_MISSED, "Carol"),
                log(BtCallLog.CALLLOG_TYPE_INCOMING, "Alice"), log(BtCallLog.CALLLOG_TYPE_MISSED, "Dan")));

        manager.requestMissCalls();
        DefaultEntity.getInstance().removeBluetoothPhoneReplyAdapter(second);
        List<String> expected = Arrays.asList("missed Carol", "missed Dan");
        assertEquals(expected, second.heard);
        assertEquals(expected, adapter.heard.subList(1, 3));
    }

    @Test
    public void serviceAndPhoneEventsReachTheAdapters() throws Exception {
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(SERVICE);
        idle();
        connection.onBindingDied(SERVICE);
        idle();
        IBluetoothPhoneReply reply = reply();
        reply.onConnectionChanged(Const.ACCESS_HFP, "AA", 0, 2);
        reply.onConnectionChanged(Const.ACCESS_HFP, "AA", 2, 1);
        reply.onLocalDevicePowerChanged(12);
        reply.onLocalDevicePowerChanged(10);
        reply.onContactsChanged(true);
        reply.onCallLogsChanged(true);
        idle();
        assertEquals(Arrays.asList("connected", "disconnected", "binding died", "null binding",
                "connected", "bt true", "bt false", "bt false", "contacts true", "call logs true"), adapter.heard);
    }

    @Test
    public void callStatesGiveThePairThenThePerContactStates() throws Exception {
        IBluetoothPhoneReply reply = reply();
        reply.onContactCallingAndThirdTerminated(call(1, 4, "A"), call(2, 7, "B"));
        reply.onThirdContactCallingAndContactTerminated(call(1, 7, "A"), call(2, 3, "B"));
        reply.onBothContactCall(107, call(1, 7, "A"), call(2, 7, "B"));
        reply.onBothCallTerminated(call(1, 0, "A"), call(2, 1, "B"));
        idle();
        assertEquals(Arrays.asList("connected", "pair 47", "4 1", "pair 73", "3 2", "pair 77", "7 2", "7 1",
                "pair 01", "0 1"), adapter.heard);
    }

    @Test
    public void incomingTtsFollowsTheVoiceBroadcastAndContactsSwitches() throws Exception {
        IBluetoothPhoneReply reply = reply();
        // The switches are read when the event is dispatched on the main thread.
        reply.onContactCallingAndThirdTerminated(call(1, 4, "Alice"), call(2, 7, ""));
        idle();
        phone.voiceBroadcastOn = true;
        reply.onContactCallingAndThirdTerminated(call(1, 3, "Alice"), call(2, 7, ""));
        reply.onContactCallingAndThirdTerminated(call(1, 4, "Alice"), call(2, 7, ""));
        idle();
        phone.contactsSwitchOn = true;
        reply.onContactCallingAndThirdTerminated(call(1, 4, "Alice"), call(2, 7, ""));
        reply.onContactCallingAndThirdTerminated(call(1, 4, "Unknown"), call(2, 7, ""));
        idle();
        List<String> tts = new ArrayList<>(adapter.heard);
        tts.removeIf(line -> !line.startsWith("tts"));
        assertEquals(Arrays.asList("tts 123 123", "tts Alice 123", "tts 123 123"), tts);
    }
}
