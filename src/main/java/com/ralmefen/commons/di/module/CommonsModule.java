package com.ralmefen.commons.di.module;

import com.ralmefen.commons.views.FormValidator;

/**
 * Injection module of the commons views: supplies the form validator of the wizard screens.
 */
public class CommonsModule {

    public FormValidator provideFormValidator() {
        return new FormValidator();
    }
}
