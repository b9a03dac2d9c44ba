/*
 * Child injector from AppComponent.createCollabComponent that fills the chat view models and
 * MainViewModel.
 */
package ro.pellavio.casamea.di

import ro.pellavio.casamea.viewmodel.MainViewModel
import ro.pellavio.casamea.j.chat.ChatSearchViewModel
import ro.pellavio.casamea.viewmodel2.BaseChatViewModel

interface DataInjector {
    fun inject(view: BaseChatViewModel)
    fun inject(view: MainViewModel)
    fun inject(view: ChatSearchViewModel)
}
