package com.ralmefen.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of the request tags of the HTTP clients created, each kept once.
 */
public class RequestRegistry {
    private static RequestRegistry instance;
    private final List<RequestTag> tags = new ArrayList<>();

    public static synchronized RequestRegistry getInstance() {
        if (instance == null) {
            instance = new RequestRegistry();
        }
        return instance;
    }

    public synchronized void register(RequestTag tag) {
        if (tag != null && !tags.contains(tag)) {
            tags.add(tag);
        }
    }
}
