package ro.pellavio.casamea.core

import ro.pellavio.casamea.viewmodel2.BaseViewModel

/**
 * Abstraction for providing a viewModel that holds data
 */
interface DataHolder<out T: BaseViewModel> {
    /**
     * Because T is declared out, a holder of a subclass view model can be used as a
     * DataHolder<BaseViewModel>.
     */
    fun getData(): T
}
