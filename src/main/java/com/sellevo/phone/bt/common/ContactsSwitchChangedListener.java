/*
 * Callback passing the new contacts switch value as an int flag.
 */
package com.sellevo.phone.bt.common;

public interface ContactsSwitchChangedListener {
    void onContactsSwitchChanged(int on);
}
