package com.ralmefen.testsupport;

import com.ralmefen.stubs.StandIns;

import java.io.IOException;
import java.io.UncheckedIOException;

/** The running stand-ins, outside every test's sandbox (see AppTestRunner). */
public final class Servers {
    private static StandIns running;

    private Servers() {
    }

    public static synchronized StandIns get() {
        return running;
    }

    public static synchronized void start() {
        stop();
        try {
            running = StandIns.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (running != null) running.stop();
        running = null;
    }
}
