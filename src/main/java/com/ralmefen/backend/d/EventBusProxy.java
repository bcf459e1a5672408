package com.ralmefen.backend.d;

/**
 * Common methods for registering with, unregistering from and posting to the event bus.
 *
 */
public interface EventBusProxy {
    /**
     * register and unregister take the subscriber object; post takes an event instance, such as
     * the types in Events.
     */
    void register(Object o);
    void unregister(Object o);
    void post(Object o);

}
