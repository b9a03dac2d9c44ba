/*
 * One onboarding page as three ints, where only the title may be null.
 */
package ro.pellavio.casamea.models

data class OnboardingScreen(
        val title: Int? = null,
        val description: Int,
        val imageId: Int
)
