/*
 * Assembles the app's object graph with Dagger. The builder collects module instances, initialize
 * wires memoized providers for the shared objects, and each inject method writes those objects
 * into fields of a view model, adapter, service, activity or fragment that the caller has already
 * created. The providers form a chain: the certificate pinner and two interceptors feed the OkHttp
 * client, which together with Gson and the API URL feeds Retrofit, which in turn feeds the
 * ApiRepository. Three inner subcomponents are created on demand from modules the caller supplies.
 * They add per-screen objects (a BundleWrapper, a PermissionHelper, and a socket.io-backed
 * ChatRepository) and read the outer component's providers directly. No provider builds anything
 * until its get is first called, and build refuses to run without an AppModule and a
 * PicassoProvider.
 */
package ro.pellavio.casamea.di;

import android.app.Application;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import ro.pellavio.casamea.adapters.DashboardPagerAdapter;
import ro.pellavio.casamea.adapters.DashboardPagerAdapter_MembersInjector;
import ro.pellavio.casamea.adapters.DocumentAdapter;
import ro.pellavio.casamea.adapters.DocumentAdapter_MembersInjector;
import ro.pellavio.casamea.adapters.FileAdapter;
import ro.pellavio.casamea.adapters.FileAdapter_MembersInjector;
import ro.pellavio.casamea.adapters.ChatMessageAdapter;
import ro.pellavio.casamea.adapters.ChatMessageAdapter_MembersInjector;
import ro.pellavio.casamea.adapters.SearchResultsAdapter;
import ro.pellavio.casamea.adapters.SearchResultsAdapter_MembersInjector;
import ro.pellavio.casamea.bootstrap.ApiConfig;
import ro.pellavio.casamea.bootstrap.AppModule;
import ro.pellavio.casamea.bootstrap.BundleWrapper;
import ro.pellavio.casamea.bootstrap.HelperModule;
import ro.pellavio.casamea.bootstrap.IntentExtrasProvider;
import ro.pellavio.casamea.bootstrap.PermissionHelperFactory;
import ro.pellavio.casamea.bootstrap.PicassoFactory;
import ro.pellavio.casamea.bootstrap.PicassoProvider;
import ro.pellavio.casamea.bootstrap.ProvideApplicationFactory;
import ro.pellavio.casamea.bootstrap.ProvideCertPinnerFactory;
import ro.pellavio.casamea.bootstrap.ProvideWebUrlFactory;
import ro.pellavio.casamea.bootstrap.ProvideApiUrlFactory;
import ro.pellavio.casamea.bootstrap.ProvideGsonFactory;
import ro.pellavio.casamea.bootstrap.ProvideHelperFactory;
import ro.pellavio.casamea.bootstrap.ProvideJwtInterceptorFactory;
import ro.pellavio.casamea.bootstrap.ProvideLoanHelperFactory;
import ro.pellavio.casamea.bootstrap.ProvideLoggingInterceptorFactory;
import ro.pellavio.casamea.bootstrap.ProvideOkHttpClientFactory;
import ro.pellavio.casamea.bootstrap.ProvideRemoteServiceFactory;
import ro.pellavio.casamea.bootstrap.ProvideRepositoryFactory;
import ro.pellavio.casamea.bootstrap.ProvideRetrofitFactory;
import ro.pellavio.casamea.bootstrap.ProvideSecureOkHttpClientFactory;
import ro.pellavio.casamea.bootstrap.ProvideSessionFactory;
import ro.pellavio.casamea.bootstrap.ProvideSocketFactory;
import ro.pellavio.casamea.bootstrap.ProvideSocketOptionsFactory;
import ro.pellavio.casamea.bootstrap.RetrofitModule;
import ro.pellavio.casamea.bootstrap.SocketModule;
import ro.pellavio.casamea.bootstrap.UrlProvider;
import ro.pellavio.casamea.repository.ApiRepository;
import ro.pellavio.casamea.chat.ChatRepository;
import ro.pellavio.casamea.services.notification.NotificationService;
import ro.pellavio.casamea.services.notification.NotificationService_MembersInjector;
import ro.pellavio.casamea.utils.LoanHelper;
import ro.pellavio.casamea.utils.LoanHelper_MembersInjector;
import ro.pellavio.casamea.permission.PermissionHelper;
import ro.pellavio.casamea.viewmodel.EditPersonalDataViewModel;
import ro.pellavio.casamea.viewmodel.EditPersonalDataViewModel_MembersInjector;
import ro.pellavio.casamea.viewmodel.MainViewModel;
import ro.pellavio.casamea.viewmodel.MainViewModel_MembersInjector;
import ro.pellavio.casamea.viewmodel2.BaseDocumentViewModel;
import ro.pellavio.casamea.viewmodel2.BaseDocumentViewModel_MembersInjector;
import ro.pellavio.casamea.viewmodel.InformativeDocsViewModel;
import ro.pellavio.casamea.viewmodel.LoansViewModel;
import ro.pellavio.casamea.viewmodel3.OnboardingViewModel_MembersInjector;
import ro.pellavio.casamea.viewmodel.LoanViewModel;
import ro.pellavio.casamea.viewmodel.LoanViewModel_MembersInjector;
import ro.pellavio.casamea.viewmodel.LoginViewModel;
import ro.pellavio.casamea.viewmodel3.OnboardingViewModel;
import ro.pellavio.casamea.viewmodel.LoginViewModel_MembersInjector;
import ro.pellavio.casamea.viewmodel.UnknownDocsViewModel;
import ro.pellavio.casamea.viewmodel.LoansViewModel_MembersInjector;
import ro.pellavio.casamea.viewmodel2.BaseChatViewModel_MembersInjector;
import ro.pellavio.casamea.viewmodel3.ChooseLoginViewModel_MembersInjector;
import ro.pellavio.casamea.viewmodel3.TermsViewModel;
import ro.pellavio.casamea.viewmodel3.TermsViewModel_MembersInjector;
import ro.pellavio.casamea.viewmodel2.BaseViewModel;
import ro.pellavio.casamea.viewmodel.base.BaseViewModel_MembersInjector;
import ro.pellavio.casamea.j.chat.ChatSearchViewModel;
import ro.pellavio.casamea.viewmodel.chat.ChatSearchViewModel_MembersInjector;
import ro.pellavio.casamea.viewmodel2.BaseUploadViewModel;
import ro.pellavio.casamea.viewmodel2.BaseUploadViewModel_MembersInjector;
import ro.pellavio.casamea.collaborator.viewmodel.CollaboratorsViewModel;
import ro.pellavio.casamea.collaborator.viewmodel.CollaboratorsViewModel_MembersInjector;
import ro.pellavio.casamea.collaborator.viewmodel.DeleteCollaboratorViewModel;
import ro.pellavio.casamea.collaborator.viewmodel.DeleteCollaboratorViewModel_MembersInjector;
import ro.pellavio.casamea.collaborator.viewmodel.EditCollabViewModel;
import ro.pellavio.casamea.collaborator.viewmodel.EditCollabViewModel_MembersInjector;
import ro.pellavio.casamea.collaborator.viewmodel.RespondInviteViewModel;
import ro.pellavio.casamea.collaborator.viewmodel.RespondInviteViewModel_MembersInjector;
import ro.pellavio.casamea.collaborator.viewmodel.ViewCollabViewModel;
import ro.pellavio.casamea.collaborator.viewmodel.ViewCollabViewModel_MembersInjector;
import ro.pellavio.casamea.viewmodel.FetchStagesViewModel;
import ro.pellavio.casamea.viewmodel.FetchStagesViewModel_MembersInjector;
import ro.pellavio.casamea.core.viewmodel.PreviewPageViewModel;
import ro.pellavio.casamea.core.viewmodel.PreviewPageViewModel_MembersInjector;
import ro.pellavio.casamea.core.viewmodel.SaveDocumentViewModel;
import ro.pellavio.casamea.core.viewmodel.SaveDocumentViewModel_MembersInjector;
import ro.pellavio.casamea.core.viewmodel.ScanViewModel;
import ro.pellavio.casamea.core.viewmodel.ScanViewModel_MembersInjector;
import ro.pellavio.casamea.viewmodel.NoOpViewModel;
import ro.pellavio.casamea.views.ErrorActivity;
import ro.pellavio.casamea.views.GrantPermActivity;
import ro.pellavio.casamea.views.InformativeDocumentsListActivity;
import ro.pellavio.casamea.views.InformativeDocumentsListActivity_MembersInjector;
import ro.pellavio.casamea.views.LoanDetailsActivity;
import ro.pellavio.casamea.views.LoginActivity;
import ro.pellavio.casamea.views.MainActivity;
import ro.pellavio.casamea.views.MainActivity_MembersInjector;
import ro.pellavio.casamea.views.StageInfoActivity;
import ro.pellavio.casamea.views.UnknownDocumentsListActivity;
import ro.pellavio.casamea.views.UnknownDocumentsListActivity_MembersInjector;
import ro.pellavio.casamea.views.base.BaseActivity_MembersInjector;
import ro.pellavio.casamea.views.base.BaseFragment_MembersInjector;
import ro.pellavio.casamea.views.base.BaseIntentActivity_MembersInjector;
import ro.pellavio.casamea.views.chat.ChatFragment;
import ro.pellavio.casamea.views.chat.ChatSearchPreviewActivity;
import ro.pellavio.casamea.views.chat.ChatSearchResultsActivity;
import ro.pellavio.casamea.views.collaborators.AddCollaboratorFragment;
import ro.pellavio.casamea.views.collaborators.CollabDashboardActivity;
import ro.pellavio.casamea.views.collaborators.CollabTutorialActivity;
import ro.pellavio.casamea.views.collaborators.CollaboratorArchivedLoansActivity;
import ro.pellavio.casamea.views.collaborators.AddAddressFragment;
import ro.pellavio.casamea.views.collaborators.CollaboratorsFragment;
import ro.pellavio.casamea.views.collaborators.DeleteCollaboratorActivity;
import ro.pellavio.casamea.views.collaborators.EditCollabDataActivity;
import ro.pellavio.casamea.views.collaborators.EditCollabDataActivity_MembersInjector;
import ro.pellavio.casamea.views.collaborators.ViewCollaboratorActivity;
import ro.pellavio.casamea.views.collaborators.ViewInviteActivity;
import ro.pellavio.casamea.views.collaborators.ViewInviteActivity_MembersInjector;
import ro.pellavio.casamea.views.dashboard.DashboardFragment;
import ro.pellavio.casamea.views.dashboard.AllStagesFragment;
import ro.pellavio.casamea.views.dashboard.DashboardListFragment_MembersInjector;
import ro.pellavio.casamea.views.dashboard.CurrentStageFragment;
import ro.pellavio.casamea.views.notifications.NotificationsFragment;
import ro.pellavio.casamea.views.dashboard.StageActivity;
import ro.pellavio.casamea.views.dashboard.StageActivity_MembersInjector;
import ro.pellavio.casamea.views.dashboard.LoansFragment;
import ro.pellavio.casamea.views.dashboard.StagesFragment_MembersInjector;
import ro.pellavio.casamea.views.document.DocumentActivity;
import ro.pellavio.casamea.views.document.DocumentActivity_MembersInjector;
import ro.pellavio.casamea.views.document.DocumentCollabActivity;
import ro.pellavio.casamea.views.document.DocumentInfoActivity;
import ro.pellavio.casamea.views.document.DocumentInfoActivity_MembersInjector;
import ro.pellavio.casamea.views.document.PreviewDocumentActivity;
import ro.pellavio.casamea.views.dashboard.RefreshListFragment;
import ro.pellavio.casamea.views.scan.PreviewPageActivity;
import ro.pellavio.casamea.views.scan.ScanActivity;
import ro.pellavio.casamea.views.scan.ScanGalleryActivity;
import ro.pellavio.casamea.views.settings.CollabEditNameActivity;
import ro.pellavio.casamea.views.settings.CollabEditPhoneActivity;
import ro.pellavio.casamea.views.settings.CollabProfileActivity;
import ro.pellavio.casamea.views.settings.ContactActivity;
import ro.pellavio.casamea.views.settings.SettingsFragment;
import ro.pellavio.casamea.views.start.ChooseAccountActivity;
import ro.pellavio.casamea.views.start.OnBoardingFragment;
import ro.pellavio.casamea.views.start.StartActivity;
import ro.pellavio.casamea.views.start.TermsActivity;

/**
 * Every memoized provider lives in a field of one instance of this class. Two components built
 * from two Builders would therefore hold two separate sets of "single" objects, such as two HTTP
 * clients and two repositories.
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * Each Provider field wraps its factory in DoubleCheck. The first get builds the object, and
   * every later get on any thread returns that same instance for as long as this component exists.
   */
  private Provider<LoanHelper> loanHelperProvider;

  private Provider<Gson> gsonProvider;

  private Provider<CertificatePinner> certPinnerProvider;

  /**
   * Holds one of the three inputs to okHttpClientProvider. It is used only inside that factory,
   * not injected into any target directly.
   */
  private Provider<Interceptor> jwtInterceptorProvider;

  private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  /**
   * Built from the pinner and both interceptors. It reaches targets only through retrofitProvider,
   * and from there through the repository.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  /**
   * URL string from the UrlProvider module, passed to the Retrofit factory. chatHostProvider also
   * comes from that module but is a separate provider with a separate factory.
   */
  private Provider<String> documentApiUrlProvider;

  private Provider<Retrofit> retrofitProvider;

  /**
   * Holds the ApiRepository made from retrofitProvider. Every view model injector passes it as the
   * BaseViewModel repository, and injectLoanHelper passes it as well.
   */
  private Provider<ApiRepository> fileRepoProvider;

  private Provider<Application> applicationProvider;

  /**
   * Picasso is built with certPinnerProvider, the same pinner provider that feeds the main HTTP
   * client and the chat subcomponent's secure client. All three therefore share one
   * CertificatePinner instance.
   */
  private Provider<Picasso> picassoProvider;

  /**
   * Read only by ChatSubcomponentImpl, which hands it to the socket factory together with the
   * socket options.
   */
  private Provider<String> chatHostProvider;

  /**
   * Private, so a component comes only from Builder.build. By then build has filled in defaults or
   * thrown for any required module that was not set.
   */
  private AppComponentImpl(Builder builder) {
    this.initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Only creates provider wrappers; no factory runs here. A slow or failing module method
   * therefore surfaces on the first get inside some inject call, not while the component is being
   * built.
   */
  private void initialize(final Builder builder) {
    // LoanHelper depends on no other provider here. Its position in the order does not matter, but
    // the field must be set before any inject call reads it.
    this.loanHelperProvider = DoubleCheck.provider(ProvideLoanHelperFactory.create(builder.loanModule));
    this.gsonProvider = DoubleCheck.provider(ProvideGsonFactory.create(builder.api));
    this.certPinnerProvider = DoubleCheck.provider(ProvideCertPinnerFactory.create(builder.api));
    this.jwtInterceptorProvider = DoubleCheck.provider(ProvideJwtInterceptorFactory.create(builder.api));
    this.loggingInterceptorProvider = DoubleCheck.provider(ProvideLoggingInterceptorFactory.create(builder.api));
    // The other provider fields are passed as references at this moment. This line must stay after
    // the three assignments above it, or the factory would capture null instead of the pinner and
    // interceptor providers.
    this.okHttpClientProvider = DoubleCheck.provider(ProvideOkHttpClientFactory.create(builder.api, certPinnerProvider, jwtInterceptorProvider, loggingInterceptorProvider));
    // Must be assigned before the Retrofit line below, which captures this field, for the same
    // reason the client line needs its inputs first.
    this.documentApiUrlProvider = DoubleCheck.provider(ProvideApiUrlFactory.create(builder.configurationModule));
    // Retrofit combines three earlier providers: gsonProvider, okHttpClientProvider and
    // documentApiUrlProvider. The first get on this provider triggers the whole chain, from the
    // pinner through the interceptors and client, each built once.
    this.retrofitProvider = DoubleCheck.provider(ProvideRetrofitFactory.create(builder.api, gsonProvider, okHttpClientProvider, documentApiUrlProvider));
    // The repository sits at the end of the network chain. Calling fileRepoProvider.get() for the
    // first time can build Gson, the pinner, both interceptors, the client and Retrofit in one
    // call.
    this.fileRepoProvider = DoubleCheck.provider(ProvideRepositoryFactory.create(builder.repositoryModule, retrofitProvider));
    this.applicationProvider = DoubleCheck.provider(ProvideApplicationFactory.create(builder.appModule));
    // Reuses certPinnerProvider rather than a new pinner factory, so Picasso image requests and
    // API calls use one pinner instance.
    this.picassoProvider = DoubleCheck.provider(PicassoFactory.create(builder.picassoModule, certPinnerProvider));
    // Comes from the same configurationModule instance as the API URL but through a different
    // factory, so the socket host and the REST base URL are configured separately.
    this.chatHostProvider = DoubleCheck.provider(ProvideWebUrlFactory.create(builder.configurationModule));
  }

  /**
   * Adapters receive only the LoanHelper. Because of DoubleCheck, this is the same instance that
   * every view model and service gets from this component.
   */
  private ChatMessageAdapter injectChatMessageAdapter(ChatMessageAdapter instance) {
    ChatMessageAdapter_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    return instance;
  }

  private SearchResultsAdapter injectSearchResultsAdapter(SearchResultsAdapter instance) {
    SearchResultsAdapter_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    return instance;
  }

  /**
   * View model helpers first set the two fields handled by BaseViewModel's injector (LoanHelper,
   * then repository) and then the Application through the class's own injector. The same
   * three-step pattern repeats in the helpers below.
   */
  private ro.pellavio.casamea.viewmodel3.ChooseLoginViewModel injectChooseLoginViewModel(ro.pellavio.casamea.viewmodel3.ChooseLoginViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    ChooseLoginViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  private TermsViewModel injectTermsViewModel(
      TermsViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    TermsViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  private CollaboratorsViewModel injectCollaboratorsViewModel(CollaboratorsViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    CollaboratorsViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  /**
   * Like the other adapters, it only needs the shared LoanHelper, so building it never touches the
   * network chain.
   */
  private DashboardPagerAdapter injectDashboardPagerAdapter(DashboardPagerAdapter instance) {
    DashboardPagerAdapter_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    return instance;
  }

  private DeleteCollaboratorViewModel injectDeleteCollaboratorViewModel(
      DeleteCollaboratorViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    DeleteCollaboratorViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  private EditPersonalDataViewModel injectEditPersonalDataViewModel(EditPersonalDataViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    EditPersonalDataViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  private EditCollabViewModel injectEditCollabViewModel(EditCollabViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    EditCollabViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  /**
   * Serves BaseDocumentViewModel when it is passed with that static type. Subclasses passed
   * through their own overloads get their own helpers.
   */
  private BaseDocumentViewModel injectBaseDocumentViewModel(BaseDocumentViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    BaseDocumentViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  private LoansViewModel injectLoansViewModel(LoansViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    LoansViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  private DocumentAdapter injectDocumentAdapter(DocumentAdapter instance) {
    DocumentAdapter_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    return instance;
  }

  /**
   * Sets only the two base fields. InformativeDocsViewModel receives no Application from this
   * component, and neither do UnknownDocsViewModel, NoOpViewModel nor targets typed as plain
   * BaseViewModel.
   */
  private InformativeDocsViewModel injectInformativeDocsViewModel(
      InformativeDocsViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    return instance;
  }

  /**
   * Fills the repository of whatever LoanHelper the caller passes in. The instance held by
   * loanHelperProvider gets this field here only if that same object is passed to inject.
   */
  private LoanHelper injectLoanHelper(LoanHelper instance) {
    LoanHelper_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    return instance;
  }

  private LoanViewModel injectLoanViewModel(LoanViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    LoanViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  private OnboardingViewModel injectOnboardingViewModel(OnboardingViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    OnboardingViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  private LoginViewModel injectLoginViewModel(LoginViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    LoginViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  /**
   * The service gets only the LoanHelper. It does not receive the repository or Application,
   * unlike the view models.
   */
  private NotificationService injectNotificationService(NotificationService instance) {
    NotificationService_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    return instance;
  }

  /**
   * Only the base fields are set; there is no class-specific injector call for this type.
   */
  private NoOpViewModel injectNoOpViewModel(NoOpViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    return instance;
  }

  private PreviewPageViewModel injectPreviewPageViewModel(PreviewPageViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    PreviewPageViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  private SaveDocumentViewModel injectSaveDocumentViewModel(SaveDocumentViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    SaveDocumentViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  private ScanViewModel injectScanViewModel(ScanViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    ScanViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  private FetchStagesViewModel injectFetchStagesViewModel(FetchStagesViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    FetchStagesViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  /**
   * Named injectUploadViewModel, but the target type is BaseUploadViewModel, and the public
   * inject(BaseUploadViewModel) overload routes here.
   */
  private BaseUploadViewModel injectUploadViewModel(BaseUploadViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    BaseUploadViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  private FileAdapter injectFileAdapter(FileAdapter instance) {
    FileAdapter_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    return instance;
  }

  /**
   * Like injectInformativeDocsViewModel, this sets only the LoanHelper and repository; no
   * Application is injected.
   */
  private UnknownDocsViewModel injectUnknownDocsViewModel(UnknownDocsViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    return instance;
  }

  private ViewCollabViewModel injectViewCollabViewModel(ViewCollabViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    ViewCollabViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  private RespondInviteViewModel injectRespondInviteViewModel(RespondInviteViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    RespondInviteViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  /**
   * Overloads the helper above for a different class with the same simple name, in the viewmodel
   * package. Java picks between the two by the argument's static type.
   */
  private ro.pellavio.casamea.viewmodel.CollaboratorsViewModel injectCollaboratorsViewModel(ro.pellavio.casamea.viewmodel.CollaboratorsViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    ro.pellavio.casamea.viewmodel.CollaboratorsViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  /**
   * Second OnboardingViewModel helper, for the collaborator.viewmodel class. Its imported namesake
   * from viewmodel3 uses the helper above, and each calls its own class's injector for the
   * Application.
   */
  private ro.pellavio.casamea.collaborator.viewmodel.OnboardingViewModel injectOnboardingViewModel(ro.pellavio.casamea.collaborator.viewmodel.OnboardingViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    ro.pellavio.casamea.collaborator.viewmodel.OnboardingViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
    return instance;
  }

  /**
   * Reached only when the argument's static type is BaseViewModel. A subclass instance passed this
   * way gets the LoanHelper and repository but not fields handled by its own injector, such as the
   * Application.
   */
  private BaseViewModel injectBaseViewModel(BaseViewModel instance) {
    BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
    BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
    return instance;
  }

  /**
   * Each public inject overload forwards to its private helper. A target's injected fields are set
   * only when that overload is called, so screens must call inject before reading them.
   */
  @Override
  public void inject(FetchStagesViewModel fetchStagesViewModel) {
    injectFetchStagesViewModel(fetchStagesViewModel);
  }

  @Override
  public void inject(RespondInviteViewModel respondInviteViewModel) {
    injectRespondInviteViewModel(respondInviteViewModel);
  }

  @Override
  public void inject(ChatMessageAdapter chatMessageAdapter) {
    injectChatMessageAdapter(chatMessageAdapter);
  }

  /**
   * Together with the next overload, this shows why the argument's declared type matters. The
   * collaborator.viewmodel and viewmodel CollaboratorsViewModel classes reach different helpers
   * and different Application injectors.
   */
  @Override
  public void inject(CollaboratorsViewModel collaboratorsViewModel) {
    injectCollaboratorsViewModel(collaboratorsViewModel);
  }

  @Override
  public void inject(ro.pellavio.casamea.viewmodel.CollaboratorsViewModel collaboratorsViewModel) {
    injectCollaboratorsViewModel(collaboratorsViewModel);
  }

  /**
   * Each call builds a new ChatSubcomponentImpl with its own memoized secure client, socket
   * options, socket and ChatRepository. Code that wants one socket for the app must keep and reuse
   * the returned injector. A null chatApi throws a NullPointerException from Preconditions.
   */
  @Override
  public DataInjector createCollabComponent(SocketModule chatApi) {
    return new ChatSubcomponentImpl(chatApi);
  }

  /**
   * Forwards to a helper that sets only the base fields, since UnknownDocsViewModel gets no
   * Application here.
   */
  @Override
  public void inject(UnknownDocsViewModel unknownDocsViewModel) {
    injectUnknownDocsViewModel(unknownDocsViewModel);
  }

  @Override
  public void inject(FileAdapter fileAdapter) {
    injectFileAdapter(fileAdapter);
  }

  @Override
  public void inject(TermsViewModel termsViewModel) {
    injectTermsViewModel(termsViewModel);
  }

  @Override
  public void inject(BaseUploadViewModel uploadViewModel) {
    injectUploadViewModel(uploadViewModel);
  }

  @Override
  public void inject(ro.pellavio.casamea.collaborator.viewmodel.OnboardingViewModel onboardingViewModel) {
    injectOnboardingViewModel(onboardingViewModel);
  }

  @Override
  public void inject(ViewCollabViewModel viewCollabViewModel) {
    injectViewCollabViewModel(viewCollabViewModel);
  }

  @Override
  public void inject(LoansViewModel loansViewModel) {
    injectLoansViewModel(loansViewModel);
  }

  @Override
  public void inject(LoanViewModel loanViewModel) {
    injectLoanViewModel(loanViewModel);
  }

  /**
   * Injecting a LoanHelper needs fileRepoProvider. The first such call can therefore build the
   * full network chain.
   */
  @Override
  public void inject(LoanHelper loanHelper) {
    injectLoanHelper(loanHelper);
  }

  @Override
  public void inject(NotificationService notificationService) {
    injectNotificationService(notificationService);
  }

  @Override
  public void inject(SearchResultsAdapter searchResultsAdapter) {
    injectSearchResultsAdapter(searchResultsAdapter);
  }

  @Override
  public void inject(InformativeDocsViewModel informativeDocsViewModel) {
    injectInformativeDocsViewModel(informativeDocsViewModel);
  }

  @Override
  public void inject(OnboardingViewModel onboardingViewModel) {
    injectOnboardingViewModel(onboardingViewModel);
  }

  /**
   * Returns a new ActivitySubcomponentImpl whose BundleWrapper is memoized for that object only.
   * Two calls with different IntentExtrasProvider values give two independent wrappers.
   */
  @Override
  public DashboardListInjector createDashboardListInjector(IntentExtrasProvider intentExtras) {
    return new ActivitySubcomponentImpl(intentExtras);
  }

  @Override
  public void inject(DashboardPagerAdapter dashboardPagerAdapter) {
    injectDashboardPagerAdapter(dashboardPagerAdapter);
  }

  @Override
  public void inject(EditPersonalDataViewModel editPersonalDataViewModel) {
    injectEditPersonalDataViewModel(editPersonalDataViewModel);
  }

  @Override
  public void inject(NoOpViewModel noOpViewModel) {
    injectNoOpViewModel(noOpViewModel);
  }

  @Override
  public void inject(ro.pellavio.casamea.viewmodel3.ChooseLoginViewModel chooseLoginViewModel) {
    injectChooseLoginViewModel(chooseLoginViewModel);
  }

  /**
   * Both arguments must be non-null. The subcomponent checks intentExtras first, so if both are
   * null the exception comes from intentExtras.
   */
  @Override
  public MainInjector createScanSubcomponent(PermissionHelperFactory permissionFactory,
      IntentExtrasProvider intentExtras) {
    return new DashboardSubcomponentImpl(permissionFactory, intentExtras);
  }

  @Override
  public void inject(DeleteCollaboratorViewModel deleteCollaboratorViewModel) {
    injectDeleteCollaboratorViewModel(deleteCollaboratorViewModel);
  }

  @Override
  public void inject(DocumentAdapter documentAdapter) {
    injectDocumentAdapter(documentAdapter);
  }

  @Override
  public void inject(SaveDocumentViewModel saveDocumentViewModel) {
    injectSaveDocumentViewModel(saveDocumentViewModel);
  }

  @Override
  public void inject(EditCollabViewModel editCollabViewModel) {
    injectEditCollabViewModel(editCollabViewModel);
  }

  /**
   * Only the base fields; see injectBaseViewModel for what a subclass passed under this static
   * type does not receive.
   */
  @Override
  public void inject(BaseViewModel baseViewModel) {
    injectBaseViewModel(baseViewModel);
  }

  @Override
  public void inject(BaseDocumentViewModel baseDocumentViewModel) {
    injectBaseDocumentViewModel(baseDocumentViewModel);
  }

  @Override
  public void inject(ScanViewModel scanViewModel) {
    injectScanViewModel(scanViewModel);
  }

  @Override
  public void inject(LoginViewModel loginViewModel) {
    injectLoginViewModel(loginViewModel);
  }

  @Override
  public void inject(PreviewPageViewModel previewPageViewModel) {
    injectPreviewPageViewModel(previewPageViewModel);
  }

  /**
   * Each call creates its own DocumentInfoSubcomponentImpl and therefore its own PermissionHelper.
   * The Picasso it injects still comes from the outer, app-wide provider.
   */
  @Override
  public PermissionDocumentInjector createPermissionComponent(
      PermissionHelperFactory permissionFactory) {
    return new DocumentInfoSubcomponentImpl(permissionFactory);
  }

  // The following targets have no members to inject.
  @Override
  public void inject(ScanActivity scanActivity) {
  }

  @Override
  public void inject(CollabDashboardActivity collabDashboardActivity) {
  }

  @Override
  public void inject(NotificationsFragment notificationsFragment) {
  }

  @Override
  public void inject(SettingsFragment settingsFragment) {
  }

  @Override
  public void inject(CollabEditPhoneActivity collabEditPhoneActivity) {
  }

  @Override
  public void inject(StartActivity startActivity) {
  }

  @Override
  public void inject(TermsActivity termsActivity) {
  }

  @Override
  public void inject(ChatSearchResultsActivity chatSearchResultsActivity) {
  }

  @Override
  public void inject(CollaboratorArchivedLoansActivity collaboratorArchivedLoansActivity) {
  }

  @Override
  public void inject(ChooseAccountActivity chooseAccountActivity) {
  }

  @Override
  public void inject(PreviewPageActivity previewPageActivity) {
  }

  @Override
  public void inject(ChatSearchPreviewActivity chatSearchPreviewActivity) {
  }

  @Override
  public void inject(ViewCollaboratorActivity viewCollaboratorActivity) {
  }

  @Override
  public void inject(CollabProfileActivity collabProfileActivity) {
  }

  @Override
  public void inject(CollaboratorsFragment collaboratorsFragment) {
  }

  @Override
  public void inject(ContactActivity contactActivity) {
  }

  @Override
  public void inject(ErrorActivity errorActivity) {
  }

  @Override
  public void inject(AddAddressFragment collaboratorLoansFragment) {
  }

  @Override
  public void inject(OnBoardingFragment onboardingFragment) {
  }

  @Override
  public void inject(LoanDetailsActivity loanDetailsActivity) {
  }

  @Override
  public void inject(ScanGalleryActivity scanGalleryActivity) {
  }

  @Override
  public void inject(CollabEditNameActivity collabEditNameActivity) {
  }

  @Override
  public void inject(LoginActivity loginActivity) {
  }

  @Override
  public void inject(DeleteCollaboratorActivity deleteCollaboratorActivity) {
  }

  @Override
  public void inject(DashboardFragment homeFragment) {
  }

  @Override
  public void inject(AddCollaboratorFragment addCollaboratorFragment) {
  }

  @Override
  public void inject(StageInfoActivity stageInfoActivity) {
  }

  @Override
  public void inject(CollabTutorialActivity collabTutorialActivity) {
  }

  @Override
  public void inject(DocumentCollabActivity documentCollabActivity) {
  }

  @Override
  public void inject(ChatFragment chatFragment) {
  }

  /**
   * Per-screen injector for list fragments and for the main, stage, document and preview
   * activities. It memoizes one BundleWrapper built from the given IntentExtrasProvider and one
   * PermissionHelper built from the given factory, and both live as long as this object.
   */
  private final class DashboardSubcomponentImpl implements MainInjector {
    private IntentExtrasProvider intentApiModule;

    private PermissionHelperFactory permissionModule;

    private Provider<BundleWrapper> proxyParcelProvider;

    private Provider<PermissionHelper> permissionManagerProvider;

    /**
     * Reached only through createScanSubcomponent, which passes the factory first and the extras
     * provider second, matching this parameter order.
     */
    private DashboardSubcomponentImpl(PermissionHelperFactory permissionFactory,
        IntentExtrasProvider intentExtras) {
      this.initialize(permissionFactory, intentExtras);
    }

    private void initialize(final PermissionHelperFactory permissionFactory,
        final IntentExtrasProvider intentExtras) {
      // Runs before the factory sees the module, so a null extras provider fails here instead of
      // later on a get.
      Preconditions.checkNotNull(intentExtras);
      // The assignment inside the call stores the checked module in intentApiModule and passes the
      // same reference to ProvideSessionFactory in one expression.
      this.proxyParcelProvider = DoubleCheck.provider(ProvideSessionFactory.create(this.intentApiModule = intentExtras));
      Preconditions.checkNotNull(permissionFactory);
      this.permissionModule = permissionFactory;
      // The PermissionHelper factory gets the module object itself, not a provider. Each
      // subcomponent builds its own helper from its own module.
      this.permissionManagerProvider = DoubleCheck.provider(ProvideHelperFactory.create(permissionFactory));
    }

    /**
     * Fragments get both the BundleWrapper and the PermissionHelper through BaseFragment's
     * injector, the same pair injectCurrentStageFragment sets.
     */
    private RefreshListFragment injectRefreshListFragment(RefreshListFragment instance) {
      BaseFragment_MembersInjector.injectProxyParcel(instance, proxyParcelProvider.get());
      BaseFragment_MembersInjector.injectPermissionManager(instance, permissionManagerProvider.get());
      return instance;
    }

    /**
     * The document, main and stage activities take only the BundleWrapper, each through its own
     * class's injector. The PermissionHelper is built for them only if some other target in this
     * subcomponent asks for it.
     */
    private DocumentActivity injectDocumentActivity(DocumentActivity instance) {
      DocumentActivity_MembersInjector.injectProxyParcel(instance, proxyParcelProvider.get());
      return instance;
    }

    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectProxyParcel(instance, proxyParcelProvider.get());
      return instance;
    }

    /**
     * Uses two base-class injectors: BaseActivity sets the PermissionHelper first, then
     * BaseIntentActivity sets the BundleWrapper. Both values come from this subcomponent's
     * memoized providers.
     */
    private PreviewDocumentActivity injectPreviewDocumentActivity(PreviewDocumentActivity instance) {
      BaseActivity_MembersInjector.injectPermissionManager(instance, permissionManagerProvider.get());
      BaseIntentActivity_MembersInjector.injectProxyParcel(instance, proxyParcelProvider.get());
      return instance;
    }

    private StageActivity injectStageActivity(StageActivity instance) {
      StageActivity_MembersInjector.injectProxyParcel(instance, proxyParcelProvider.get());
      return instance;
    }

    private CurrentStageFragment injectCurrentStageFragment(CurrentStageFragment instance) {
      BaseFragment_MembersInjector.injectProxyParcel(instance, proxyParcelProvider.get());
      BaseFragment_MembersInjector.injectPermissionManager(instance, permissionManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(CurrentStageFragment currentStageFragment) {
      injectCurrentStageFragment(currentStageFragment);
    }

    @Override
    public void inject(RefreshListFragment refreshListFragment) {
      injectRefreshListFragment(refreshListFragment);
    }

    @Override
    public void inject(StageActivity activity) {
      injectStageActivity(activity);
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    @Override
    public void inject(PreviewDocumentActivity activity) {
      injectPreviewDocumentActivity(activity);
    }

    @Override
    public void inject(DocumentActivity activity) {
      injectDocumentActivity(activity);
    }
  }

  /**
   * Chat scope. It builds a pinned OkHttp client for the socket, socket.io options from that
   * client, the socket from those options and the outer chat host, and finally a ChatRepository.
   * It then injects that repository into chat-related view models along with the outer singletons.
   */
  private final class ChatSubcomponentImpl implements DataInjector {
    private SocketModule chatApi;

    private Provider<io.socket.client.IO.Options> chatConfigProvider;

    private Provider<ChatRepository> chatRepoProvider;

    private Provider<io.socket.client.Socket> socketProvider;

    private Provider<OkHttpClient> webSocketSslProvider;

    private ChatSubcomponentImpl(SocketModule chatApi) {
      this.initialize(chatApi);
    }

    /**
     * Inner class, so it reads the outer certPinnerProvider, chatHostProvider, retrofitProvider,
     * gsonProvider and others directly. Chat therefore shares the outer component's pinner,
     * Retrofit and Gson instances.
     */
    private void initialize(final SocketModule chatApi) {
      Preconditions.checkNotNull(chatApi);
      this.chatApi = chatApi;
      // The secure client is a separate OkHttpClient from the outer okHttpClientProvider. It is
      // built by the socket module and shares only the pinner.
      this.webSocketSslProvider = DoubleCheck.provider(ProvideSecureOkHttpClientFactory.create(chatApi, certPinnerProvider));
      // Each line in this block captures the field assigned on the line before. The order secure
      // client, options, socket, repository is required, or a factory would receive null.
      this.chatConfigProvider = DoubleCheck.provider(ProvideSocketOptionsFactory.create(chatApi, webSocketSslProvider));
      this.socketProvider = DoubleCheck.provider(ProvideSocketFactory.create(chatApi, chatHostProvider, chatConfigProvider));
      // The repository takes the socket plus the app-wide Retrofit and Gson. Its first get can
      // start the outer network chain as well as the socket chain.
      this.chatRepoProvider = DoubleCheck.provider(ProvideRemoteServiceFactory.create(chatApi, socketProvider, retrofitProvider, gsonProvider));
    }

    /**
     * Sets the base fields first, then the chat repository that belongs to this subcomponent, so
     * view models injected by different chat subcomponents get different repositories.
     */
    private ro.pellavio.casamea.viewmodel2.BaseChatViewModel injectBaseChatViewModel(ro.pellavio.casamea.viewmodel2.BaseChatViewModel instance) {
      BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
      BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
      BaseChatViewModel_MembersInjector.injectChatRepository(instance, chatRepoProvider.get());
      return instance;
    }

    private ChatSearchViewModel injectChatSearchViewModel(ChatSearchViewModel instance) {
      BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
      BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
      ChatSearchViewModel_MembersInjector.injectChatRepository(instance, chatRepoProvider.get());
      return instance;
    }

    /**
     * The only chat target that gets four fields: both base fields, this subcomponent's
     * ChatRepository, and the outer Application.
     */
    private MainViewModel injectMainViewModel(MainViewModel instance) {
      BaseViewModel_MembersInjector.injectLoanHelper(instance, loanHelperProvider.get());
      BaseViewModel_MembersInjector.injectRepository(instance, fileRepoProvider.get());
      MainViewModel_MembersInjector.injectChatRepository(instance, chatRepoProvider.get());
      MainViewModel_MembersInjector.injectApp(instance, applicationProvider.get());
      return instance;
    }

    @Override
    public void inject(ro.pellavio.casamea.viewmodel2.BaseChatViewModel baseChatViewModel) {
      injectBaseChatViewModel(baseChatViewModel);
    }

    @Override
    public void inject(MainViewModel mainViewModel) {
      injectMainViewModel(mainViewModel);
    }

    @Override
    public void inject(ChatSearchViewModel chatSearchViewModel) {
      injectChatSearchViewModel(chatSearchViewModel);
    }
  }

  /**
   * Permission scope for document info and permission screens. It memoizes its own
   * PermissionHelper and takes Picasso from the outer component.
   */
  private final class DocumentInfoSubcomponentImpl implements PermissionDocumentInjector {
    private PermissionHelperFactory permissionModule;

    private Provider<PermissionHelper> permissionManagerProvider;

    private DocumentInfoSubcomponentImpl(PermissionHelperFactory permissionFactory) {
      this.initialize(permissionFactory);
    }

    /**
     * A null factory throws here, before any provider is created, so a half-built subcomponent is
     * never returned.
     */
    private void initialize(final PermissionHelperFactory permissionFactory) {
      Preconditions.checkNotNull(permissionFactory);
      this.permissionModule = permissionFactory;
      this.permissionManagerProvider = DoubleCheck.provider(ProvideHelperFactory.create(permissionFactory));
    }

    /**
     * The PermissionHelper is set through BaseActivity's injector first, then Picasso through the
     * activity's own injector. The first Picasso get also builds the outer certificate pinner if
     * it does not exist yet.
     */
    private DocumentInfoActivity injectDocumentInfoActivity(DocumentInfoActivity instance) {
      BaseActivity_MembersInjector.injectPermissionManager(instance, permissionManagerProvider.get());
      DocumentInfoActivity_MembersInjector.injectPicasso(instance, picassoProvider.get());
      return instance;
    }

    /**
     * Gets only the PermissionHelper, so injecting it never touches Picasso or the network chain.
     */
    private GrantPermActivity injectGrantPermActivity(GrantPermActivity instance) {
      BaseActivity_MembersInjector.injectPermissionManager(instance, permissionManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(GrantPermActivity grantPermActivity) {
      injectGrantPermActivity(grantPermActivity);
    }

    @Override
    public void inject(DocumentInfoActivity documentInfoActivity) {
      injectDocumentInfoActivity(documentInfoActivity);
    }
  }

  /**
   * Lightest subcomponent: it holds only a BundleWrapper built from the given IntentExtrasProvider
   * and injects it into list fragments and activities.
   */
  private final class ActivitySubcomponentImpl implements DashboardListInjector {
    private IntentExtrasProvider intentApiModule;

    private Provider<BundleWrapper> proxyParcelProvider;

    private ActivitySubcomponentImpl(IntentExtrasProvider intentExtras) {
      initialize(intentExtras);
    }

    /**
     * Same pattern as DashboardSubcomponentImpl: check the module for null, store it, and wrap
     * ProvideSessionFactory in DoubleCheck. This subcomponent has no PermissionHelper.
     */
    private void initialize(final IntentExtrasProvider intentExtras) {
      Preconditions.checkNotNull(intentExtras);
      this.proxyParcelProvider = DoubleCheck.provider(ProvideSessionFactory.create(this.intentApiModule = intentExtras));
    }

    /**
     * Each target type sets its proxyParcel field through a different injector class
     * (DashboardListFragment, StagesFragment or the activity's own), but all of them get this
     * subcomponent's single BundleWrapper.
     */
    private AllStagesFragment injectAllStagesFragment(AllStagesFragment instance) {
      DashboardListFragment_MembersInjector.injectProxyParcel(instance, proxyParcelProvider.get());
      return instance;
    }

    private EditCollabDataActivity injectEditCollabDataActivity(EditCollabDataActivity instance) {
      EditCollabDataActivity_MembersInjector.injectProxyParcel(instance, proxyParcelProvider.get());
      return instance;
    }

    private InformativeDocumentsListActivity injectInformativeDocumentsListActivity(
        InformativeDocumentsListActivity instance) {
      InformativeDocumentsListActivity_MembersInjector.injectProxyParcel(instance, proxyParcelProvider.get());
      return instance;
    }

    /**
     * LoansFragment is filled by StagesFragment_MembersInjector, not a LoansFragment injector. Any
     * change to where that field is declared must keep the two in line.
     */
    private LoansFragment injectLoansFragment(LoansFragment instance) {
      StagesFragment_MembersInjector.injectProxyParcel(instance, proxyParcelProvider.get());
      return instance;
    }

    private UnknownDocumentsListActivity injectUnknownDocumentsListActivity(
        UnknownDocumentsListActivity instance) {
      UnknownDocumentsListActivity_MembersInjector.injectProxyParcel(instance, proxyParcelProvider.get());
      return instance;
    }

    private ViewInviteActivity injectViewInviteActivity(ViewInviteActivity instance) {
      ViewInviteActivity_MembersInjector.injectProxyParcel(instance, proxyParcelProvider.get());
      return instance;
    }

    @Override
    public void inject(ViewInviteActivity activity) {
      injectViewInviteActivity(activity);
    }

    @Override
    public void inject(AllStagesFragment allStagesFragment) {
      injectAllStagesFragment(allStagesFragment);
    }

    @Override
    public void inject(UnknownDocumentsListActivity unknownDocumentsListActivity) {
      injectUnknownDocumentsListActivity(unknownDocumentsListActivity);
    }

    @Override
    public void inject(LoansFragment loansFragment) {
      injectLoansFragment(loansFragment);
    }

    @Override
    public void inject(EditCollabDataActivity editCollabDataActivity) {
      injectEditCollabDataActivity(editCollabDataActivity);
    }

    @Override
    public void inject(InformativeDocumentsListActivity informativeDocumentsListActivity) {
      injectInformativeDocumentsListActivity(informativeDocumentsListActivity);
    }
  }

  /**
   * Collects the modules for one component. Only api, appModule and picassoModule have setters,
   * and each setter rejects null at once with a NullPointerException from Preconditions.
   */
  public static final class Builder {
    private ApiConfig api;

    private AppModule appModule;

    /**
     * loanModule, configurationModule and repositoryModule have no setter in this Builder, so
     * build always supplies new default instances for them.
     */
    private UrlProvider configurationModule;

    private HelperModule loanModule;

    private PicassoProvider picassoModule;

    private RetrofitModule repositoryModule;

    private Builder() {
    }

    /**
     * Optional: if it is never called, build creates a new ApiConfig.
     */
    public Builder api(ApiConfig api) {
      Preconditions.checkNotNull(api);
      this.api = api;
      return this;
    }

    /**
     * Required: build throws if this was never set. Calling it with null fails here instead.
     */
    public Builder appModule(AppModule appModule) {
      Preconditions.checkNotNull(appModule);
      this.appModule = appModule;
      return this;
    }

    /**
     * Worked case: builder().appModule(a).build() with no Picasso module creates default
     * HelperModule, ApiConfig, UrlProvider and RetrofitModule, passes the appModule check, and
     * then throws IllegalStateException with the message
     * "ro.pellavio.casamea.bootstrap.PicassoProvider must be set".
     */
    public AppComponent build() {
      // The four defaults are filled in before the required checks. A failed build has still
      // replaced the nulls on this Builder, and a later build reuses those instances.
      if (loanModule == null) {
        this.loanModule = new HelperModule();
      }
      if (api == null) {
        this.api = new ApiConfig();
      }
      if (configurationModule == null) {
        this.configurationModule = new UrlProvider();
      }
      if (repositoryModule == null) {
        this.repositoryModule = new RetrofitModule();
      }
      // The Application provider and Picasso provider have no default module, because their
      // modules cannot be made with a no-argument constructor here. Their absence is an error, not
      // a fallback.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (picassoModule == null) {
        throw new IllegalStateException(PicassoProvider.class.getCanonicalName() + " must be set");
      }
      // The Builder itself is passed so initialize can read its module fields. The Builder is not
      // stored, so later setter calls do not affect a component that is already built.
      return new AppComponentImpl(this);
    }

    /**
     * Required like appModule. Its value reaches only picassoProvider, which pairs it with the
     * shared certificate pinner.
     */
    public Builder picassoModule(PicassoProvider picassoModule) {
      Preconditions.checkNotNull(picassoModule);
      this.picassoModule = picassoModule;
      return this;
    }
  }
}
