package ro.pellavio.casamea.collaborator.viewmodel

/**
 * Name the collaborator tutorial screen uses for its view model.
 */
typealias CollabTutorialViewModel = OnboardingViewModel
