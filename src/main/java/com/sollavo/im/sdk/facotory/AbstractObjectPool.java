package com.sollavo.im.sdk.facotory;

import java.util.ArrayList;
import java.util.List;

/**
 * A pool that lends its first free object and makes a new one when all are lent out. Returning an
 * object the pool does not hold does nothing.
 */
public abstract class AbstractObjectPool<T> {
    private static final int INITIAL_SIZE = 2;

    private final List<PooledObject<T>> objects = new ArrayList<>();

    public abstract PooledObject<T> create();

    public synchronized void createPool() {
        while (objects.size() < INITIAL_SIZE) {
            objects.add(create());
        }
    }

    public synchronized T getObject() {
        for (PooledObject<T> pooled : objects) {
            if (!pooled.isBusy()) {
                pooled.setBusy(true);
                return pooled.getObject();
            }
        }
        PooledObject<T> pooled = create();
        pooled.setBusy(true);
        objects.add(pooled);
        return pooled.getObject();
    }

    public synchronized void returnObject(T object) {
        for (PooledObject<T> pooled : objects) {
            if (pooled.getObject() == object) {
                pooled.setBusy(false);
                return;
            }
        }
    }

    public synchronized void closeObjectPool() {
        objects.clear();
    }
}
