/*
 * Reports a reflective Type and the Class of a generic parameter.
 */
package com.sollavo.im.sdk.components.startup.easy.interfaces.callback;

import java.lang.reflect.Type;

public interface IType<T> {
    Type getType();

    Class<?> getGenericityClazz();
}
