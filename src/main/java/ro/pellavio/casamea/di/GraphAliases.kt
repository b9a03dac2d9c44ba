package ro.pellavio.casamea.di

import ro.pellavio.casamea.bootstrap.IntentExtrasProvider
import ro.pellavio.casamea.bootstrap.PermissionHelperFactory
import ro.pellavio.casamea.bootstrap.SocketModule

/*
 * The child injectors under the names screens and view models ask for them by. Each one is the
 * AppComponent factory method that takes the same arguments.
 */

fun AppComponent.plus(chatApi: SocketModule): DataInjector = createCollabComponent(chatApi)

fun AppComponent.chatComponent(chatApi: SocketModule): DataInjector = createCollabComponent(chatApi)

fun AppComponent.plus(intentExtras: IntentExtrasProvider): DashboardListInjector = createDashboardListInjector(intentExtras)

fun AppComponent.createLoanComponent(intentExtras: IntentExtrasProvider): DashboardListInjector =
    createDashboardListInjector(intentExtras)

fun AppComponent.plus(permissionFactory: PermissionHelperFactory): PermissionDocumentInjector =
    createPermissionComponent(permissionFactory)

fun AppComponent.addModule(permissionFactory: PermissionHelperFactory): PermissionDocumentInjector =
    createPermissionComponent(permissionFactory)

fun AppComponent.provide(permissionFactory: PermissionHelperFactory, intentExtras: IntentExtrasProvider): MainInjector =
    createScanSubcomponent(permissionFactory, intentExtras)

fun AppComponent.addModules(permissionFactory: PermissionHelperFactory, intentExtras: IntentExtrasProvider): MainInjector =
    createScanSubcomponent(permissionFactory, intentExtras)
