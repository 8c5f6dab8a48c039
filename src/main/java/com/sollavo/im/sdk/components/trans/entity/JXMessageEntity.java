/*
 * Declares an empty class with no fields or methods.
 */
package com.sollavo.im.sdk.components.trans.entity;

public class JXMessageEntity {
}
