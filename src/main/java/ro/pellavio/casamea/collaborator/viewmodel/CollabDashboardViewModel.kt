package ro.pellavio.casamea.collaborator.viewmodel

/**
 * The collaborator dashboard shares the main screen's view model.
 */
typealias CollabDashboardViewModel = ro.pellavio.casamea.viewmodel.ChatViewModel
