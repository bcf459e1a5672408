/*
 * Builds HcSystemRalmefenID objects through their package-private constructors.
 */
package com.ralmefen.backend.model.hc_system;

public class HcSystemFactoryImpl implements HcSystemFactory {
    public Class<?> getSystemClass() {
        return HcSystemRalmefenID.class;
    }

    public HcSystem createWithDetails(String localLogin, String localPassword, String hcIp, String hcSerial, String name) {
        HcSystem hcSystem = new HcSystemRalmefenID(localLogin, localPassword, hcIp, hcSerial, name);
        // A null or empty IP gives no local address, so the system is put in remote mode.
        // setInRemote also calls update, which stores the new system in prefs and
        // ConnectionManager straight away.
        if (hcIp == null || hcIp.equals(""))
            hcSystem.setInRemote(Boolean.valueOf(true));
        return hcSystem;
    }

    public HcSystem createEmpty() {
        return new HcSystemRalmefenID();
    }


    public HcSystem createFromIpAndSerial(String hcIp, String hcSerial) {
        return new HcSystemRalmefenID(hcIp, hcSerial);
    }
}
