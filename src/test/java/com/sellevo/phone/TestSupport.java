package com.sellevo.phone;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.sellevo.phone.stubs.PhoneServiceStandIn;

import static org.robolectric.Shadows.shadowOf;

/** Binds the stand-in where the library looks for the phone service, and gives contexts by package. */
public final class TestSupport {
    public static final String PHONE = "com.sellevo.phone";
    public static final ComponentName SERVICE = new ComponentName(PHONE, "BluetoothPhoneService");

    private TestSupport() {
    }

    public static PhoneServiceStandIn standIn(Application app) {
        PhoneServiceStandIn phone = new PhoneServiceStandIn();
        Intent bind = new Intent("com.sellevo.phone.bt.barrot.BluetoothPhoneService").setPackage(PHONE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, SERVICE, phone);
        // As on a device, unbindService does not call onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        return phone;
    }

    public static Context withPackage(Context base, String pkg) {
        return new ContextWrapper(base) {
            @Override
            public String getPackageName() {
                return pkg;
            }
        };
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
