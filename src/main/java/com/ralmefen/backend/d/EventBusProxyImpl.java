package com.ralmefen.backend.d;

import c.a.a.c_2;

/**
 * Implementation of proxy interface.
 *
 */
public class EventBusProxyImpl implements EventBusProxy {

    @Override
    public void register(Object o) {
        // Registration is guarded: a(o) runs only when b(o) returns false.
        if(!c_2.a().b(o)){
            c_2.a().a(o);
        }
    }

    @Override
    public void unregister(Object o) {
        c_2.a().c(o);
    }

    @Override
    public void post(Object o) {
        c_2.a().d(o);
    }
}
