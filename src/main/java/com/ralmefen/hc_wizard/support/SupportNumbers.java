/*
 * Picks a support phone number from the device's two-letter country code and tells a view whether
 * it can be dialled or only shown. Calls go through the phone caller API, which reports a missing
 * permission through a NoPermissionListener.
 */
package com.ralmefen.hc_wizard.support;

import com.ralmefen.backend.app2.ServiceLocator;

public class SupportNumbers {

    private String plPhone = "+48 00 000 0000";
    private String gbPhone = "+44 000 000 0000";
    private String frPhone = "+33 000 000 000";
    private String defaultPhone = "+883 000 000 000000";


    public void showNumber(SupportNumberView supportNumberView) {
        // When calling is possible the number goes to onNumberUnavailable, which the presenter
        // turns into a call button; otherwise it is shown as text.
        if (ServiceLocator.getInstance().getPhoneCallerApi().canCall())
            supportNumberView.onNumberUnavailable(getPhoneNumber());
        else
            supportNumberView.onNumberAvailable(getPhoneNumber());
    }

    private String getPhoneNumber() {
        String countryCode = ServiceLocator.getInstance().getLocaleInfo().getCountryCode2();
        if (countryCode==null) return defaultPhone;
        // Matching is case-sensitive and lowercase: a null code, or one such as "de" or "PL", gets
        // the default number.
        switch (countryCode){
            case "pl":
                return plPhone;
            case "gb":
                return gbPhone;
            case "fr":
                return frPhone;
            default:
                return defaultPhone;
        }
    }

    public void checkPermission(NoPermissionListener noPermissionListener) {
        ServiceLocator.getInstance().getPhoneCallerApi().callNumber(getPhoneNumber(), noPermissionListener::onNoPermission);
    }

    public interface SupportNumberView {

        void onNumberAvailable(String phoneNumber);

        void onNumberUnavailable(String phoneNumber);

    }

    interface NoPermissionListener {
        void onNoPermission();
    }


}
