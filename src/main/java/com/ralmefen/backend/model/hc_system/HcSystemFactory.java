/*
 * Creates HcSystem objects: empty, from IP and serial, or with login details and a name. It also
 * reports the concrete class it builds.
 */
package com.ralmefen.backend.model.hc_system;

public interface HcSystemFactory {
    Class<?> getSystemClass();

    HcSystem createWithDetails(String localLogin, String localPassword, String hcIp, String hcSerial, String name);

    HcSystem createEmpty();

    HcSystem createFromIpAndSerial(String hcIp, String hcSerial);
}
