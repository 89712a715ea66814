package com.sellevo.phone;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;

import com.sellevo.phone.adapter.BtRespondAdapter;
import com.sellevo.phone.adapter.DefaultEntity;
import com.sellevo.phone.bt.barrot.LowerCallbackHigher;
import com.sellevo.phone.stubs.PhoneServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.sellevo.phone.TestSupport.idle;
import static com.sellevo.phone.TestSupport.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: register binds and adds the adapter; unregister unbinds, removes it and detaches DefaultEntity until the next register. */
@RunWith(RobolectricTestRunner.class)
public class SkillRegistrationTest {

    @Test
    public void registerBindsAndUnregisterDetaches() {
        Application app = RuntimeEnvironment.getApplication();
        PhoneServiceStandIn phone = standIn(app);
        List<String> heard = new ArrayList<>();
        BtRespondAdapter adapter = new BtRespondAdapter() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                heard.add("connected");
            }
        };
        DefaultEntity entity = DefaultEntity.getInstance();

        BtPhoneSkillManager.getInstance().register(app, "key", adapter);
        idle();
        assertTrue(entity.getBluetoothPhoneReplyAdapters().contains(adapter));
        assertTrue(phone.replies.containsKey(app.getPackageName()));
        assertEquals(1, heard.size());

        BtPhoneSkillManager.getInstance().unregister(app, adapter);
        assertTrue(phone.replies.isEmpty());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertFalse(entity.getBluetoothPhoneReplyAdapters().contains(adapter));
        LowerCallbackHigher registry = LowerCallbackHigher.getInstance();
        assertFalse(registry.getServiceConnectionListeners().contains(entity));
        assertFalse(registry.getHfpCallStateListeners().contains(entity));
        assertFalse(registry.getCallLogChangedListeners().contains(entity));
        assertFalse(registry.getContactDownloadProgressChangedListeners().contains(entity));
        assertFalse(registry.getBluetoothPowerChangedListeners().contains(entity));

        // Registering again attaches the entity once more, so the adapter hears events again.
        BtPhoneSkillManager.getInstance().register(app, "key", adapter);
        idle();
        assertEquals(2, heard.size());
        assertEquals(1, registry.getServiceConnectionListeners().stream().filter(l -> l == entity).count());
    }
}
