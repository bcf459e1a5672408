package com.ralmefen.backend.d;

import de.greenrobot.event.EventBus;

/**
 * Implementation of proxy interface.
 *
 */
public class EventBusProxyImpl implements EventBusProxy {

    @Override
    public void register(Object o) {
        // Registration is guarded: register(o) runs only when isRegistered(o) returns false.
        if(!EventBus.getDefault().isRegistered(o)){
            EventBus.getDefault().register(o);
        }
    }

    @Override
    public void unregister(Object o) {
        EventBus.getDefault().unregister(o);
    }

    @Override
    public void post(Object o) {
        EventBus.getDefault().post(o);
    }
}
