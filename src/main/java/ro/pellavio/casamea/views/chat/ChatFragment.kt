package ro.pellavio.casamea.views.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.adapters.ChatMessageAdapter
import ro.pellavio.casamea.helper.views.EndlessRecyclerOnScrollListener
import ro.pellavio.casamea.viewmodel.MainViewModel
import ro.pellavio.casamea.viewmodel2.BaseViewModel
import ro.pellavio.casamea.j.chat.ChatViewModel
import ro.pellavio.casamea.models.message.ChatMessage
import ro.pellavio.casamea.models.message.MessageSender
import ro.pellavio.casamea.models.message.MessageType
import ro.pellavio.casamea.utils.DelegateHelper
import ro.pellavio.casamea.utils.trackEvent
import ro.pellavio.casamea.utils.setScreen
import ro.pellavio.casamea.views.base.BaseDrawerActivity
import ro.pellavio.casamea.views.base.BaseFragment
import java.util.Date

class ChatFragment : BaseFragment<ChatViewModel>() {

    companion object {
        private val TAG = ChatFragment::class.java.simpleName

        val tag: String
            get() = TAG
    }

    private lateinit var chatMessageListAdapter: ChatMessageAdapter
    private lateinit var mainViewModel: MainViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainViewModel = ViewModelProvider(activity!!).get(MainViewModel::class.java)
    }

    override fun getData(): ChatViewModel =
        ViewModelProvider(this).get(ChatViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val searchItem = menu.findItem(R.id.search)
        val view = searchItem?.actionView as SearchView
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                (activity as BaseDrawerActivity<*>).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                activity?.let { analytics.setScreen(it, R.string.tracker_chat_search_screen) }
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                (activity as BaseDrawerActivity<*>).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                return true
            }
        })
        view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s: String?): Boolean {
                searchItem.collapseActionView()
                if (s != null) {
                    val query = s.trim()
                    analytics.trackEvent(activity, R.string.tracker_cat_chat, R.string.tracker_action_search, query)
                    launchSearch(query)
                }
                return true
            }

            override fun onQueryTextChange(s: String?): Boolean {
                return true
            }
        })
    }

    override fun onPause() {
        super.onPause()
        data.unsubscribe()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.search)?.isVisible = true
        menu.findItem(R.id.info)?.isVisible = false
    }

    override fun onResume() {
        super.onResume()
        data.subscribe()
        analytics.setScreen(activity, R.string.tracker_chat_conversation)
    }

    override fun hideLoading() {
        requireView().findViewById<ConstraintLayout>(ViewIds.chatView).visibility = View.GONE
    }

    private val linearLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, true)

    private val listener = object : EndlessRecyclerOnScrollListener(linearLayoutManager) {
        override fun onLoadMore(page: Int) {
            data.loadOlderMessages(chatMessageListAdapter.getLastMessageDate())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = getString(R.string.menu_chat)
        val messageList = requireView().findViewById<RecyclerView>(ViewIds.messageList)
        messageList.layoutManager = linearLayoutManager
        // A view created again after the adapter was built gets it here.
        if (::chatMessageListAdapter.isInitialized) messageList.adapter = chatMessageListAdapter
        messageList.setHasFixedSize(true)
        messageList.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity).apply { color(0) }.build())
        messageList.addOnScrollListener(listener)

        data.messages.observe(viewLifecycleOwner, Observer { chatMessages -> applyMessages(chatMessages) })

        data.newMessagesLiveData.observe(viewLifecycleOwner, Observer { newMessages ->
            hideUnreadMarkerInternal()
            if (newMessages.isNotEmpty()) {
                newMessages.add(createPlaceholder(newMessages[0].date))
                resetUnreadCounterInternal()
                chatMessageListAdapter.prependMessages(newMessages)
            }
        })

        data.chatMessageLiveData.observe(viewLifecycleOwner, Observer { chatMessage -> addMessage(chatMessage) })

        val sendButton = requireView().findViewById<ImageButton>(ViewIds.sendBtn)
        sendButton.isEnabled = false
        sendButton.setOnClickListener {
            run {
                analytics.trackEvent(context, R.string.tracker_cat_chat, R.string.tracker_action_send_message)
                val sendMessageEditText = requireView().findViewById<AppCompatEditText>(ViewIds.sendMessage)
                data.sendMessage(sendMessageEditText.text.toString().trim())
                sendMessageEditText.text?.clear()
            }
        }
        val sendMessageEditText = requireView().findViewById<AppCompatEditText>(ViewIds.sendMessage)
        sendMessageEditText.setOnFocusChangeListener { _, _ -> hideUnreadMarkerInternal() }
        sendMessageEditText.addTextChangedListener(object : TextWatcher by DelegateHelper.createTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                requireView().findViewById<ImageButton>(ViewIds.sendBtn).isEnabled = editable != null && editable.trim().isNotEmpty()
                requireView().findViewById<ImageButton>(ViewIds.sendBtn).setColorFilter(ContextCompat.getColor(activity!!, if (requireView().findViewById<ImageButton>(ViewIds.sendBtn).isEnabled) R.color.colorPrimary else R.color.disabledColor))
            }
        })
        sendMessageEditText.setOnEditorActionListener { _, actionId, _ ->
            run {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (requireView().findViewById<ImageButton>(ViewIds.sendBtn).isEnabled) {
                        requireView().findViewById<ImageButton>(ViewIds.sendBtn).callOnClick()
                    }
                    true
                } else {
                    false
                }
            }
        }
        data.connectedLiveData.observe(viewLifecycleOwner, Observer {
            retryLoading()
        })
    }

    override fun onDestroyView() {
        // The layout manager outlives the view; released here so the next view can take it.
        requireView().findViewById<RecyclerView>(ViewIds.messageList).layoutManager = null
        super.onDestroyView()
    }

    override fun retryLoading() {
        if (::chatMessageListAdapter.isInitialized) {
            data.loadNewerMessages(chatMessageListAdapter.firstMessageDate)
        } else {
            data.loadOlderMessages()
        }
    }

    @LayoutRes
    override fun getCount(): Int = R.layout.fragment_chat

    private fun addMessage(chatMessage: ChatMessage) {
        if (!::chatMessageListAdapter.isInitialized) {
            chatMessageListAdapter = ChatMessageAdapter(ArrayList<ChatMessage>().apply {
                add(chatMessage)
            }, linearLayoutManager, activity!!)
            requireView().findViewById<RecyclerView>(ViewIds.messageList).adapter = chatMessageListAdapter
        } else {
            chatMessageListAdapter.addNewMessage(chatMessage)
        }
    }

    // Builds the marker row that separates already read messages from unread ones
    private fun createPlaceholder(date: Date): ChatMessage {
        val chatMessage = ChatMessage()
        chatMessage.id = -1L
        val sender = MessageSender()
        sender.id = "-1"
        sender.nickname = "newMessages"
        chatMessage.sender = sender
        chatMessage.type = MessageType.UNREAD
        chatMessage.date = date
        return chatMessage
    }

    private fun hideUnreadMarkerInternal() {
        if (::chatMessageListAdapter.isInitialized) {
            chatMessageListAdapter.removeUnreadMarker()
        }
    }

    private fun resetUnreadCounterInternal() {
        BaseViewModel.setUnreadCount(0)
        mainViewModel.updateChatCount(0)
    }

    private fun applyMessages(chatMessagesResponse: ArrayList<ChatMessage>) {
        hideUnreadMarkerInternal()
        // With more unread messages than this page holds, the marker goes after all of them.
        val unread = minOf(BaseViewModel.getUnreadCount(), chatMessagesResponse.size)
        if (unread > 0) {
            chatMessagesResponse.add(unread, createPlaceholder(chatMessagesResponse[unread - 1].date))
        }
        resetUnreadCounterInternal()
        if (!::chatMessageListAdapter.isInitialized) {
            chatMessageListAdapter = ChatMessageAdapter(chatMessagesResponse, linearLayoutManager, activity!!)
            requireView().findViewById<RecyclerView>(ViewIds.messageList).adapter = chatMessageListAdapter
        } else {
            chatMessageListAdapter.appendMessages(chatMessagesResponse)
        }
    }

    private fun launchSearch(query: String) {
        val intent = Intent(activity, ChatSearchResultsActivity::class.java)
        intent.putExtra(ChatSearchResultsActivity.SEARCH_INPUT, query)
        startActivity(intent)
    }
}
