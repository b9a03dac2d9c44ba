/*
 * Shows one loan's details, observed from a LoanViewModel after subscribeLoan, and fills the
 * toolbar title and the detail fields on each emission. Amounts and percentages are formatted
 * through DateFormatter.format, with currencies appended. Any auth event redirects to
 * ErrorActivity. Back navigation from the task root opens MainActivity so the app does not simply
 * close. A button reveals the informative documents list when the loan has documents.
 */
package ro.pellavio.casamea.views

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.welmeren.qbutton.QButton
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.models.Loan
import ro.pellavio.casamea.utils.DateFormatter
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.viewmodel.LoanViewModel
import ro.pellavio.casamea.views.base.BaseNotificationActivity

class LoanDetailsActivity : BaseNotificationActivity<LoanViewModel>() {

    companion object {
        private val TAG = LoanDetailsActivity::class.java.simpleName
    }

    override fun handleAuthEvent(state: UiState?) {
        super.handleAuthEvent(state)

        // Unlike the documents list, this runs after the base handling for every state, not only
        // errors, and always replaces this screen with ErrorActivity.
        startActivity(Intent(this, ErrorActivity::class.java))
        finish()
    }

    override fun getCount(): Int {
        return R.layout.activity_loan_details
    }

    override fun getTitleRes(): Int {
        return R.string.tracker_loan_details
    }

    override fun getData(): LoanViewModel {
        return ViewModelProvider(this).get(LoanViewModel::class.java)
    }

    override fun onBackPressed() {
        // When this activity is the only one in its task, a plain back would leave the app, so
        // MainActivity is started first and this screen is then finished.
        if (isTaskRoot) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)

        getData().subscribeLoan()


        getData().loan.observe(this, object : Observer<Loan> {
            override fun onChanged(t: Loan) {
                // Each emission overwrites every field, so the screen always reflects the latest
                // loan value.
                findViewById<Toolbar>(ViewIds.toolbar).title = getString(R.string.loanTitle, t.product?.name)

                findViewById<TextView>(ViewIds.loanSum).text = getString(R.string.format_amount_values,
                        DateFormatter.format(t.loanValue.value),
                        t.loanValue.currency)

                findViewById<TextView>(ViewIds.loanTimePeriod).text = getString(R.string.labelLoanTimePeriod,
                        DateFormatter.format(t.tenor))

                findViewById<TextView>(ViewIds.loanRate).text = getString(R.string.format_amount_values,
                        DateFormatter.format(t.installment.value),
                        t.installment.currency)

                findViewById<TextView>(ViewIds.dae).text = getString(R.string.percentageTextString,
                        DateFormatter.format(t.annualPercentageRate, withDecimals = true))

                findViewById<TextView>(ViewIds.type).text = t.interestType

                findViewById<TextView>(ViewIds.rate).text = getString(R.string.percentageTextString,
                        DateFormatter.format(t.interestRate, withDecimals = true))

                findViewById<TextView>(ViewIds.totalSum).text = getString(R.string.format_amount_values,
                        DateFormatter.format(t.reimbursement.value),
                        t.reimbursement.currency)


                // A missing down payment shows "-". A down payment with a null value still goes
                // through the format string, with a null amount.
                findViewById<TextView>(ViewIds.downPayment).text = t.downPayment?.let {
                    getString(R.string.format_amount_values,
                            it.value?.let { value -> DateFormatter.format(value) },
                            it.currency)
                } ?: "-"

                // The button and the offer text are only ever made visible here and never hidden
                // again. Both need a non-null, non-empty value.
                t.loanDocuments?.let {
                    if (it.isNotEmpty()) {
                        findViewById<QButton>(ViewIds.viewInfoDocsButton).visibility = View.VISIBLE
                    }
                }

                t.offerDescription?.let {
                    if (it.isNotEmpty()) {
                        findViewById<TextView>(ViewIds.offerText).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.offerText).text = t.offerDescription
                    }
                }
            }
        })

        // The toolbar arrow goes through onBackPressed, so it gets the same task-root handling as
        // the system back button.
        findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener { onBackPressed() }

        // The documents screen is started with no extras, and this activity stays below it on the
        // back stack.
        findViewById<QButton>(ViewIds.viewInfoDocsButton).setOnClickListener {
            startActivity(Intent(this, InformativeDocumentsListActivity::class.java))
        }
    }

}
