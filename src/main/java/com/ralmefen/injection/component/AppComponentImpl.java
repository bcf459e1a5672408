/*
 * Builds the app's object graph and hands its pieces to the App, fragments, an activity and
 * helpers, none of which receive them through a constructor. initialize wires fourteen memoized
 * providers from the four modules held by the builder. One chain runs from the communication
 * module's clients up to CloudNodeProvider, UserApi, the HcLoginContract wizard service and
 * RalmefenIdPopupProvider. Each public inject forwards to a private inject2 overload, which pulls
 * instances from those providers and passes them to a static setter class for that target type.
 * Because the providers are shared fields, every target injected by one component receives the
 * same instances.
 */
package com.ralmefen.injection.component;

import android.content.Context;

import com.ralmefen.DebugActivity;
import com.ralmefen.DebugActivityBinder;
import com.ralmefen.alarm.dialogs.AlarmDialogHelper;
import com.ralmefen.alarm.dialogs.AlarmDialogHelperBinder;
import com.ralmefen.app.App;
import com.ralmefen.app.AppCommunicationSetter;
import com.ralmefen.backend.startup.StartupMarker;
import com.ralmefen.storage.local.Storage;
import com.ralmefen.commons.di.module.CommonsModule;
import com.ralmefen.commons.di.module.FormValidatorFactory;
import com.ralmefen.commons.views.FormValidator;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.ralmefen_id.communication.CloudPrefs;
import com.ralmefen.ralmefen_id.communication.OauthTokenHelper;
import com.ralmefen.ralmefen_id.communication.auth.CloudAuthExecutor;
import com.ralmefen.ralmefen_id.communication.user.UserApi;
import com.ralmefen.ralmefen_id.model.CloudEntrypointConfig;
import com.ralmefen.ralmefen_id.di.ApiDispatcherProviderFactory;
import com.ralmefen.ralmefen_id.di.ApiServiceProviderFactory;
import com.ralmefen.ralmefen_id.di.ClientProviderFactory;
import com.ralmefen.ralmefen_id.di.CommandBridgeProviderFactory;
import com.ralmefen.ralmefen_id.di.CommunicationModule;
import com.ralmefen.ralmefen_id.di.CommunicatorProviderFactory;
import com.ralmefen.ralmefen_id.di.DispatcherProviderFactory;
import com.ralmefen.ralmefen_id.di.LoginServiceProviderFactory;
import com.ralmefen.ralmefen_id.di.OAuthClientProviderFactory;
import com.ralmefen.ralmefen_id.di.StorageProviderFactory;
import com.ralmefen.fingerprint.manager.FingerprintManager;
import com.ralmefen.fingerprint.di.FingerprintModule;
import com.ralmefen.fingerprint.di.ProvideContextFactory;
import com.ralmefen.fingerprint.di.ProvideFingerprintManagerFactory;
import com.ralmefen.fragments.DependencyInjector;
import com.ralmefen.fragments.MainFragment;
import com.ralmefen.fragments.MainFragmentBinder;
import com.ralmefen.fragments.ManageServersBinder;
import com.ralmefen.fragments.ManageServersFragment;
import com.ralmefen.fragments.SettingsFragment;
import com.ralmefen.hc_wizard.binding.HcLoginContract;
import com.ralmefen.hc_wizard.fibaroid.RalmefenIdLoginFragment;
import com.ralmefen.hc_wizard.fibaroid.RalmefenIdLoginFragmentInjector;
import com.ralmefen.hc_wizard.binding.migration.AccountMigrationFragment;
import com.ralmefen.hc_wizard.binding.migration.MigrationFragmentBinder;
import com.ralmefen.hc_wizard.binding.newfibaroid.NewRalmefenIdFragment;
import com.ralmefen.hc_wizard.binding.newfibaroid.NewRalmefenIdFragmentInjector;
import com.ralmefen.hc_wizard.resetpassword.ResetPasswordFragment;
import com.ralmefen.hc_wizard.resetpassword.ResetPasswordFragmentInjector;
import com.ralmefen.hc_wizard.screens.tosacceptance.TosAcceptanceFragmentBase;
import com.ralmefen.hc_wizard.screens.tosacceptance.TosAcceptanceViewBinder;
import com.ralmefen.hc_wizard.verification.VerificationCodeFragment;
import com.ralmefen.hc_wizard.verification.VerificationCodeFragmentInjector;
import com.ralmefen.hc_wizard.connect.HcFinderFragment;
import com.ralmefen.hc_wizard.connect.HcFinderInjector;
import com.ralmefen.hc_wizard.connect.LocalLoginFieldSetter;
import com.ralmefen.hc_wizard.connect.LocalLoginFragment;
import com.ralmefen.hc_wizard.connect.ManualAddingFieldSetter;
import com.ralmefen.hc_wizard.connect.ManualAddingFragment;
import com.ralmefen.hc_wizard.common.placeholder.WizardPlaceholder;
import com.ralmefen.hc_wizard.fid_reminder.FidReminderReceiver;
import com.ralmefen.injection.module.ServiceModule;
import com.ralmefen.injection.module.ServicesFactory;
import com.ralmefen.injection.module.WizardFactory;
import com.ralmefen.j.auth.ApiClient;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.backend.services.RalmefenIdPopupProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppComponentImpl implements AppInjector {

  /**
   * Storage from the communication module; commonsComponent is its only consumer.
   */
  private Provider<Storage> ralmefenIdComponent;

  private Provider<CloudPrefs> commonsComponent;

  /**
   * RestClient whose only consumer is communicationProvider.
   */
  private Provider<RestClient> serviceModuleProvider;

  private Provider<OauthTokenHelper> communicationProvider;

  private Provider<CloudEntrypointConfig> dataProvider;

  private Provider<ApiClient> settingsProvider;

  /**
   * CloudNodeProvider given to most targets; it is also an input of walletProvider,
   * hcWizardProvider and servicesProvider.
   */
  private Provider<CloudNodeProvider> backendProvider;

  private Provider<FormValidator> viewsProvider;

  private Provider<CloudAuthExecutor> communicationBusProvider;

  /**
   * UserApi built from communicationBusProvider and backendProvider, so it sits two levels above
   * the raw clients.
   */
  private Provider<UserApi> walletProvider;

  private Provider<HcLoginContract> hcWizardProvider;

  private Provider<RalmefenIdPopupProvider> servicesProvider;

  /**
   * Only feeds fingerprintProvider; no inject2 reads it directly.
   */
  private Provider<Context> contextProvider;

  private Provider<FingerprintManager> fingerprintProvider;

  /**
   * Reached only through AppComponentBuilder.build, which has already checked or defaulted every
   * module, so initialize reads the builder's module fields without null checks.
   */
  private AppComponentImpl(AppComponentBuilder builder) {

    initialize(builder);
  }

  /**
   * Entry point for creating a component: set the modules on the returned builder, then call
   * build().
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * DoubleCheck.provider wraps each factory so its object is created on the first get() and that
   * same object is returned afterwards; nothing is built here. Order matters: each create()
   * receives the current value of earlier fields, so moving a line above a provider it uses would
   * hand it null.
   */
  private void initialize(final AppComponentBuilder builder) {
    ralmefenIdComponent = DoubleCheck.provider(OAuthClientProviderFactory.create(builder.communicationModule));
    this.commonsComponent =
        DoubleCheck.provider(
            LoginServiceProviderFactory.create(builder.communicationModule, ralmefenIdComponent));

    this.serviceModuleProvider =
        DoubleCheck.provider(ClientProviderFactory.create(builder.communicationModule));
    this.communicationProvider =
        DoubleCheck.provider(
            CommandBridgeProviderFactory.create(
                builder.communicationModule, serviceModuleProvider));
    this.dataProvider = DoubleCheck.provider(StorageProviderFactory.create(builder.communicationModule));
    this.settingsProvider =
        DoubleCheck.provider(DispatcherProviderFactory.create(builder.communicationModule));
    // backendProvider and communicationBusProvider take the same four inputs, so both are built on
    // one shared CloudPrefs, OauthTokenHelper, CloudEntrypointConfig and ApiClient.
    this.backendProvider =
        DoubleCheck.provider(
            CommunicatorProviderFactory.create(
                builder.communicationModule,
                commonsComponent,
                communicationProvider,
                dataProvider,
                settingsProvider));
    this.viewsProvider = DoubleCheck.provider(FormValidatorFactory.create(builder.commonsModule));
    this.communicationBusProvider =
        DoubleCheck.provider(
            ApiServiceProviderFactory.create(
                builder.communicationModule,
                commonsComponent,
                communicationProvider,
                dataProvider,
                settingsProvider));
    // Must come after both communicationBusProvider and backendProvider, whose fields it reads.
    this.walletProvider =
        DoubleCheck.provider(
            ApiDispatcherProviderFactory.create(
                builder.communicationModule, communicationBusProvider, backendProvider));
    // WizardFactory calls provideWizardService; ServicesFactory, on the next line, then receives
    // this memoized HcLoginContract rather than a fresh one.
    this.hcWizardProvider =
        DoubleCheck.provider(WizardFactory.create(builder.serviceModule, walletProvider, backendProvider));
    this.servicesProvider =
        DoubleCheck.provider(
            ServicesFactory.create(builder.serviceModule, backendProvider, hcWizardProvider));
    // Context and FingerprintManager come only from the fingerprint module and are independent of
    // the communication chain above.
    this.contextProvider =
        DoubleCheck.provider(ProvideContextFactory.create(builder.fingerprintModule));
    this.fingerprintProvider =
        DoubleCheck.provider(
            ProvideFingerprintManagerFactory.create(builder.fingerprintModule, contextProvider));
  }

  /**
   * The first get() on backendProvider, here or in any other inject, creates the CloudNodeProvider
   * together with the four providers it depends on.
   */
  @Override
  public void inject(App entry) {
    inject2(entry);
  }

  @Override
  public void inject(LocalLoginFragment fragment) {
    inject2(fragment);
  }

  @Override
  public void inject(ManualAddingFragment target) {
    inject2(target);
  }

  @Override
  public void inject(AccountMigrationFragment target) {
    inject2(target);
  }

  @Override
  public void inject(RalmefenIdLoginFragment target) {
    inject2(target);
  }

  @Override
  public void inject(ResetPasswordFragment fragment) {
    inject2(fragment);
  }

  @Override
  public void inject(NewRalmefenIdFragment target) {
    inject2(target);
  }

  @Override
  public void inject(TosAcceptanceFragmentBase target) {
    inject2(target);
  }

  @Override
  public void inject(DebugActivity target) {
    inject2(target);
  }

  @Override
  public void inject(ManageServersFragment target) {
    inject2(target);
  }

  @Override
  public void inject(VerificationCodeFragment target) {
    inject2(target);
  }

  @Override
  public void inject(SettingsFragment fragment) {
    inject2(fragment);
  }

  @Override
  public void inject(HcFinderFragment fragment) {
    inject2(fragment);
  }

  @Override
  public void inject(MainFragment fragment) {
    inject2(fragment);
  }

  @Override
  public void inject(AlarmDialogHelper alarmDialogHelper) {
    inject2(alarmDialogHelper);
  }

  // The receiver has no members to inject.
  @Override
  public void inject(FidReminderReceiver fidReminderReceiver) {}

  /**
   * Returns the instance it was given; the public inject ignores the return value.
   */
  private App inject2(App instance) {
    AppCommunicationSetter.setCommunication(instance, backendProvider.get());

    return instance;
  }

  private LocalLoginFragment inject2(LocalLoginFragment instance) {
    LocalLoginFieldSetter.inject(instance, viewsProvider.get());

    return instance;
  }

  private ManualAddingFragment inject2(ManualAddingFragment instance) {
    ManualAddingFieldSetter.inject(instance, viewsProvider.get());

    return instance;
  }

  /**
   * The FormValidator and the CloudNodeProvider are set through two separate binder calls on the
   * same fragment.
   */
  private AccountMigrationFragment inject2(AccountMigrationFragment instance) {
    MigrationFragmentBinder.setFormController(instance, viewsProvider.get());
    MigrationFragmentBinder.setCloudNode(instance, backendProvider.get());

    return instance;
  }

  private RalmefenIdLoginFragment inject2(RalmefenIdLoginFragment instance) {
    RalmefenIdLoginFragmentInjector.injectButtonStyler(instance, viewsProvider.get());

    return instance;
  }

  /**
   * Pulls five shared objects; on first use the walletProvider and servicesProvider calls can
   * build most of the graph, including the HcLoginContract that servicesProvider needs.
   */
  private ResetPasswordFragment inject2(ResetPasswordFragment instance) {
    ResetPasswordFragmentInjector.setFormValidator(instance, viewsProvider.get());
    ResetPasswordFragmentInjector.setDispatcher(instance, walletProvider.get());
    ResetPasswordFragmentInjector.setRalmefenIdCommunication(instance, backendProvider.get());
    ResetPasswordFragmentInjector.setServices(instance, servicesProvider.get());

    ResetPasswordFragmentInjector.setRalmefenIdApi(instance, communicationBusProvider.get());

    return instance;
  }

  private NewRalmefenIdFragment inject2(NewRalmefenIdFragment instance) {
    NewRalmefenIdFragmentInjector.setFormValidator(instance, viewsProvider.get());
    NewRalmefenIdFragmentInjector.setRalmefenIdApi(instance, communicationBusProvider.get());
    NewRalmefenIdFragmentInjector.setRalmefenIdCommunication(instance, backendProvider.get());
    NewRalmefenIdFragmentInjector.setServices(instance, servicesProvider.get());

    return instance;
  }

  /**
   * Receives both the CloudAuthExecutor and the UserApi built from it, plus the CloudNodeProvider
   * and the popup provider.
   */
  private TosAcceptanceFragmentBase inject2(TosAcceptanceFragmentBase instance) {
    TosAcceptanceViewBinder.setFormValidator(instance, viewsProvider.get());
    TosAcceptanceViewBinder.setLoginCommunicator(instance, communicationBusProvider.get());
    TosAcceptanceViewBinder.setRalmefenIdCommunicator(instance, backendProvider.get());
    TosAcceptanceViewBinder.setAccountService(instance, servicesProvider.get());
    TosAcceptanceViewBinder.setUserApi(instance, walletProvider.get());

    return instance;
  }

  /**
   * Gets the HcLoginContract directly as well as inside the popup provider from servicesProvider;
   * both are the same memoized object.
   */
  private DebugActivity inject2(DebugActivity instance) {
    DebugActivityBinder.setWizardState(instance, hcWizardProvider.get());
    DebugActivityBinder.setCommunicator(instance, backendProvider.get());
    DebugActivityBinder.setDebugService(instance, servicesProvider.get());

    return instance;
  }

  private ManageServersFragment inject2(ManageServersFragment instance) {
    ManageServersBinder.bindCommunicationClient(instance, backendProvider.get());

    return instance;
  }

  private VerificationCodeFragment inject2(VerificationCodeFragment instance) {
    VerificationCodeFragmentInjector.injectCloudApi(instance, communicationBusProvider.get());
    VerificationCodeFragmentInjector.injectCloudSession(instance, backendProvider.get());
    VerificationCodeFragmentInjector.injectAppServices(instance, servicesProvider.get());

    return instance;
  }

  /**
   * SettingsFragment and AlarmDialogHelper are the only targets given the FingerprintManager;
   * whichever is injected first creates it, along with the Context it needs.
   */
  private SettingsFragment inject2(SettingsFragment instance) {
    DependencyInjector.injectHcLogin(instance, hcWizardProvider.get());
    DependencyInjector.injectRalmefenId(instance, backendProvider.get());
    DependencyInjector.injectFingerprint(instance, fingerprintProvider.get());

    return instance;
  }

  private HcFinderFragment inject2(HcFinderFragment instance) {
    HcFinderInjector.injectRalmefenIdComm(instance, backendProvider.get());

    return instance;
  }

  private MainFragment inject2(MainFragment instance) {
    MainFragmentBinder.bindCommunicationClient(instance, backendProvider.get());

    return instance;
  }

  private AlarmDialogHelper inject2(AlarmDialogHelper instance) {
    AlarmDialogHelperBinder.injectFingerPrintHelper(instance, fingerprintProvider.get());

    return instance;
  }

  /**
   * Collects the modules for one component; each setter rejects null at once with
   * Preconditions.checkNotNull.
   */
  public static final class AppComponentBuilder {
    private CommunicationModule communicationModule;

    private CommonsModule commonsModule;

    private ServiceModule serviceModule;

    private FingerprintModule fingerprintModule;

    private AppComponentBuilder() {}

    /**
     * CommunicationModule and FingerprintModule have no default, so build() throws
     * IllegalStateException naming the missing class. The communication check runs first, so with
     * both missing the message names CommunicationModule. Unset CommonsModule and ServiceModule
     * are created with their no-arg constructors and stored on the builder. A second build()
     * therefore reuses those module objects, but it returns a new component with its own providers
     * and so its own instances.
     */
    public AppInjector build() {
      if (communicationModule == null) {
        throw new IllegalStateException(
            CommunicationModule.class.getCanonicalName() + " must be set");
      }
      if (commonsModule == null) {
        this.commonsModule = new CommonsModule();
      }
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (fingerprintModule == null) {
        throw new IllegalStateException(
            FingerprintModule.class.getCanonicalName() + " must be set");
      }
      return new AppComponentImpl(this);
    }

    @Deprecated
    public AppComponentBuilder setStartupMarker(StartupMarker startupMarker) {
      Preconditions.checkNotNull(startupMarker);
      return this;
    }

    @Deprecated
    public AppComponentBuilder setWizardPlaceholder(WizardPlaceholder wizardPlaceholder) {
      Preconditions.checkNotNull(wizardPlaceholder);
      return this;
    }

    /**
     * Stores the ServiceModule that WizardFactory and ServicesFactory call, replacing the default
     * that build() would create.
     */
    public AppComponentBuilder setBackendModule(ServiceModule backendModule) {
      this.serviceModule = Preconditions.checkNotNull(backendModule);
      return this;
    }

    public AppComponentBuilder setCommonsModule(CommonsModule commonsModule) {
      this.commonsModule = Preconditions.checkNotNull(commonsModule);
      return this;
    }

    public AppComponentBuilder setCommunicationModule(CommunicationModule communicationModule) {
      this.communicationModule = Preconditions.checkNotNull(communicationModule);
      return this;
    }

    public AppComponentBuilder setFingerprintModule(FingerprintModule fingerprintModule) {
      this.fingerprintModule = Preconditions.checkNotNull(fingerprintModule);
      return this;
    }


  }
}
