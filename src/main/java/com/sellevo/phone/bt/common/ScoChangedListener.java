/*
 * Callback reporting whether the SCO audio link is now connected.
 */
package com.sellevo.phone.bt.common;

public interface ScoChangedListener {
    void onScoChanged(boolean isScoConnected);
}
