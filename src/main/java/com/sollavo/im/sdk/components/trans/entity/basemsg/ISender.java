/*
 * Marker interface for senders; extending Serializable makes implementations serializable.
 */
package com.sollavo.im.sdk.components.trans.entity.basemsg;

import java.io.Serializable;

public interface ISender extends Serializable {
}
