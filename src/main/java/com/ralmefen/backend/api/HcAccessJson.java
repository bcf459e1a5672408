package com.ralmefen.backend.api;

/**
 * Remote-access reply for one controller serial, parsed by Gson: the remote server ("main") and the
 * GPS server ("gps"). Either may be missing, which leaves the current server unchanged.
 */
public class HcAccessJson {

    private String main;
    private String gps;

    public String getMain() {
        return main;
    }

    public String getGps() {
        return gps;
    }
}
