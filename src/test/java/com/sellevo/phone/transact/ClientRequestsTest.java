/*
 * Every test binds first: standIn installs PhoneServiceStandIn, getBinderProxy binds and idle
 * completes the connection. After that each BTPhoneManagerProxy call goes to that service. Tests
 * fill the service's lists (contacts, callLogs, calls, bonded) and read them back through the
 * proxy, or change state through the proxy and read it back. Calls with no visible state are
 * checked against phone.requests, which records each call as "name[args]" in order. One test
 * switches the proxy to in-phone mode with no implementation and checks that each read returns its
 * default value.
 */
package com.sellevo.phone.transact;

import android.app.Application;

import com.sellevo.phone.bean.BtCallLog;
import com.sellevo.phone.bean.BtSearcherContact;
import com.sellevo.phone.bean.CallContact;
import com.sellevo.phone.bt.common.Const;
import com.sellevo.phone.stubs.PhoneServiceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static com.sellevo.phone.TestSupport.idle;
import static com.sellevo.phone.TestSupport.standIn;
import static com.sellevo.phone.TestSupport.withPackage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 4 to 8: what a bound client asks of the phone service. */
@RunWith(RobolectricTestRunner.class)
public class ClientRequestsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BTPhoneManagerProxy proxy = BTPhoneManagerProxy.getInstance();
    private PhoneServiceStandIn phone;

    @Before
    public void bind() {
        // The service must be installed before getBinderProxy so the bind reaches it, and idle
        // finishes connecting before any request.
        phone = standIn(app);
        proxy.getBinderProxy(app);
        idle();
    }

    private static List<String> names(List<BtSearcherContact> contacts) {
        return contacts.stream().map(c -> c.name).collect(Collectors.toList());
    }

    private static BtSearcherContact contact(String name) {
        BtSearcherContact contact = new BtSearcherContact();
        contact.name = name;
        return contact;
    }

    @Test
    public void readsThePhonebookCallLogAndCalls() {
        phone.contacts.addAll(Arrays.asList(contact("A"), contact("B"), contact("C")));
        BtCallLog log = new BtCallLog();
        log.number = "10086";
        phone.callLogs.addAll(Arrays.asList(new BtCallLog(), log));
        phone.calls.add(new CallContact(CallContact.ID01, CallContact.CALL_STATE_INCOMING, "A", "1"));

        assertEquals(Arrays.asList("A", "B", "C"), names(proxy.getContacts()));
        // (1, 2) returns only index 1, "B", so the second argument ends the range before index 2.
        // getCallLogs(1, 2) likewise returns the second log, the one with a number.
        assertEquals(Collections.singletonList("B"), names(proxy.getContacts(1, 2)));
        assertEquals(3, proxy.getContactsSize());
        assertEquals("10086", proxy.getCallLogs(1, 2).get(0).number);
        assertEquals(2, proxy.getCallLogsSize());
        assertEquals(CallContact.CALL_STATE_INCOMING, proxy.getCalls().get(0).getState());
    }

    @Test
    public void readsGiveDefaultsWithoutServiceOrWhenItFails() {
        // The service throws for a range past its end: the proxy answers its default.
        assertTrue(proxy.getContacts(5, 9).isEmpty());

        // With no implementation in in-phone mode, every read returns its default: empty lists, -1
        // for the contacts size, 0 for the call log size, false for dialling, -1 for the
        // connection state and null for the HFP device.
        proxy.asPhoneLocalClient(withPackage(app, "com.sellevo.phone"), null);
        assertTrue(proxy.getContacts().isEmpty());
        assertTrue(proxy.getContacts(0, 1).isEmpty());
        assertEquals(-1, proxy.getContactsSize());
        assertTrue(proxy.getCallLogs(0, 1).isEmpty());
        assertEquals(0, proxy.getCallLogsSize());
        assertTrue(proxy.getCalls().isEmpty());
        assertFalse(proxy.dialByNumber("10086"));
        assertEquals(-1, proxy.getConnectionState(null));
        assertNull(proxy.getHfpProfileDevice());
    }

    @Test
    public void callControlChangesTheCalls() {
        // Dialling adds a call in the dialing state and makes isBluetoothCalling true. Accepting
        // index 0 then makes that call active.
        assertTrue(proxy.dialByNumber("10086"));
        assertTrue(proxy.isBluetoothCalling());
        assertEquals(CallContact.CALL_STATE_DIALING, proxy.getCalls().get(0).getState());
        assertTrue(proxy.acceptCall(0));
        assertEquals(CallContact.CALL_STATE_ACTIVE, proxy.getCalls().get(0).getState());
        // Ending the active call leaves no call in progress. The next dial is then rejected, which
        // empties the list.
        assertTrue(proxy.terminateCall(null, 0, Const.TERMINATE_CALL_FOR_ACTIVE));
        assertFalse(proxy.isBluetoothCalling());
        proxy.dialByNumber("10010");
        assertTrue(proxy.rejectCall());
        assertTrue(proxy.getCalls().isEmpty());

        // The byte '5' is recorded as 53, its character code.
        assertTrue(proxy.transferDtmf("AA", (byte) '5'));
        assertTrue(proxy.connectAudio("AA"));
        assertTrue(proxy.disconnectAudio("AA"));
        assertTrue(proxy.isCarAudioState("AA"));
        // Only these four appear, so the call-control requests above change the call list and are
        // not recorded in requests.
        assertEquals(Arrays.asList("transferDtmf[AA, 53]", "connectAudio[AA]", "disconnectAudio[AA]",
                "isCarAudioState[AA]"), phone.requests);
    }

    @Test
    public void managesDevices() throws Exception {
        // The bonded list feeds both getBondedDevices and getUsableDevices below.
        phone.bonded.add("AA");
        assertTrue(proxy.discoveryDevice());
        assertTrue(proxy.isDiscovering());
        assertTrue(proxy.cancelDiscovery());
        assertFalse(proxy.isDiscovering());
        // After connecting, "AA" reports state 2 and is returned as the HFP device, both directly
        // and through getProfileDevice(ACCESS_HFP). After disconnecting it reports 0.
        assertTrue(proxy.connect("AA"));
        assertEquals(2, proxy.getConnectionState("AA"));
        assertEquals("AA", proxy.getHfpProfileDevice());
        assertEquals("AA", proxy.getProfileDevice(Const.ACCESS_HFP));
        assertTrue(proxy.disconnect("AA"));
        assertEquals(0, proxy.getConnectionState("AA"));
        assertEquals(Collections.singletonList("AA"), proxy.getBondedDevices());
        assertEquals(Collections.singletonList("AA"), proxy.getUsableDevices());
        proxy.setConnectableByHiCar(true);
        assertTrue(proxy.isConnectableByHiCar());

        proxy.createBond("BB");
        proxy.removeBond("BB");
        proxy.setLocalBluetoothName("car");
        // The profile constant is recorded by its integer value, which shows up as 11 in the
        // expected list.
        proxy.setProfilePriority("AA", Const.ACCESS_A2DP, 100);
        proxy.setProfilePriorities(0);
        // These calls return nothing the test checks, except restartRetryLooper, so the test
        // checks them only through the recorded list.
        proxy.interruptRetryLooper();
        assertTrue(proxy.restartRetryLooper());
        assertEquals(Arrays.asList("createBond[BB]", "removeBond[BB]", "setLocalBluetoothName[car]",
                "setProfilePriority[AA, 11, 100]", "setProfilePriorities[0]", "interruptRetryLooper[]",
                "restartRetryLooper[]"), phone.requests);
    }

    @Test
    public void syncsThePhonebookSwitchesAndVoiceRequests() {
        // The contacts switch is read from the service's field. The voice broadcast switch starts
        // off and reads back on after it is set.
        phone.contactsSwitchOn = true;
        assertTrue(proxy.isContactsSwitchOn());
        assertFalse(proxy.isIncomingVoiceBroadcastSwitchOn());
        proxy.setIncomingVoiceBroadcast(true);
        assertTrue(proxy.isIncomingVoiceBroadcastSwitchOn());

        assertTrue(proxy.pullBooks("AA"));
        proxy.pullBooksByType("AA", 1);
        proxy.pullCallLog("AA");
        // isContactsDownloading is recorded in requests as well, between pullCallLog and
        // sayOpenSettings, which shows the recorded order follows the call order.
        assertTrue(proxy.isContactsDownloading());
        proxy.sayOpenSettings();
        proxy.sayOpenContacts();
        proxy.sayOpenDialpad();
        proxy.sayOpenBT();
        assertTrue(proxy.sayConnectBT());
        assertEquals(Arrays.asList("pullBooks[AA]", "pullBooksByType[AA, 1]", "pullCallLog[AA]",
                "isContactsDownloading[]", "sayOpenSettings[]", "sayOpenContacts[]", "sayOpenDialpad[]",
                "sayOpenBT[]", "sayConnectBT[]"), phone.requests);
    }
}
