/*
 * Describes one discovered HC for the discovery list: its serial, its IP and whether it was seen
 * locally, remotely or both. It has no setters, and toString prints all three values.
 */
package com.ralmefen.hc_wizard.discovery;

public class HcListItem {

    private HcItemType hcItemType;
    private String hcSerial;
    private String hcIp;

    public HcListItem(HcItemType hcItemType, String hcSerial, String hcIp) {
        this.hcItemType = hcItemType;
        this.hcSerial = hcSerial;
        this.hcIp = hcIp;
    }

    public HcItemType getHcItemType() {
        return hcItemType;
    }

    public String getHcSerial() {
        return hcSerial;
    }

    public String getHcIp() {
        return hcIp;
    }

    @Override
    public String toString() {
        return "HcListItem{" +
                "hcItemType=" + hcItemType +
                ", hcSerial='" + hcSerial + '\'' +
                ", hcIp='" + hcIp + '\'' +
                '}';
    }

    /**
     * Source of the item: the local finder, the remote list, or both.
     */
    public enum HcItemType {
        LOCAL, REMOTE, LOCAL_AND_REMOTE;
    }

}
