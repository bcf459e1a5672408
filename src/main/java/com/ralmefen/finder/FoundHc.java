/*
 * Holds the IP address and serial of one discovered unit. Equality and hash code use both fields
 * and accept nulls, while ordering uses the serial alone. Two objects with the same serial and
 * different IPs therefore compare as 0 but are not equal.
 */
package com.ralmefen.finder;

public class FoundHc implements Comparable
{
    private String ip;
    private String serial;

    /**
     * Comparing with anything that is not a FoundHc throws ClassCastException.
     */
    @Override public int compareTo(Object object) {
        return compareBySerial((FoundHc)object);
    }

    public FoundHc(String ip, String serial) {
        this.ip = ip;
        this.serial = serial;
    }

    /**
     * Builds a new instance from the getters; the two strings are shared, not copied.
     */
    public static FoundHc copyOf(FoundHc foundHc) {
        return new FoundHc(foundHc.getIp(), foundHc.getSerial());
    }

    public String getIp() {
        return ip;
    }

    public String getSerial() {
        return serial;
    }

    @Override public String toString() {
        return "FoundHc{" + "ip='" + ip + '\'' + ", serial='" + serial + '\'' + '}';
    }

    /**
     * Builds a new instance directly instead of calling super.clone, so no
     * CloneNotSupportedException can arise.
     */
    @Override protected Object clone() {
        return new FoundHc(ip, serial);
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FoundHc foundHc = (FoundHc) o;

        if (getIp() != null ? !getIp().equals(foundHc.getIp()) : foundHc.getIp() != null) return false;
        return getSerial() != null ? getSerial().equals(foundHc.getSerial()) : foundHc.getSerial() == null;

    }

    @Override public int hashCode() {
        int result = getIp() != null ? getIp().hashCode() : 0;
        result = 31 * result + (getSerial() != null ? getSerial().hashCode() : 0);
        return result;
    }

    /**
     * Orders by String.compareTo on the serials; a null serial on either side throws
     * NullPointerException.
     */
    public int compareBySerial(FoundHc foundHc) {
        return this.getSerial().compareTo(foundHc.getSerial());
    }
}
