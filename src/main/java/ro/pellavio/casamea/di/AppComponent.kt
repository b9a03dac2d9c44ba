/*
 * Declares the root dependency-injection graph as one interface. Screens, adapters, view models, a
 * service and a helper each get an inject overload that fills their fields. Four factory methods
 * hand out child injectors for classes that need extra runtime inputs. A caller passes itself to
 * inject, and Kotlin picks the overload at compile time from the argument's static type. For a
 * child injector, a caller first passes a SocketModule, PermissionHelperFactory or
 * IntentExtrasProvider to the matching create method, then calls inject on the DataInjector,
 * MainInjector, PermissionDocumentInjector or DashboardListInjector it gets back.
 */
package ro.pellavio.casamea.di

import ro.pellavio.casamea.adapters.ChatMessageAdapter
import ro.pellavio.casamea.adapters.DashboardPagerAdapter
import ro.pellavio.casamea.adapters.DocumentAdapter
import ro.pellavio.casamea.adapters.FileAdapter
import ro.pellavio.casamea.adapters.SearchResultsAdapter
import ro.pellavio.casamea.bootstrap.IntentExtrasProvider
import ro.pellavio.casamea.bootstrap.PermissionHelperFactory
import ro.pellavio.casamea.bootstrap.SocketModule
import ro.pellavio.casamea.collaborator.viewmodel.DeleteCollaboratorViewModel
import ro.pellavio.casamea.collaborator.viewmodel.EditCollabViewModel
import ro.pellavio.casamea.collaborator.viewmodel.RespondInviteViewModel
import ro.pellavio.casamea.collaborator.viewmodel.ViewCollabViewModel
import ro.pellavio.casamea.core.viewmodel.PreviewPageViewModel
import ro.pellavio.casamea.core.viewmodel.SaveDocumentViewModel
import ro.pellavio.casamea.core.viewmodel.ScanViewModel
import ro.pellavio.casamea.services.notification.NotificationService
import ro.pellavio.casamea.utils.LoanHelper
import ro.pellavio.casamea.viewmodel.EditPersonalDataViewModel
import ro.pellavio.casamea.viewmodel.FetchStagesViewModel
import ro.pellavio.casamea.viewmodel.InformativeDocsViewModel
import ro.pellavio.casamea.viewmodel.LoanViewModel
import ro.pellavio.casamea.viewmodel.LoansViewModel
import ro.pellavio.casamea.viewmodel.LoginViewModel
import ro.pellavio.casamea.viewmodel.MainViewModel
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
 * Root injector. Each inject method fills the dependencies of the instance passed in; the
 * overload for its type is picked. The create methods return child injectors that can only be
 * built with the given arguments.
 */
interface AppComponent {
    /**
     * ScanActivity is filled from this root graph, while the stage and document screens go through
     * the MainInjector built by createScanSubcomponent.
     */
    fun inject(view: ScanActivity)

    fun inject(view: CollabDashboardActivity)

    /**
     * Builds the injector for the chat view models, ChatSearchViewModel and MainViewModel, so
     * those classes can only be filled once a SocketModule exists.
     */
    fun createCollabComponent(apiModule: SocketModule): DataInjector
    fun inject(view: ChatMessageAdapter)
    /**
     * Fully qualified because ro.pellavio.casamea.viewmodel.CollaboratorsViewModel also exists and goes
     * through its own inject overload; the two are separate classes.
     */
    fun inject(view: ro.pellavio.casamea.collaborator.viewmodel.CollaboratorsViewModel)
    fun inject(view: DashboardFragment)
    fun inject(view: BaseDocumentViewModel)
    /**
     * Both arguments go into the returned MainInjector, which fills MainActivity and the stage,
     * document and preview screens; none of those classes has an overload on this interface.
     */
    fun createScanSubcomponent(
        permissionHelperFactory: PermissionHelperFactory,
        intentExtras: IntentExtrasProvider
    ): MainInjector

    /**
     * Only GrantPermActivity and DocumentInfoActivity are filled through the returned injector,
     * and it needs nothing but a PermissionHelperFactory.
     */
    fun createPermissionComponent(permBind: PermissionHelperFactory): PermissionDocumentInjector

    fun inject(view: SettingsFragment)
    fun inject(view: UnknownDocsViewModel)
    fun inject(view: FileAdapter)

    /**
     * Takes the collaborator OnboardingViewModel; the imported viewmodel3 OnboardingViewModel goes
     * through its own inject overload instead.
     */
    fun inject(view: ro.pellavio.casamea.collaborator.viewmodel.OnboardingViewModel)
    fun inject(view: TermsViewModel)
    fun inject(view: CollabEditPhoneActivity)
    fun inject(view: BaseUploadViewModel)
    fun inject(view: StartActivity)
    fun inject(view: ViewCollabViewModel)
    fun inject(view: TermsActivity)
    fun inject(view: ChatSearchResultsActivity)
    fun inject(view: CollaboratorArchivedLoansActivity)
    fun inject(view: FetchStagesViewModel)
    fun inject(view: ChooseAccountActivity)
    fun inject(view: LoanViewModel)
    fun inject(view: LoanHelper)
    fun inject(view: NotificationService)
    fun inject(view: SearchResultsAdapter)
    fun inject(view: PreviewPageActivity)
    fun inject(view: ChatSearchPreviewActivity)
    fun inject(view: InformativeDocsViewModel)
    fun inject(view: LoansViewModel)

    /**
     * Returns the injector for the loans, stages, unknown and informative document lists, invite
     * view and collaborator edit screen, all built from this one IntentExtrasProvider.
     */
    fun createDashboardListInjector(intentParams: IntentExtrasProvider): DashboardListInjector
    fun inject(view: ViewCollaboratorActivity)

    fun inject(view: CollabProfileActivity)
    fun inject(view: AddAddressFragment)
    fun inject(view: DashboardPagerAdapter)
    /**
     * This is the viewmodel package CollaboratorsViewModel; its type differs from the collaborator
     * one above, so the two overloads never clash.
     */
    fun inject(view: ro.pellavio.casamea.viewmodel.CollaboratorsViewModel)
    /**
     * Named in full because ChooseLoginViewModel is not imported.
     */
    fun inject(view: ro.pellavio.casamea.viewmodel3.ChooseLoginViewModel)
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
    /**
     * Overloads for base classes such as BaseViewModel, BaseDocumentViewModel and
     * BaseUploadViewModel are chosen whenever the static argument type is that base. An example is
     * inject(this) written inside the base class, which picks this overload even if the runtime
     * object is a subclass with its own overload.
     */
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

    /**
     * This is the imported viewmodel3 OnboardingViewModel, distinct from the collaborator one
     * taken further up.
     */
    fun inject(view: OnboardingViewModel)
    fun inject(view: DeleteCollaboratorViewModel)
    /**
     * Fully qualified as NoOpViewModel is not among the imports.
     */
    fun inject(view: ro.pellavio.casamea.viewmodel.NoOpViewModel)
}
