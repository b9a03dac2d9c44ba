/*
 * Sets up process-wide state at startup: loads a native library, builds the dependency graph,
 * installs the app's fonts and runs startup initialization. The graph is published through the
 * companion object and can be rebuilt later by calling initGraph with a token.
 */
package ro.pellavio.casamea

import android.app.Application
import lib.fonts.typeface.TypefaceConfig
import lib.startup.core.setup.StartupInitializer
import ro.pellavio.casamea.bootstrap.ApiConfig
import ro.pellavio.casamea.bootstrap.AppModule
import ro.pellavio.casamea.bootstrap.PicassoProvider
import ro.pellavio.casamea.di.AppComponent
import ro.pellavio.casamea.di.AppComponentImpl
import ro.pellavio.casamea.views.base.BaseNotificationActivity

class App : Application() {

	var currentActivity: BaseNotificationActivity<*>? = null


	var token: String? = null
		private set

	override fun onCreate() {
		super.onCreate()

		try {
			// A missing native library is caught, so startup continues without it.
			System.loadLibrary("opencv_java3")
		} catch(e: UnsatisfiedLinkError) {
			e.stackTrace
		}

		instance = this
		initGraph()
		initFonts()
		StartupInitializer.initialize(applicationContext)
	}

	private fun initFonts() {
		val builder = TypefaceConfig.builder(applicationContext)
		builder.regular("fonts/OpenSans-Regular.ttf")
		builder.bold("fonts/OpenSans-Bold.ttf")
		builder.boldItalic("fonts/OpenSans-BoldItalic.ttf")
		builder.italic("fonts/OpenSans-Italic.ttf")
		builder.light("fonts/OpenSans-Light.ttf")
		builder.semibold("fonts/OpenSans-Semibold.ttf")
		builder.install()
	}

	/**
	 * Replaces the static graph wholesale; onCreate calls this with no argument, so the first
	 * graph is built with a null token.
	 */
	fun initGraph(token: String? = null) {
		this.token = token
		val builder = AppComponentImpl.builder()
		builder.appModule(AppModule(this))
		builder.api(ApiConfig(token))
		builder.picassoModule(PicassoProvider(token, applicationContext))
		graph = builder.build()
	}

	companion object {
		val TAG = "DocumentHeaven"
		lateinit var instance: App
			private set
		lateinit var graph: AppComponent
			private set

		/**
		 * Throws UninitializedPropertyAccessException if read before initGraph has run.
		 */
		fun requireGraph(): AppComponent {
			return graph
		}
	}
}
