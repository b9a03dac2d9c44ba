/*
 * CreatorHelper.create returns a new, empty CompositeDisposable on each call and does not read the
 * creator argument.
 */
package ro.pellavio.casamea.core

import io.reactivex.disposables.CompositeDisposable

interface Creator {
    object CreatorHelper {
        fun create(creator: Creator) = CompositeDisposable()
    }
}
