/*
 * Covers the client side of BTPhoneManagerProxy. getBinderProxy binds to the phone service
 * installed by standIn. Once the main looper idles, the connection is reported to the
 * ServiceConnectionListeners kept in LowerCallbackHigher, and the app's reply is registered under
 * its package name. closeBinderProxy unregisters the reply, tells the listeners and unbinds.
 * Package checks refuse the wrong callers on both sides. asPhoneLocalClient puts the proxy in
 * in-phone mode, where calls go straight to a given implementation.
 */
package com.sellevo.phone.transact;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sellevo.phone.bean.BtSearcherContact;
import com.sellevo.phone.bt.barrot.LowerCallbackHigher;
import com.sellevo.phone.bt.common.ServiceConnectionListener;
import com.sellevo.phone.database.BTPhoneDatabase;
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

import static com.sellevo.phone.TestSupport.idle;
import static com.sellevo.phone.TestSupport.standIn;
import static com.sellevo.phone.TestSupport.withPackage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2, 3 and 10: binding to the phone service, and the in-phone client. */
@RunWith(RobolectricTestRunner.class)
public class ClientProxyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BTPhoneManagerProxy proxy = BTPhoneManagerProxy.getInstance();
    /**
     * Records the listener callbacks in arrival order. One listener is added before each test and
     * removed after it, so the registry, which outlives test instances, doesn't collect one per
     * test.
     */
    private final List<String> heard = new ArrayList<>();
    private final ServiceConnectionListener listener = new ServiceConnectionListener() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            heard.add("connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            heard.add("disconnected");
        }

        @Override
        public void onBinderDied(ComponentName name) {
            heard.add("died");
        }

        @Override
        public void onBeforeCallingUnbindService(String tag) {
            heard.add("unbinding " + tag);
        }
    };

    @Before
    public void addListener() {
        LowerCallbackHigher.getInstance().addServiceConnectionListener(listener);
    }

    @After
    public void removeListener() {
        LowerCallbackHigher.getInstance().removeServiceConnectionListener(listener);
    }

    @Test
    public void connectRegistersTheReplyAndForwardsCalls() {
        PhoneServiceStandIn phone = standIn(app);
        // Binding completes asynchronously: nothing is heard until the looper is idled.
        proxy.getBinderProxy(app);
        assertEquals(Collections.emptyList(), heard);

        idle();
        assertEquals(Collections.singletonList("connected"), heard);
        // The proxy registered its reply with the service under the app's package name.
        assertTrue(phone.replies.containsKey(app.getPackageName()));
        phone.contacts.add(new BtSearcherContact());
        // The count comes from the bound service, so a contact added to the phone's list shows up
        // right away.
        assertEquals(1, proxy.getContactsSize());
    }

    @Test
    public void packageChecksRefuseTheWrongSide() {
        // A null context, an empty package and the phone's own "com.sellevo.phone.bt" package are
        // all refused before binding, as the empty bound list below confirms.
        assertThrows(IllegalArgumentException.class, () -> proxy.getBinderProxy(null));
        assertThrows(IllegalArgumentException.class, () -> proxy.getBinderProxy(withPackage(app, "")));
        assertThrows(IllegalArgumentException.class, () -> proxy.getBinderProxy(withPackage(app, "com.sellevo.phone.bt")));
        assertThrows(IllegalArgumentException.class, () -> proxy.closeBinderProxy(withPackage(app, "com.sellevo.virtual.phone")));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // A package that only starts with "com.sellevo.phone" is not counted as in the phone, so
        // the check is not a plain prefix match.
        assertFalse(BTPhoneManagerProxy.isInPhone("com.sellevo.phone.other"));

        // The phone side refuses client packages.
        assertThrows(IllegalArgumentException.class, () -> BTPhoneReplyProxy.getInstance(app));
        assertThrows(IllegalArgumentException.class, () -> BTPhoneReplyProxy.getInstance(null));
        // The database also refuses the client package, with a RuntimeException.
        assertThrows(RuntimeException.class, () -> BTPhoneDatabase.getInstance(app));
    }

    @Test
    public void closeUnregistersTellsListenersAndUnbinds() {
        PhoneServiceStandIn phone = standIn(app);
        proxy.getBinderProxy(app);
        idle();

        // Close runs in this order: the reply is unregistered, listeners get "unbinding" with the
        // package, and then exactly one connection is unbound.
        proxy.closeBinderProxy(app);
        assertTrue(phone.replies.isEmpty());
        assertEquals(Arrays.asList("connected", "unbinding " + app.getPackageName()), heard);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void lostBindingTellsListenersAndDeadBindingBindsAgain() {
        standIn(app);
        proxy.getBinderProxy(app);
        idle();
        // The single connection made by getBinderProxy. The test calls its callbacks directly, as
        // the system would.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        ComponentName name = new ComponentName("com.sellevo.phone", "BluetoothPhoneService");

        // A plain disconnect is reported once after idling, and no new binding is made.
        connection.onServiceDisconnected(name);
        idle();
        assertEquals(Arrays.asList("connected", "disconnected"), heard);

        // A null binding is not made anew, so it cannot loop; a dead binding is.
        connection.onNullBinding(name);
        idle();
        // After the null binding, the original connection is still the only one bound.
        assertEquals(Collections.singletonList(connection), shadowOf(app).getBoundServiceConnections());
        // A dead binding is reported, and a new connection is bound and appended last.
        connection.onBindingDied(name);
        idle();
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        assertNotSame(connection, bound.get(bound.size() - 1));
        // "died" appears twice, so the null binding was reported through onBinderDied as well.
        assertEquals(2, Collections.frequency(heard, "died"));
    }

    @Test
    public void phoneLocalClientForwardsToItsImplementation() {
        PhoneServiceStandIn impl = new PhoneServiceStandIn();
        // In-phone mode needs a context whose package is "com.sellevo.phone". The test
        // application's own package is refused below.
        proxy.asPhoneLocalClient(withPackage(app, "com.sellevo.phone"), impl);
        // The dial goes straight to impl, without binding or idling, and impl records the call
        // with its number.
        assertTrue(proxy.dialByNumber("10086"));
        assertEquals("10086", impl.calls.get(0).getNumber());

        assertThrows(IllegalArgumentException.class, () -> proxy.asPhoneLocalClient(app, impl));
        // In in-phone mode, registering or unregistering a reply and asking for the binder all
        // throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> proxy.registerReply("key", null));
        assertThrows(IllegalArgumentException.class, () -> proxy.unregisterReply("key"));
        assertThrows(IllegalArgumentException.class, proxy::asBinder);
    }
}
