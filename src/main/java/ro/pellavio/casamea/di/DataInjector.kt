package ro.pellavio.casamea.di

import ro.pellavio.casamea.viewmodel.ChatViewModel
import ro.pellavio.casamea.j.chat.ChatSearchViewModel
import ro.pellavio.casamea.viewmodel2.SocketViewModel

/**
 * Child injector from AppComponent.createCollabComponent, which needs a SocketModule.
 */
interface DataInjector {
    fun inject(view: SocketViewModel)
    fun inject(view: ChatViewModel)
    fun inject(view: ChatSearchViewModel)
}
