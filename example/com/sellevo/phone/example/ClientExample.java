package com.sellevo.phone.example;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.sellevo.phone.BtPhoneSkillManager;
import com.sellevo.phone.adapter.BtRespondAdapter;
import com.sellevo.phone.bean.BtCallLog;
import com.sellevo.phone.bean.BtSearcherContact;
import com.sellevo.phone.bt.common.Const;
import com.sellevo.phone.bt.context.App;
import com.sellevo.phone.stubs.PhoneServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * A client app's part: it binds to the phone service (here the stand-in in stubs/) through
 * BtPhoneSkillManager, reads the phonebook and call log, dials, and hears a connection event.
 * Run it with: mvn -q test -Dtest=ClientExample
 */
@RunWith(RobolectricTestRunner.class)
public class ClientExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.setAppContext(app);

        PhoneServiceStandIn phone = new PhoneServiceStandIn();
        Intent bind = new Intent("com.sellevo.phone.bt.barrot.BluetoothPhoneService").setPackage("com.sellevo.phone");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.sellevo.phone", "BluetoothPhoneService"), phone);

        BtRespondAdapter adapter = new BtRespondAdapter() {
            @Override
            public void onBtConnectionChanged(boolean isConnected) {
                System.out.println("adapter onBtConnectionChanged: " + isConnected);
            }
        };
        BtPhoneSkillManager manager = BtPhoneSkillManager.getInstance();
        manager.register(app, "example", adapter);
        shadowOf(Looper.getMainLooper()).idle();

        phone.contacts.add(contact("Alice", "10086"));
        phone.contacts.add(contact("Bob", "10010"));
        phone.callLogs.add(callLog(BtCallLog.CALLLOG_TYPE_OUTGOING, "Bob", "10010"));
        phone.callLogs.add(callLog(BtCallLog.CALLLOG_TYPE_MISSED, "Carol", "12345"));
        phone.callLogs.add(callLog(BtCallLog.CALLLOG_TYPE_INCOMING, "Alice", "10086"));

        System.out.println("getContactsSize: " + manager.getContactsSize());
        System.out.println("getContacts: " + manager.getContacts());
        System.out.println("getLastIncomingCall: " + manager.getLastIncomingCall());
        System.out.println("getLastOutgoingCall: " + manager.getLastOutgoingCall());

        System.out.println("dial 10086: " + manager.dial("10086"));
        System.out.println("the phone service got: " + phone.getCalls());

        phone.replies.get(app.getPackageName()).onConnectionChanged(Const.ACCESS_HFP, "00:11:22:33:44:55", 0, 2);
        shadowOf(Looper.getMainLooper()).idle();

        manager.unregister(app, adapter);
        System.out.println("after unregister, replies kept by the phone service: " + phone.replies.keySet());
    }

    private static BtSearcherContact contact(String name, String number) {
        BtSearcherContact contact = new BtSearcherContact();
        contact.name = name;
        contact.number = number;
        contact.numbers = number;
        return contact;
    }

    private static BtCallLog callLog(int type, String name, String number) {
        BtCallLog log = new BtCallLog();
        log.type = type;
        log.name = name;
        log.number = number;
        return log;
    }
}
