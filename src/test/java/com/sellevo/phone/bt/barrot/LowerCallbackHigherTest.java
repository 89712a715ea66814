/*
 * Checks the listener registry that LowerCallbackHigher.getInstance() returns. HFP connection
 * listeners should hear all three kinds of connection change in the order they were added, and a
 * removed listener should hear nothing more. It also checks that add keeps duplicates, that remove
 * takes out one copy, and that destroy empties the listener lists. Every callback is recorded as a
 * string in one list, so the order across listeners and across kinds of dispatch can be checked
 * with a single equality.
 */
package com.sellevo.phone.bt.barrot;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.os.IBinder;

import com.sellevo.phone.bt.common.AclDisconnectedReasonListener;
import com.sellevo.phone.bt.common.BluetoothConnectionListener;
import com.sellevo.phone.bt.common.BluetoothPowerChangedListener;
import com.sellevo.phone.bt.common.ServiceConnectionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 21: the listener registry. */
@RunWith(RobolectricTestRunner.class)
public class LowerCallbackHigherTest {

    /**
     * Each test takes the registry from getInstance. The first test compares only the strings its
     * own listeners write, so listeners that other code has registered cannot change its result.
     */
    private final LowerCallbackHigher registry = LowerCallbackHigher.getInstance();

    @Test
    public void dispatchesTheThreeConnectionChangesInRegistrationOrder() {
        // Listeners append here in the order they are called, so the final list shows both which
        // dispatch reached which listener and in what order.
        List<String> heard = new ArrayList<>();
        // first overrides all three callbacks, so it records every kind of dispatch. second is a
        // lambda, so onConnectionChanged is the interface's only abstract method and the other two
        // have defaults.
        BluetoothConnectionListener first = new BluetoothConnectionListener() {
            @Override
            public void onConnectionChanged(int profile, String address, int previous, int current) {
                // The values are joined with no separators: profile 16, "AA", previous 0 and
                // current 2 give "first changed 16AA02".
                heard.add("first changed " + profile + address + previous + current);
            }

            @Override
            public void onConnectionChangedFromConnectedToDisconnected(int profile, String address, int previous, int current) {
                heard.add("first lost " + previous + current);
            }

            @Override
            public void onConnectionChangedFromDisconnectedToConnected(int profile, String address, int previous, int current) {
                heard.add("first made " + previous + current);
            }
        };
        // The expected list holds "second changed" only once, so the default lost and made
        // callbacks do not route back into onConnectionChanged.
        BluetoothConnectionListener second = (profile, address, previous, current) -> heard.add("second changed");
        registry.addHfpConnectionListener(first);
        registry.addHfpConnectionListener(second);

        // Dispatch runs in registration order: first records "first changed 16AA02", then second
        // records "second changed".
        registry.dispatchConnectionChanged(16, "AA", 0, 2);
        // Only first overrides this callback, so there is one entry, "first lost 20". The made
        // dispatch that follows likewise gives only "first made 02".
        registry.dispatchConnectionChangedFromConnectedToDisconnected(16, "AA", 2, 0);
        registry.dispatchConnectionChangedFromDisconnectedToConnected(16, "AA", 0, 2);
        // After second is removed, dispatching 11, "BB", 2, 0 reaches only first and gives "first
        // changed 11BB20".
        registry.removeHfpConnectionListener(second);
        registry.dispatchConnectionChanged(11, "BB", 2, 0);
        assertEquals(Arrays.asList("first changed 16AA02", "second changed", "first lost 20", "first made 02",
                "first changed 11BB20"), heard);
    }

    @Test
    public void addsRemovesAndDestroysListeners() {
        // The same lambda instance is added twice and then removed once.
        BluetoothPowerChangedListener power = state -> { };
        registry.addBluetoothPowerChangedListener(power);
        registry.addBluetoothPowerChangedListener(power);
        registry.removeBluetoothPowerChangedListener(power);
        // Exactly one copy remains, so the add does not drop duplicates and the remove takes out a
        // single occurrence.
        assertEquals(Collections.singletonList(power), registry.getBluetoothPowerChangedListeners());

        ServiceConnectionListener service = new ServiceConnectionListener() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onBinderDied(ComponentName name) {
            }
        };
        AclDisconnectedReasonListener acl = new AclDisconnectedReasonListener() {
            @Override
            public void onConnectionTimeout(BluetoothDevice device) {
            }

            @Override
            public void onRemoteUserTerminated(BluetoothDevice device) {
            }

            @Override
            public void onConnectionTerminatedByLocalHost(BluetoothDevice device) {
            }
        };
        registry.addServiceConnectionListener(service);
        registry.addAclDisconnectedReasonListener(acl);
        assertTrue(registry.getAclDisconnectedReasonListeners().contains(acl));
        // These setters add to lists, because the matching getters return collections that destroy
        // then empties.
        registry.setScoChangedListener(on -> { });
        registry.setContactsReadyListener(device -> { });

        // destroy must clear the power, service connection, SCO and contacts-ready lists checked
        // below. For the ACL list the test removes the listener itself and checks only that.
        registry.destroy();
        assertTrue(registry.getBluetoothPowerChangedListeners().isEmpty());
        assertTrue(registry.getServiceConnectionListeners().isEmpty());
        assertTrue(registry.getScoChangedListeners().isEmpty());
        assertTrue(registry.getContactsReadyListeners().isEmpty());
        registry.removeAclDisconnectedReasonListener(acl);
        assertFalse(registry.getAclDisconnectedReasonListeners().contains(acl));
    }
}
