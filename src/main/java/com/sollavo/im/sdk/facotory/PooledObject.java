package com.sollavo.im.sdk.facotory;

/**
 * One object of a pool and whether it is lent out.
 */
public class PooledObject<T> {
    private final T object;
    private boolean busy;

    public PooledObject(T object) {
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }
}
