/*
 * Extends the sending observer with upload hooks: start, progress keyed by uuid, completion, and
 * an error report with message, detail and code.
 */
package com.sollavo.im.sdk.components.trans;

import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;

public interface IRXSendingAttachmentObserver<T> extends IRXSendingObserver<T> {
    void onUploadStart(RXIMMessage message);

    void onUploadProgress(String uuid, long progress);

    void onUploadComplete(RXIMMessage message);

    void onUploadErrorOccur(RXIMMessage message, String errorMessage, String errorDetail, String code);
}
