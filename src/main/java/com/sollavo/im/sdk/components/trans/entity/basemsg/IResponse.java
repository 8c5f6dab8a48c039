/*
 * Marker interface with no methods that gives response entities a common type.
 */
package com.sollavo.im.sdk.components.trans.entity.basemsg;

public interface IResponse {
}
