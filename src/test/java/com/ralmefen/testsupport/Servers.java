package com.ralmefen.testsupport;

import com.ralmefen.stubs.StandIns;

/** Holds the running stand-ins, shared by every test's sandbox (see AppTestRunner). */
public final class Servers {
    static StandIns running;

    private Servers() {
    }
}
