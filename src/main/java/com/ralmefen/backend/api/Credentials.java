/*
 * Holds a login, password, device UUID and optional token for the command layer. The UUID is read
 * from the stored preferences once, in the constructor, so later preference changes do not reach
 * an existing instance.
 */
package com.ralmefen.backend.api;

import android.text.TextUtils;

import com.ralmefen.backend.app2.ServiceLocator;

public class Credentials implements com.ralmefen.command.Credentials {

    private String login;
    private String password;
    private String uuid;
    private String token;

    /**
     * Leaves token null, so getToken returns null for objects built this way.
     */
    @Deprecated
    public Credentials(String login, String password) {
        this.login = login;
        this.password = password;
        this.uuid = ServiceLocator.getInstance().getPrefs().getUuid();
    }

    public Credentials(String login, String password, String token) {
        this.login = login;
        this.password = password;
        this.uuid = ServiceLocator.getInstance().getPrefs().getUuid();
        this.token = token;
    }

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public String getUuid() {
		return uuid;
	}

	/**
	 * TextUtils.isEmpty is true for both null and zero-length strings, so a login of "" or a null
	 * password both give false.
	 */
	public boolean hasCredentials() {
		return !TextUtils.isEmpty(getLocalUser()) && !TextUtils.isEmpty(getLocalPassword());
	}

	@Override
	public String getLocalUser() {
		return login;
	}

	@Override
	public String getLocalPassword() {
		return password;
	}

    /**
     * Masks the password as *** unless it is null, and leaves the token out entirely so it never
     * appears in logs built from this string.
     */
    @Override
    public String toString() {
        return "Credentials{" +
            "login='" + login + '\'' +
            ", password='" + (password == null ? "null" : "***") + '\'' +
            ", UUID='" + uuid + '\'' +
            '}';
    }
}
