/*
 * Empty model for the HC choice step; the presenter stores nothing in it.
 */
package com.ralmefen.hc_wizard.hcchoice;

public class HcChoiceModel {
    public HcChoiceModel() {
    }

}
