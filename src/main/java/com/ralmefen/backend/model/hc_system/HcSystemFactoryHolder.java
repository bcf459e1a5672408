/*
 * Holds one shared HcSystemFactoryImpl and hands it out through getInstance. Instances of this
 * class forward each create call to that shared factory, while getSystemClass answers directly.
 */
package com.ralmefen.backend.model.hc_system;

public class HcSystemFactoryHolder implements HcSystemFactory {
    /**
     * Built once when the class loads; getInstance and every forwarding method use this same
     * object.
     */
    static final HcSystemFactory factory = new HcSystemFactoryImpl();

    public static HcSystemFactory getInstance() {
        return factory;
    }

    public Class<?> getSystemClass() {
        return HcSystemRalmefenID.class;
    }

    public HcSystem createWithDetails(String localLogin, String localPassword, String hcIp, String hcSerial, String name) {
        return factory.createWithDetails(localLogin, localPassword, hcIp, hcSerial, name);
    }

    public HcSystem createEmpty() {
        return factory.createEmpty();
    }

    public HcSystem createFromIpAndSerial(String hcIp, String hcSerial) {
        return factory.createFromIpAndSerial(hcIp, hcSerial);
    }
}
