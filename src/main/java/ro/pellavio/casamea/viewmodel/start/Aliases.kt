package ro.pellavio.casamea.viewmodel.start

/**
 * Names the start screens use for their view models.
 */
typealias StartViewModel = ro.pellavio.casamea.viewmodel3.OnboardingViewModel
typealias ChooseLoginViewModel = ro.pellavio.casamea.viewmodel3.LoginViewModel
