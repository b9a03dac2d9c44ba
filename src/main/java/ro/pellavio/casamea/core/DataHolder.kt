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

/**
 * The held view model under the property name; classes that declare their own `data` keep theirs.
 */
val <T : BaseViewModel> DataHolder<T>.data: T get() = getData()
