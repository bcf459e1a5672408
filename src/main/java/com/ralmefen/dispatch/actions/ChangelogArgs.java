package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.ChangelogResult;

/**
 * The changelog of one firmware version, in one language.
 */
public class ChangelogArgs implements Request2<ChangelogResult> {
    private String lang;
    private String version;

    public ChangelogArgs(String lang, String version) {
        this.lang = lang;
        this.version = version;
    }

    public String getLang() {
        return lang;
    }

    public String getVersion() {
        return version;
    }
}
