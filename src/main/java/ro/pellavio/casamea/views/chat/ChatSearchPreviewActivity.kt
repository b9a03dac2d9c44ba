/*
 * Shows the conversation around one message found by a chat search, with a header line that
 * repeats the search text and a tappable link back. The search text and message id come from
 * intent extras that are read lazily. onCreate builds the header, sets up a reversed list and
 * observes the view model's messages, then asks the view model to load the conversation for that
 * message id. Each emission either fills or extends the adapter and then scrolls to the found
 * message.
 */
package ro.pellavio.casamea.views.chat

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_chat_search_preview.*
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.ChatMessageAdapter
import ro.pellavio.casamea.models.message.ChatMessage
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.j.chat.ConversationViewModel
import ro.pellavio.casamea.views.base.BaseNotificationActivity
import ro.pellavio.casamea.views.base.BaseNotificationActivity.DialogType

class ChatSearchPreviewActivity : BaseNotificationActivity<ConversationViewModel>() {

    companion object {
        private val TAG = ChatSearchPreviewActivity::class.java.simpleName
    }

    /**
     * Falls back to an empty string when the extra is absent, so the header text can still be
     * built.
     */
    private val searchString: String by lazy {
        intent.getStringExtra(ChatSearchResultsActivity.SEARCH_INPUT)
                ?: ""
    }

    /**
     * Defaults to 0 when the extra is missing, and that 0 is then passed to both loadConversation
     * and scrollToMessage.
     */
    private val messageId: Long by lazy {
        intent.getLongExtra(ChatSearchResultsActivity.MESSAGE_ID, 0)
    }

    private lateinit var adapter: ChatMessageAdapter

    /**
     * reverseLayout is true, so item 0 sits at the bottom and the list fills upward.
     */
    private val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)

    /**
     * Any ActionError shows a generic error dialog and drops the state's own action type and
     * message.
     */
    override fun handleAuthEvent(state: UiState?) {
        super.handleAuthEvent(state)
        if (state is UiState.ActionError) {
            showDialog(DialogType.ERROR, ActionType.GENERIC_ERROR)
        }
    }


    /**
     * The first emission builds the adapter from a copy of the list, and later emissions append to
     * it. In both cases the list then scrolls to the searched message.
     */
    private fun showResults(list: ArrayList<ChatMessage>) {
        if (!::adapter.isInitialized) {
            adapter = ChatMessageAdapter(ArrayList(list), linearLayoutManager, this)
            searchPreviewList.adapter = adapter
        } else {
            adapter.run {
                appendMessages(list)
            }
        }
        adapter.scrollToMessage(messageId)
    }

    override fun getTitleRes(): Int {
        return R.string.tracker_chat_result_context
    }

    override fun getCount(): Int {
        return R.layout.activity_chat_search_preview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.menu_chat)
        }
        val containingText = SpannableString(getString(R.string.search_preview_containing, searchString))
        val backText = SpannableString(getString(R.string.search_preview_back))
        // Tapping the back text returns RESULT_OK to the caller and closes this screen. The draw
        // override removes the link underline and draws the text in fake bold.
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.isFakeBoldText = true
            }
        }
        // The span covers the whole back text, from index 0 to its length.
        backText.setSpan(clickableSpan, 0, backText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        val builder = SpannableStringBuilder()
        builder.append(containingText)
        builder.append(backText)

        // LinkMovementMethod is needed for the ClickableSpan to receive taps, and the transparent
        // highlight hides the tap background.
        recentMessagesText.text = builder
        recentMessagesText.movementMethod = LinkMovementMethod.getInstance()
        recentMessagesText.highlightColor = Color.TRANSPARENT
        searchPreviewList.layoutManager = linearLayoutManager
        // The divider is drawn in colour 0, which is a fully transparent ARGB value, so it only
        // adds small_margin of space between messages.
        searchPreviewList.addItemDecoration(com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this@ChatSearchPreviewActivity).color(0).sizeResId(R.dimen.small_margin).build())
        data.messages.observe(this, Observer {
            showResults(it)
        })

        // The observer is registered first, and only then does loading start for the message id.
        data.loadConversation(messageId)

    }


    /**
     * Unlike the back link, the up arrow finishes without setting a result.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
            when (item.itemId) {
                android.R.id.home -> {
                    finish()
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }

    /**
     * The provider is scoped to this activity, so every call returns the same
     * ConversationViewModel instance.
     */
    override fun getData(): ConversationViewModel =
        ViewModelProvider(this).get(ConversationViewModel::class.java)
}
