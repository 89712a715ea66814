/*
 * Callback reporting contact download progress as current and total, then completion.
 */
package com.sellevo.phone.bt.common;

public interface ContactDownloadProgressChangedListener {
    void onContactDownloadProgressChanged(int cur, int total);
    void onContactDownloadFinish();
}
