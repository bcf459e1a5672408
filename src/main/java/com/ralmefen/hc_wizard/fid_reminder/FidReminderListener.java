/*
 * Single callback for when a reminder fires, marked deprecated.
 */
package com.ralmefen.hc_wizard.fid_reminder;

@Deprecated
public interface FidReminderListener {
    void onReminder();
}
