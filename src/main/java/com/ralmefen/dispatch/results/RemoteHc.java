package com.ralmefen.dispatch.results;

/**
 * One controller bound to the cloud account, as an entry of the GET /user/devices list. Gson fills
 * it, and Prefs stores the list as JSON.
 */
public class RemoteHc {
    private String hcSerial;

    public RemoteHc(String hcSerial) {
        this.hcSerial = hcSerial;
    }

    public String getHcSerial() {
        return hcSerial;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RemoteHc)) return false;
        RemoteHc other = (RemoteHc) o;
        return hcSerial != null ? hcSerial.equals(other.hcSerial) : other.hcSerial == null;
    }

    @Override
    public int hashCode() {
        return hcSerial != null ? hcSerial.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "RemoteHc{" + hcSerial + "}";
    }
}
