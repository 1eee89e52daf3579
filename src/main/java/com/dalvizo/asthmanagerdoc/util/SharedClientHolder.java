package com.dalvizo.asthmanagerdoc.util;

import com.c.a.b_2;

/**
 * Holds one instance created at class load and always returns that same object.
 */
public final class SharedClientHolder {

    private static final b_2 instance = new b_2();

    public static b_2 getInstance() {
        return instance;
    }
}
