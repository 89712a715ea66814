/*
 * Callback reporting call log download progress as current/total, then completion.
 */
package com.sellevo.phone.bt.common;

public interface CallLogChangedListener {
    void onCallLogProgress(int cur, int total);

    void onCallLogDownloadFinish();
}
