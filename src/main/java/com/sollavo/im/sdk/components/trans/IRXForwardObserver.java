/*
 * Reports progress for each message in a batch, with indexes and the total size.
 */
package com.sollavo.im.sdk.components.trans;

import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;

public interface IRXForwardObserver {
    void onProgress(int index,  RXIMMessage message, int totalSize, int nowIndex);
}
