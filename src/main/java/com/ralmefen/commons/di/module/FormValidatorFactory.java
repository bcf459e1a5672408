package com.ralmefen.commons.di.module;

import com.ralmefen.commons.views.FormValidator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FormValidatorFactory implements Factory<FormValidator> {
  private final CommonsModule module;

  public FormValidatorFactory(CommonsModule module) {
    this.module = module;
  }

  @Override
  public FormValidator get() {
    return Preconditions.checkNotNull(
        module.provideFormValidator(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FormValidator> create(CommonsModule module) {
    return new FormValidatorFactory(module);
  }
}
