/*
 * Lists the registration constants, usable wherever an EventName is expected.
 */
package com.ralmefen.backend.helpers.analytics.event.names;

import com.ralmefen.backend.helpers.analytics.EventName;

public enum RegistrationEvent implements EventName {
    RESEND_CODE,
    REGISTRATION_FINISHED,
    VERIFICATION_CODE_CLICKED_NEXT
}
