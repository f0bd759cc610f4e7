/*
 * Shows one conversation list at a time, chosen by mInboxType, with debounced search, paging,
 * starring, and confirm-then-act delete, trash and restore actions. The view must be built in
 * onCreateView before setConversationType runs, because that method uses the search box and the
 * progress bar. Requests go to the InboxManager singleton with this fragment as the listener.
 * Responses come back through onResponse or onErrorResponse, which post their UI changes to the
 * view's queue. Two lists hold the rows: mConversationList holds the normal pages and
 * mSearchInboxList holds search results. shownList picks which list backs the adapter and maps row
 * positions to sessions. mSearchKeyword and newSession decide when leaving search must reload.
 */
package com.velnovel.singular.mobile.module.inbox;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.BaseFragment;
import com.velnovel.singular.mobile.common.manager.UserManager;
import com.velnovel.singular.mobile.common.view.CancelableAlertDialog;
import com.velnovel.singular.mobile.common.view.DelEditText;
import com.velnovel.singular.mobile.common.view.GuideLinePopupWindow;
import com.velnovel.singular.mobile.common.view.RecyclerViewDivider;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.sdk.bean.SessionBean;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This fragment stands for Inbox or Trash part, show(hide) Inbox or Trash conversations depends on mInboxType
 * add actions for staring, delete and restore
 */

public class InboxFragment extends BaseFragment implements View.OnClickListener, ConversationsAdapter.OnRecyclerViewListener, IResponseUIListener {

    private static final String TAG = "InboxFragment";
    /**
     * Message code for the debounced search; it is only queued by the text watcher.
     */
    private static final int SWITCH_TO_SEARCH = 1002;
    /**
     * Request code for NewMessageActivity, which onActivityResult checks before reloading.
     */
    private static final int ADD_NEW_MESSAGE = 1001;
    /**
     * Quiet time after the last edit before a search is sent.
     */
    private static final int SEARCH_INTERVAL = 2000;//miliseconds

    private long mUserId;

    /**
     * -1 means no type chosen yet, so the first setConversationType call always loads.
     * onActivityResult reloads only when the type is 0, and deleteConversation treats 2 as trash.
     */
    private int mInboxType = -1;
    private Application mContext;
    private InboxManager mInboxManager;

    private RecyclerView mConversationRv;
    /**
     * This list is taken from InboxManager.getConversationsList rather than built here. It stays
     * null until the first acquire response or exitSearch.
     */
    private ArrayList<SessionBean> mConversationList;
    /**
     * Built here from search pages; it is null outside search after exitSearch.
     */
    private ArrayList<SessionBean> mSearchInboxList;
    private LinearLayoutManager mLayoutManager;
    /**
     * Cleared when the manager reports NO_DATA for the normal list, and set again on refresh or
     * exitSearch. Search paging ignores it.
     */
    private boolean hasMoreData;
    /**
     * A non-empty value means search mode. It is set only when a search request is actually sent,
     * not while typing.
     */
    private String mSearchKeyword;           //search keyword
    /**
     * A delayed message queued on this handler would otherwise keep the fragment reachable. The
     * static class with a weak reference avoids that.
     */
    private Handler searchHandler = new SearchHandler(this);
    private static class SearchHandler extends Handler{
        private WeakReference<InboxFragment> reference;
        public SearchHandler(InboxFragment fragment){
            reference = new WeakReference<InboxFragment>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            InboxFragment fragment = reference.get();
            switch (message.what){
                case SWITCH_TO_SEARCH:
                    // The weak reference may be cleared if the fragment is gone. The message is
                    // then dropped without a search.
                    if(fragment != null) fragment.searchInbox(0);
                    // Clears any duplicate that was queued in the meantime, so one delay yields at
                    // most one search.
                    removeMessages(SWITCH_TO_SEARCH);
                    break;
            }
        }
    }

    private CancelableAlertDialog mConfirmDialog;

    private ImageView mAddNew, mSearchBtn, mSearchHintBtn;
    private ProgressBar inboxProgressBar;
    private DelEditText mSearchEt;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ConversationsAdapter mConversationAdapter;
    //search hint popup
    private GuideLinePopupWindow mSearchHintPopup;
    /**
     * Set when a new message is sent during search. exitSearch then reloads instead of reusing the
     * stale cached list.
     */
    private boolean newSession = false;

    private LinearLayout mSearchBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inbox, container, false);
        initData();
        initViews(view);
        return view;
    }

    private void initData() {
        mContext = getActivity().getApplication();
        mInboxManager = InboxManager.getInstance(mContext);
        mUserId = UserManager.getInstance(mContext).getCurrentUserId();
    }

    private void initViews(View view) {
        inboxProgressBar = view.findViewById(R.id.inbox_progress_bar);

        mSearchBar = view.findViewById(R.id.inbox_search_bar);

        mSearchBtn = view.findViewById(R.id.inbox_search_btn);
        mSearchBtn.setOnClickListener(this);

        mSearchEt = view.findViewById(R.id.inbox_search_et);
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts the timer. Typing "a" then "ab" within 2000 ms sends one
                // search, for "ab", 2000 ms after the second edit.
                searchHandler.removeMessages(SWITCH_TO_SEARCH);
                // Clearing the box leaves search only if a search was already sent. If it was
                // cleared before the timer fired, nothing else happens.
                if(mSearchEt.getText().length() == 0){
                    // 搜索框中内容为空时,退出搜索模式
                    if(!TextUtils.isEmpty(mSearchKeyword))  exitSearch();
                }else{//send search message
                    searchHandler.sendEmptyMessageDelayed(SWITCH_TO_SEARCH, SEARCH_INTERVAL);
                }
            }
        });
        mSearchHintBtn = view.findViewById(R.id.inbox_search_hint_info);
        mSearchHintBtn.setOnClickListener(this);

        mAddNew = view.findViewById(R.id.inbox_add_new);
        mAddNew.setOnClickListener(this);

        mConversationRv = view.findViewById(R.id.inbox_conversations_list);
        mConversationRv.setHasFixedSize(true);
        mConversationRv.addItemDecoration(new RecyclerViewDivider(getContext(),LinearLayoutManager.HORIZONTAL));
        mConversationRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                switchTabStatus(dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is skipped while the refresh animation or the progress bar is showing.
                if(mSwipeRefreshLayout.isRefreshing() || inboxProgressBar.getVisibility() == View.VISIBLE) return;//刷新时不加载更多
                // Loads more only when the scroll settles on the last row. For example, with 10
                // rows, the last visible index 9 plus 1 equals the count 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mLayoutManager != null &&
                        mLayoutManager.findLastVisibleItemPosition() + 1 == mLayoutManager.getItemCount()) {
                    acquireMoreConversations();
                }
            }
        });

        mSwipeRefreshLayout = view.findViewById(R.id.inbox_swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {//刷新，重新获取数据
                // The swipe animation is stopped at once, and the progress bar stands in until
                // updateRecyclerView or a response hides it.
                mSwipeRefreshLayout.setRefreshing(false);//关闭刷新动画
                inboxProgressBar.setVisibility(View.VISIBLE);
                refreshConversationList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inbox_search_btn:
                break;
            case R.id.inbox_search_hint_info:
                showSearchGuideline();
                break;
            case R.id.inbox_add_new:
                // The result comes back through onActivityResult with this request code.
                startActivityForResult(new Intent(getContext(), NewMessageActivity.class), ADD_NEW_MESSAGE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful send while the type is 0 reloads. During search, the reload is
        // deferred to exitSearch through newSession.
        if(requestCode == ADD_NEW_MESSAGE && resultCode == Activity.RESULT_OK){
            if(mInboxType == 0){
                if(TextUtils.isEmpty(mSearchKeyword)){
                    inboxProgressBar.setVisibility(View.VISIBLE);
                    refreshConversationList();
                }else{
                    newSession = true;
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view starts empty. Data is fetched only by setConversationType, a swipe refresh
        // or a new-message result. mInboxType is reset to -1, so the first setConversationType call
        // for this view always loads.
        mInboxType = -1;
        clearConversations();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until the first acquire or search response builds one.
        if(mConversationAdapter != null){
            mConversationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * set Inbox's conversation type
     *
     * @param conversationType Inbox's conversation type
     */
    public void setConversationType(int conversationType) {
        // A repeat call with the same type and no active search does nothing. Any active search is
        // always discarded.
        if (mInboxType != conversationType || !TextUtils.isEmpty(mSearchKeyword)) {
            // The keyword is cleared before the box is emptied. The text watcher then sees an
            // empty keyword and does not run exitSearch as well.
            mSearchKeyword = null;
            mSearchEt.setText("");
            mInboxType = conversationType;
            // Nulling the adapter makes the coming response build a fresh one through
            // initRecyclerView.
            clearConversations();
            inboxProgressBar.setVisibility(View.VISIBLE);
            refreshConversationList();
        }
    }

    /**
     * search conversations by the content of the search box
     * @param position search start position
     */
    public void searchInbox(int position) {
        // An empty box sends nothing and leaves the keyword and progress bar unchanged.
        String content = mSearchEt.getText().toString();
        if(!TextUtils.isEmpty(content)){
            inboxProgressBar.setVisibility(View.VISIBLE);
            mSearchKeyword = content;
            // Asks for 10 results starting at position. handlerSearchResponse reads the response's
            // extra as that start index.
            mInboxManager.searchInbox(content, mInboxType, position, 10, this);
        }
    }


    /**
     * hasMoreData is reset so paging works for the new list.
     */
    private void clearConversations() {
        hasMoreData = true;
        mConversationRv.removeAllViews();
        if (mConversationList != null) {
            // This empties the list object obtained from InboxManager, not just this fragment's
            // reference to it.
            mConversationList.clear();
            mConversationList = null;
        }
        mConversationAdapter = null;
    }

    public void deleteConversation(SessionBean session) {
        // type 2: trash
        if (mInboxType == 2) {
            // Trash rows are deleted permanently, and all other types move the row to trash; both
            // go through the confirm dialog.
            showConfirmDialog(session, CodeConstant.REQUEST_DELETE_SESSION);
        } else {
            showConfirmDialog(session, CodeConstant.REQUEST_MOVE_TRASH);
        }
    }

    @Override
    public void onResponse(final Object data, final int requestCode, final int extra) {
        // The progress bar is hidden for every response type before the result is handled.
        inboxProgressBar.post(new Runnable() {
            @Override
            public void run() {
                inboxProgressBar.setVisibility(View.GONE);
            }
        });
        switch (requestCode) {
            // acquire conversation list
            case CodeConstant.REQUEST_ACQUIRE_CONVERSATIONS:
                // The list reference is fetched only once. Later responses reuse the held
                // reference and just redraw.
                if(mConversationList == null){
                    mConversationList = mInboxManager.getConversationsList();
                }
                updateRecyclerView();
                break;
            //add conversation to trash, restore & permanently delete conversation is the same as following
            case CodeConstant.REQUEST_MOVE_TRASH:
            case CodeConstant.REQUEST_MOVE_INBOX:
            case CodeConstant.REQUEST_DELETE_SESSION:
                // For these requests, data is the affected session id.
                removeConversationOnUI(String.valueOf(data));
                break;
            //update session's  star's flag
            case CodeConstant.REQUEST_SET_SESSION_MARK:
                // Star updates are matched by session id in each list. extra holds the new mark.
                for (ArrayList<SessionBean> list : Arrays.asList(mConversationList, mSearchInboxList)) {
                    int position = getPosBySessionId(list, String.valueOf(data));
                    if (position >= 0) list.get(position).setIsMark(extra);
                }
                // the rows are redrawn on the UI thread, like the other list changes here
                mConversationRv.post(new Runnable() {
                    @Override
                    public void run() {
                        mConversationAdapter.notifyDataSetChanged();
                    }
                });
                break;
            // search inbox
            case CodeConstant.REQUEST_SEARCH_INBOX:
                // The search results arrive as a list of sessions, and extra is the start index
                // used to tell a first page from a later page.
                handlerSearchResponse((ArrayList<SessionBean>)data,extra);
                break;
        }
    }

    @Override
    public void onErrorResponse(int errorCode, int requestCode, int extra) {
        inboxProgressBar.post(new Runnable() {
            @Override
            public void run() {
                inboxProgressBar.setVisibility(View.GONE);
            }
        });
        switch (requestCode) {
            case CodeConstant.REQUEST_ACQUIRE_CONVERSATIONS:
                // 20: no more data, 202: network or server error
                if (errorCode == CodeConstant.NO_DATA) {
                    // Stops further normal-list paging until a refresh or exitSearch sets the flag
                    // again.
                    hasMoreData = false;
                    makeToastOnUiThread(getContext(),getString(R.string.error_no_more_data));
                }else if(errorCode == CodeConstant.NO_RESPONSE){
                    if (!isNetworkAvailable(getActivity()))
                        makeToastOnUiThread(getActivity(),getResources().getString(R.string.noti_check_network));
                    else
                        makeToastOnUiThread(getActivity(),getResources().getString(R.string.server_error));
                }
                break;
            //add conversation to trash, restore & permanently delete conversation is the same as following
            case CodeConstant.REQUEST_MOVE_TRASH:
            case CodeConstant.REQUEST_MOVE_INBOX:
            case CodeConstant.REQUEST_DELETE_SESSION:
            // Every action failure shows the same toast, and the list is left unchanged.
            case CodeConstant.REQUEST_SET_SESSION_MARK:
                makeToastOnUiThread(getContext(),getString(R.string.operation_failed));
                break;
            case CodeConstant.REQUEST_SEARCH_INBOX:
                // A search NO_DATA only shows a toast, so scrolling to the bottom can request the
                // same empty page again.
                if(errorCode == CodeConstant.NO_DATA){
                    makeToastOnUiThread(getContext(),getString(R.string.error_no_more_data));
                }else if(errorCode == CodeConstant.NO_RESPONSE){
                    if (!isNetworkAvailable(getActivity()))
                        makeToastOnUiThread(getActivity(),getResources().getString(R.string.noti_check_network));
                    else
                        makeToastOnUiThread(getActivity(),getResources().getString(R.string.server_error));
                }
                break;
        }
    }

    @Override
    public void onConversationClick(int position) {
        // The position indexes whichever list is on screen. A row with a null session id opens
        // nothing.
        String sessionId = shownList().get(position).getSessionId();
        if (sessionId != null) {
            Intent intent = new Intent(getActivity(), MessagesActivity.class);
            intent.putExtra("SessionId", sessionId);
            intent.putExtra("SessionType", mInboxType);
            startActivity(intent);
        }
    }

    /** While searching, the rows on screen are the search results. */
    private ArrayList<SessionBean> shownList() {
        // Both conditions are needed. After setConversationType clears the keyword, a leftover
        // search list is ignored.
        return mSearchInboxList != null && !TextUtils.isEmpty(mSearchKeyword) ? mSearchInboxList : mConversationList;
    }

    @Override
    public void onConversationDelete(int position) {
        deleteConversation(shownList().get(position));
    }

    @Override
    public void onConversationRestore(int position) {
        showConfirmDialog(shownList().get(position), CodeConstant.REQUEST_MOVE_INBOX);
    }

    @Override
    public void onConversationStarChanged(int position) {
        Loglog.i(TAG,"onStarChanged:"+position);
        // Shown on the UI thread. The response handlers hide it again.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                inboxProgressBar.setVisibility(View.VISIBLE);
            }
        });
        SessionBean session = shownList().get(position);
        // Toggles the mark: 1 becomes 0, and any other value becomes 1.
        int mark = session.getIsMark() == 1 ? 0 : 1;
        mInboxManager.setSessionStarMark(session.getSessionId(), mark, this);
    }

    private void refreshConversationList() {
        // With text in the box, a refresh reruns the search from its first page instead of loading
        // the normal list.
        if(mSearchEt.getText().length() != 0){
            searchInbox(0);
        }else{
            // Requests the first page of 10 conversations for the current type.
            mInboxManager.acquireSessionsList(mInboxType,0,10,this);
            // A fresh first page has been requested, so any reload deferred during search is now
            // covered, and the pages after it can be loaded again.
            newSession = false;
            hasMoreData = true;
        }
    }

    private void acquireMoreConversations() {
        if(mSearchEt.getText().length() != 0){
            // The next search page starts after the results already held. With 20 held, it starts
            // at 20, or at 0 if none are held.
            int startIndex = mSearchInboxList != null ? mSearchInboxList.size() : 0;
            searchInbox(startIndex);
        }else{
            // Normal paging stops once NO_DATA has cleared hasMoreData.
            if(hasMoreData) {
                int startIndex = mConversationList != null?mConversationList.size():0;
                mInboxManager.acquireSessionsList(mInboxType,startIndex, 10,this);
            }
        }

    }

    private void updateRecyclerView() {
        mConversationRv.post(new Runnable() {
            @Override
            public void run() {
                // The first response after clearConversations builds the adapter, and later
                // responses only redraw.
                if(mConversationAdapter == null){
                    initRecyclerView();
                }else{
                    mConversationAdapter.notifyDataSetChanged();
                }
                mSwipeRefreshLayout.setRefreshing(false);
                inboxProgressBar.setVisibility(View.GONE);
            }
        });
    }
    private void initRecyclerView() {
        // The adapter is bound to the current mConversationList object. If that reference changes,
        // the adapter has to be rebuilt, as exitSearch does.
        mConversationAdapter = new ConversationsAdapter(mInboxType,mConversationList,mUserId,photoResponse,mContext);
        mConversationAdapter.setOnRecyclerViewListener(this);
        mLayoutManager = new LinearLayoutManager(getContext());
        mConversationRv.setLayoutManager(mLayoutManager);
        mConversationRv.setAdapter(mConversationAdapter);
    }

    /**
     * Passed to every adapter built here. data is read as a sender user id, and position is the
     * row the photo belongs to.
     */
    private IResponseUIListener photoResponse = new IResponseUIListener() {
        @Override
        public void onResponse(Object data, int requestCode, int position) {
            ArrayList<SessionBean> list = shownList();
            if(list != null && position >= 0) {
                // Redraws the row only if it still shows the same sender, because the list may
                // have changed since the photo was requested.
                if(position < list.size() && list.get(position).getSenderUserId() == (long)data){
                    // Rows are not changed while the list is scrolling or laying out; the row
                    // keeps its old image until it is next bound.
                    if(mConversationRv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !mConversationRv.isComputingLayout()){
                        mConversationAdapter.notifyItemChanged(position);
                    }
                }
            }
        }

        @Override
        public void onErrorResponse(int errorCode, int requestCode, int extra) {

        }
    };

    private void handlerSearchResponse(final ArrayList<SessionBean> data,final int startIndex){

        mConversationRv.post(new Runnable() {
            @Override
            public void run() {
                // A start index of 0 means a new search, so old results are dropped. A later index
                // such as 10 appends to what is held.
                if(mSearchInboxList == null) mSearchInboxList = new ArrayList<>();
                if(startIndex == 0) mSearchInboxList.clear();//第一页数据清空
                mSearchInboxList.addAll(data);
                // A new search also gets a fresh adapter and layout manager. The normal-list
                // adapter is replaced until exitSearch rebuilds one.
                if(startIndex == 0 || mConversationAdapter == null){
                    mConversationAdapter = new ConversationsAdapter(mInboxType, mSearchInboxList,mUserId,photoResponse,mContext);
                    mConversationAdapter.setOnRecyclerViewListener(InboxFragment.this);
                    mLayoutManager = new LinearLayoutManager(getContext());
                    mConversationRv.setLayoutManager(mLayoutManager);
                    mConversationRv.setAdapter(mConversationAdapter);
                }else{
                    mConversationAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void exitSearch(){
        // The keyword is cleared first, so the setText below does not make the watcher call
        // exitSearch again.
        mSearchKeyword = null;
        hasMoreData = true;
        if(mSearchInboxList != null) {
            mSearchInboxList.clear();
            mSearchInboxList = null;
        }
        if(mConversationList == null) mConversationList = mInboxManager.getConversationsList();
        // Reloads when nothing is cached or a message was sent during search. Otherwise it just
        // shows the cached list again.
        if(mConversationList == null || mConversationList.size() == 0 || newSession){
            inboxProgressBar.setVisibility(View.VISIBLE);
            if(mConversationList == null) mConversationList = mInboxManager.getConversationsList();
            // Forces a new adapter bound to the list reference fetched above.
            mConversationAdapter = null;
            initRecyclerView();
            refreshConversationList();
        }else{
            initRecyclerView();
        }

        // Empties the box when exit was triggered with text still in it.
        if(mSearchEt.getText().length() > 0) mSearchEt.setText("");
    }
    private void showConfirmDialog(final SessionBean session, final int confirmType) {
        // Only one confirm dialog exists at a time; an open one is dismissed and replaced.
        if (mConfirmDialog != null) {
            mConfirmDialog.dismiss();
            mConfirmDialog = null;
        }
        final String sessionId = session.getSessionId();
        // These fallback strings stay for any confirm type not listed below.
        int dialogTitle = R.string.inbox_operate_unknown;
        int dialogMsg = R.string.inbox_operate_unknown;
        switch (confirmType) {
            // move to trash
            case CodeConstant.REQUEST_MOVE_TRASH:
                dialogTitle = R.string.inbox_delete_conversation_title;
                dialogMsg = R.string.inbox_delete_conversation_msg;
                break;
            // permanently delete
            case CodeConstant.REQUEST_DELETE_SESSION:
                dialogTitle = R.string.inbox_permanently_delete_title;
                dialogMsg = R.string.inbox_permanently_delete_msg;
                break;
            // restore to inbox
            case CodeConstant.REQUEST_MOVE_INBOX:
                dialogTitle = R.string.inbox_restore_conversation_title;
                dialogMsg = R.string.inbox_restore_conversation_msg;
                break;
        }
        mConfirmDialog = new CancelableAlertDialog(getContext(), getString(dialogTitle),
                getString(dialogMsg), null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
                // The response handlers hide the progress bar and, on success, remove the row.
                inboxProgressBar.setVisibility(View.VISIBLE);
                switch (confirmType) {
                    case CodeConstant.REQUEST_MOVE_TRASH:
                        mInboxManager.moveSessionToTrash(sessionId, InboxFragment.this);
                        break;
                    case CodeConstant.REQUEST_DELETE_SESSION:
                        mInboxManager.deleteSession(sessionId, InboxFragment.this);
                        break;
                    case CodeConstant.REQUEST_MOVE_INBOX:
                        mInboxManager.moveSessionToInbox(sessionId, InboxFragment.this);
                        break;
                }
            }
        });
        mConfirmDialog.show();
    }

    private void showSearchGuideline() {
        // The popup is built once, with the search bar's width at the time of its first use.
        if (mSearchHintPopup == null) {
            int popupHeight = getResources().getDimensionPixelSize(R.dimen.inbox_search_guide_height);
            mSearchHintPopup = new GuideLinePopupWindow(getContext(),
                    getString(R.string.inbox_search_guide_title),
                    getString(R.string.inbox_search_guide_content),
                    mSearchBar.getWidth(), popupHeight);
        }
        mSearchHintPopup.showAsDropDown(mSearchBar, 0, 0);
    }

    private void removeConversationOnUI(final String sessionId) {
        ArrayList<SessionBean> shown = shownList();
        // The row is removed from whichever list is on screen, so the position lines up with the
        // adapter.
        final int position = getPosBySessionId(shown, sessionId);
        if (position >= 0) {
            mConversationRv.post(new Runnable() {
                @Override
                public void run() {
                    mConversationAdapter.removeData(position);
                }
            });
        }
        // a conversation removed from the search results also leaves the cached list
        int cached = shown != mConversationList ? getPosBySessionId(mConversationList, sessionId) : -1;
        if (cached >= 0) mConversationList.remove(cached);
    }

    private int getPosBySessionId(ArrayList<SessionBean> list, String sessionId) {
        // A null list is reported as not found. Session ids are compared without regard to case.
        if (list == null) return -1;
        for (int i = 0; i < list.size(); i++) {
            SessionBean sessionBean = list.get(i);
            if (sessionBean.getSessionId().equalsIgnoreCase(sessionId)) {
                return i;
            }
        }
        return -1;
    }

}
