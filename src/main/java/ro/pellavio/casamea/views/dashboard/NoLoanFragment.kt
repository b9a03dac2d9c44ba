/*
 * Shows a screen with two buttons that open links from the CreditPageLinks view model in a
 * browser. It loads nothing and has no retry behaviour.
 */
package ro.pellavio.casamea.views.dashboard

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.welmeren.qbutton.QButton
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.utils.openInternetBrowser
import ro.pellavio.casamea.viewmodel.CreditPageLinks
import ro.pellavio.casamea.views.base.BaseFragment

class NoLoanFragment : BaseFragment<CreditPageLinks>() {

    override fun getCount() = R.layout.fragment_no_loan

    /**
     * Both loading hooks have empty bodies.
     */
    override fun hideLoading() {

    }

    override fun retryLoading() {

    }

    override fun getData(): CreditPageLinks = ViewModelProvider(this).get(CreditPageLinks::class.java)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<QButton>(ViewIds.moreInfo)
            .setOnClickListener {
                // The "more info" button uses buildUri() with no argument, while contact uses
                // buildUri(true). activity?. skips the call while detached.
                activity?.openInternetBrowser(getData().buildUri())
            }
        requireView().findViewById<QButton>(ViewIds.contact)
            .setOnClickListener {
                activity?.openInternetBrowser(getData().buildUri(true))
            }
    }
}
