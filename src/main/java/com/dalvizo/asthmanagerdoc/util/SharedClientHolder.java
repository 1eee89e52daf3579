/*
 * Holds one Otto Bus, created when the class loads and returned on every call.
 */
package com.dalvizo.asthmanagerdoc.util;

import com.squareup.otto.Bus;

public final class SharedClientHolder {

    private static final Bus instance = new Bus();

    public static Bus getInstance() {
        return instance;
    }
}
