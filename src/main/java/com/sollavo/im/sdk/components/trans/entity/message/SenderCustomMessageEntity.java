/*
 * Wraps a custom message as an int subtype plus a string map, which getContent returns as the same
 * reference passed in.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

import java.util.Map;

public class SenderCustomMessageEntity implements ISenderMessageEntity {
    /**
     * The only constructor always overwrites this -1 default.
     */
    private int subtype = -1;
    private Map<String, String> params;

    public SenderCustomMessageEntity(int subtype, Map<String, String> params) {
        this.subtype = subtype;
        this.params = params;
    }

    public int getSubtype() {
        return subtype;
    }

    public Map<String, String> getContent() {
        return params;
    }
}
