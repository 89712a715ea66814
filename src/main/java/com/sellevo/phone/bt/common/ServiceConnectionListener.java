/*
 * Bind callbacks extended with a binder-death notice and a pre-unbind hook. By default, that hook
 * only logs under the caller's tag.
 */
package com.sellevo.phone.bt.common;

import android.content.ComponentName;
import android.os.IBinder;
import android.util.Log;

public interface ServiceConnectionListener {
    void onServiceConnected(ComponentName name, IBinder service);

    void onServiceDisconnected(ComponentName name);

    void onBinderDied(ComponentName name);

    default void onBeforeCallingUnbindService(final String TAG){
        Log.d(TAG, "onBeforeCallingUnbindService");
    }
}
