package ro.pellavio.casamea.di

import ro.pellavio.casamea.adapters.ChatMessageAdapter
import ro.pellavio.casamea.adapters.DashboardPagerAdapter
import ro.pellavio.casamea.adapters.DocumentAdapter
import ro.pellavio.casamea.adapters.FileAdapter
import ro.pellavio.casamea.adapters.SearchResultsAdapter
import ro.pellavio.casamea.bootstrap.IntentExtrasProvider
import ro.pellavio.casamea.bootstrap.PermissionHelperFactory
import ro.pellavio.casamea.bootstrap.SocketModule
import ro.pellavio.casamea.collaborator.viewmodel.CollabDashboardViewModel
import ro.pellavio.casamea.collaborator.viewmodel.DeleteCollaboratorViewModel
import ro.pellavio.casamea.collaborator.viewmodel.EditCollabViewModel
import ro.pellavio.casamea.collaborator.viewmodel.RespondInviteViewModel
import ro.pellavio.casamea.collaborator.viewmodel.ViewCollabViewModel
import ro.pellavio.casamea.core.viewmodel.PreviewPageViewModel
import ro.pellavio.casamea.core.viewmodel.SaveDocumentViewModel
import ro.pellavio.casamea.core.viewmodel.ScanViewModel
import ro.pellavio.casamea.services.notification.NotificationService
import ro.pellavio.casamea.upload.viewmodel.UploadViewModel
import ro.pellavio.casamea.utils.LoanHelper
import ro.pellavio.casamea.viewmodel.EditPersonalDataViewModel
import ro.pellavio.casamea.viewmodel.FetchStagesViewModel
import ro.pellavio.casamea.viewmodel.InformativeDocsViewModel
import ro.pellavio.casamea.viewmodel.LoanViewModel
import ro.pellavio.casamea.viewmodel.LoansViewModel
import ro.pellavio.casamea.viewmodel.LoginViewModel
import ro.pellavio.casamea.viewmodel.UnknownDocsViewModel
import ro.pellavio.casamea.viewmodel2.BaseDocumentViewModel
import ro.pellavio.casamea.viewmodel2.BaseUploadViewModel
import ro.pellavio.casamea.viewmodel2.BaseViewModel
import ro.pellavio.casamea.viewmodel3.OnboardingViewModel
import ro.pellavio.casamea.viewmodel3.TermsViewModel
import ro.pellavio.casamea.views.ErrorActivity
import ro.pellavio.casamea.views.LoanDetailsActivity
import ro.pellavio.casamea.views.LoginActivity
import ro.pellavio.casamea.views.StageInfoActivity
import ro.pellavio.casamea.views.chat.ChatFragment
import ro.pellavio.casamea.views.chat.ChatSearchPreviewActivity
import ro.pellavio.casamea.views.chat.ChatSearchResultsActivity
import ro.pellavio.casamea.views.collaborators.AddAddressFragment
import ro.pellavio.casamea.views.collaborators.AddCollaboratorFragment
import ro.pellavio.casamea.views.collaborators.CollabDashboardActivity
import ro.pellavio.casamea.views.collaborators.CollabTutorialActivity
import ro.pellavio.casamea.views.collaborators.CollaboratorArchivedLoansActivity
import ro.pellavio.casamea.views.collaborators.CollaboratorsFragment
import ro.pellavio.casamea.views.collaborators.DeleteCollaboratorActivity
import ro.pellavio.casamea.views.collaborators.ViewCollaboratorActivity
import ro.pellavio.casamea.views.dashboard.DashboardFragment
import ro.pellavio.casamea.views.document.DocumentCollabActivity
import ro.pellavio.casamea.views.notifications.NotificationsFragment
import ro.pellavio.casamea.views.scan.PreviewPageActivity
import ro.pellavio.casamea.views.scan.ScanActivity
import ro.pellavio.casamea.views.scan.ScanGalleryActivity
import ro.pellavio.casamea.views.settings.CollabEditNameActivity
import ro.pellavio.casamea.views.settings.CollabEditPhoneActivity
import ro.pellavio.casamea.views.settings.CollabProfileActivity
import ro.pellavio.casamea.views.settings.ContactActivity
import ro.pellavio.casamea.views.settings.SettingsFragment
import ro.pellavio.casamea.views.start.ChooseAccountActivity
import ro.pellavio.casamea.views.start.OnBoardingFragment
import ro.pellavio.casamea.views.start.StartActivity
import ro.pellavio.casamea.views.start.TermsActivity

/**
 * Root injector. Each inject method fills the dependencies of the instance passed in. The
 * parameter type, not the method name, decides which class is filled, so many names here describe
 * something other than what they take. The create methods return child injectors that can only be
 * built with the given arguments.
 */
interface AppComponent {
    fun injectScanActivity(view: ScanActivity)

    fun injectCollabDashboardActivity(view: CollabDashboardActivity)
    fun injectCollabDashboardViewModel(view: CollabDashboardViewModel)

    /**
     * The socket and chat view models in DataInjector can only be filled through this child, so a
     * SocketModule must be at hand first.
     */
    fun createCollabComponent(apiModule: SocketModule): DataInjector
    fun injectLoanBinder(view: ChatMessageAdapter)
    /**
     * Fully qualified because ro.pellavio.casamea.viewmodel.CollaboratorsViewModel also exists and goes
     * through injectDocumentFetcher; the two are separate classes.
     */
    fun injectDocumentAction(view: ro.pellavio.casamea.collaborator.viewmodel.CollaboratorsViewModel)
    fun injectDashboardFragment(view: DashboardFragment)
    fun injectStageFormData(view: BaseDocumentViewModel)
    /**
     * Both arguments are needed for MainInjector. DashboardListInjector takes only the extras
     * provider and PermissionDocumentInjector only the permission factory.
     */
    fun createScanSubcomponent(
        permissionHelperFactory: PermissionHelperFactory,
        intentExtras: IntentExtrasProvider
    ): MainInjector

    fun createPermissionComponent(permBind: PermissionHelperFactory): PermissionDocumentInjector

    fun injectSettingsFragment(view: SettingsFragment)
    fun injectAccountData(view: UnknownDocsViewModel)
    fun injectRepository(view: FileAdapter)

    /**
     * Takes the collaborator OnboardingViewModel; the imported viewmodel3 OnboardingViewModel goes
     * through injectCollabSettingsModel instead.
     */
    fun injectDocumentAdapter(view: ro.pellavio.casamea.collaborator.viewmodel.OnboardingViewModel)
    fun injectCollabAdapter(view: TermsViewModel)
    fun injectCollabEditPhoneActivity(view: CollabEditPhoneActivity)
    fun injectStageAdapter(view: BaseUploadViewModel)
    fun injectStartActivity(view: StartActivity)
    fun inject(view: ViewCollabViewModel)
    fun injectTermsActivity(view: TermsActivity)
    fun injectChatSearchResultsActivity(view: ChatSearchResultsActivity)
    fun injectCollaboratorArchivedLoansActivity(view: CollaboratorArchivedLoansActivity)
    fun injectLoanModel(view: FetchStagesViewModel)
    fun injectChooseAccountActivity(view: ChooseAccountActivity)
    fun injectNavigator(view: LoanViewModel)
    fun injectEventType(view: LoanHelper)
    fun inject(view: NotificationService)
    fun injectSessionStore(view: SearchResultsAdapter)
    fun injectPreviewPageActivity(view: PreviewPageActivity)
    fun injectChatSearchPreviewActivity(view: ChatSearchPreviewActivity)
    fun injectLoanRepository(view: InformativeDocsViewModel)
    fun injectOfflineCache(view: LoansViewModel)

    fun createDashboardListInjector(intentParams: IntentExtrasProvider): DashboardListInjector
    fun injectViewCollaboratorActivity(view: ViewCollaboratorActivity)

    fun injectCollabProfileActivity(view: CollabProfileActivity)
    fun injectCollabFragment(view: AddAddressFragment)
    fun injectPreferences(view: DashboardPagerAdapter)
    fun injectDocumentFetcher(view: ro.pellavio.casamea.viewmodel.CollaboratorsViewModel)
    fun injectUploadTask(view: UploadViewModel)
    /**
     * The viewmodel3 LoginViewModel; the imported ro.pellavio.casamea.viewmodel.LoginViewModel is
     * filled by injectUserSession.
     */
    fun injectCollabHelper(view: ro.pellavio.casamea.viewmodel3.LoginViewModel)
    fun injectContactActivity(view: ContactActivity)
    fun injectDocumentCache(view: RespondInviteViewModel)
    fun injectStorageModule(view: DocumentAdapter)
    fun injectErrorActivity(view: ErrorActivity)
    fun injectCollabDetailsView(view: CollaboratorsFragment)
    fun injectCollabPolicy(view: SaveDocumentViewModel)
    fun injectStartFragment(view: OnBoardingFragment)
    fun injectLoanDetailsActivity(view: LoanDetailsActivity)
    fun injectScanGalleryActivity(view: ScanGalleryActivity)
    fun injectDocumentFilter(view: EditCollabViewModel)
    fun injectStageFilter(view: BaseViewModel)
    fun injectCollabEditNameActivity(view: CollabEditNameActivity)
    fun injectLoginActivity(view: LoginActivity)
    fun injectCollabValidator(view: EditPersonalDataViewModel)
    fun injectDeleteCollaboratorActivity(view: DeleteCollaboratorActivity)
    fun injectCollabSyncer(view: ScanViewModel)
    fun injectDialogFragment(view: NotificationsFragment)
    fun injectUserSession(view: LoginViewModel)

    fun injectCollabObserver(view: PreviewPageViewModel)
    fun injectCollabListFragment(view: AddCollaboratorFragment)
    fun injectStageInfoActivity(view: StageInfoActivity)

    fun injectCollabTutorialActivity(view: CollabTutorialActivity)
    fun injectDocumentCollabActivity(view: DocumentCollabActivity)
    fun injectChatFragment(view: ChatFragment)

    fun injectCollabSettingsModel(view: OnboardingViewModel)

    // Every class that fills itself calls inject(this); the overload for its own type is picked.
    fun inject(view: ScanActivity)
    fun inject(view: CollabDashboardActivity)
    fun inject(view: ChatMessageAdapter)
    fun inject(view: ro.pellavio.casamea.collaborator.viewmodel.CollaboratorsViewModel)
    fun inject(view: DashboardFragment)
    fun inject(view: BaseDocumentViewModel)
    fun inject(view: SettingsFragment)
    fun inject(view: UnknownDocsViewModel)
    fun inject(view: FileAdapter)
    fun inject(view: ro.pellavio.casamea.collaborator.viewmodel.OnboardingViewModel)
    fun inject(view: TermsViewModel)
    fun inject(view: CollabEditPhoneActivity)
    fun inject(view: BaseUploadViewModel)
    fun inject(view: StartActivity)
    fun inject(view: TermsActivity)
    fun inject(view: ChatSearchResultsActivity)
    fun inject(view: CollaboratorArchivedLoansActivity)
    fun inject(view: FetchStagesViewModel)
    fun inject(view: ChooseAccountActivity)
    fun inject(view: LoanViewModel)
    fun inject(view: LoanHelper)
    fun inject(view: SearchResultsAdapter)
    fun inject(view: PreviewPageActivity)
    fun inject(view: ChatSearchPreviewActivity)
    fun inject(view: InformativeDocsViewModel)
    fun inject(view: LoansViewModel)
    fun inject(view: ViewCollaboratorActivity)
    fun inject(view: CollabProfileActivity)
    fun inject(view: AddAddressFragment)
    fun inject(view: DashboardPagerAdapter)
    fun inject(view: ro.pellavio.casamea.viewmodel.CollaboratorsViewModel)
    fun inject(view: ro.pellavio.casamea.viewmodel3.LoginViewModel)
    fun inject(view: ContactActivity)
    fun inject(view: RespondInviteViewModel)
    fun inject(view: DocumentAdapter)
    fun inject(view: ErrorActivity)
    fun inject(view: CollaboratorsFragment)
    fun inject(view: SaveDocumentViewModel)
    fun inject(view: OnBoardingFragment)
    fun inject(view: LoanDetailsActivity)
    fun inject(view: ScanGalleryActivity)
    fun inject(view: EditCollabViewModel)
    fun inject(view: BaseViewModel)
    fun inject(view: CollabEditNameActivity)
    fun inject(view: LoginActivity)
    fun inject(view: EditPersonalDataViewModel)
    fun inject(view: DeleteCollaboratorActivity)
    fun inject(view: ScanViewModel)
    fun inject(view: NotificationsFragment)
    fun inject(view: LoginViewModel)
    fun inject(view: PreviewPageViewModel)
    fun inject(view: AddCollaboratorFragment)
    fun inject(view: StageInfoActivity)
    fun inject(view: CollabTutorialActivity)
    fun inject(view: DocumentCollabActivity)
    fun inject(view: ChatFragment)
    fun inject(view: OnboardingViewModel)
    fun inject(view: DeleteCollaboratorViewModel)
    fun inject(view: ro.pellavio.casamea.viewmodel.NoOpViewModel)

    fun getChatComponent(chatApi: SocketModule): DataInjector
    fun activitySubcomponent(intentExtras: IntentExtrasProvider): DashboardListInjector
}
