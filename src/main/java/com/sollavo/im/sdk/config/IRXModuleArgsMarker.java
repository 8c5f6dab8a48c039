/*
 * Empty marker type; RXLoginNecessaryArgs implements it to mark itself as a module argument
 * object.
 */
package com.sollavo.im.sdk.config;

public interface IRXModuleArgsMarker {
}
