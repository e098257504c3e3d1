/*
 * Shows the contacts found by a search and can call the first one on its own. The first list comes
 * from the result stored in ContactsRepo; later results arrive as EventBus MessageEvents, which
 * replace both the adapter contents and searchResult. The fragment is registered on the bus only
 * between onStart and onStop. When the auto-pick preference is on, a delayed AutoPickRunnable
 * calls row 0 through the same path as a tap, and onStop and onStart cancel and repost it.
 * Filtering and reset read from searchResult, like the other contact lists.
 */
package garnotix.voicedialer.caller.name.dialer.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import garnotix.voicedialer.caller.name.dialer.R;
import garnotix.voicedialer.caller.name.dialer.base.BaseFragment;
import garnotix.voicedialer.caller.name.dialer.base.BaseFragmentWithContactList;
import garnotix.voicedialer.caller.name.dialer.data.Contact;
import garnotix.voicedialer.caller.name.dialer.list.ContactsAdapter;
import garnotix.voicedialer.caller.name.dialer.list.DividerItemDecorator;
import garnotix.voicedialer.caller.name.dialer.repo.ContactsRepo;
import garnotix.voicedialer.caller.name.dialer.sms.MessageEvent;
import garnotix.voicedialer.caller.name.dialer.utils.LogUtils;
import garnotix.voicedialer.caller.name.dialer.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchContactFragment extends BaseFragmentWithContactList implements ContactsAdapter.ClickHandler {
    private static final String TAG = LogUtils.makeLogTag(SearchContactFragment.class);

    private boolean canResetList = false;
    private RecyclerView contactList;
    private TextView tvTapTo;
    private TextView tvStartSearch;
    /**
     * The latest full search result; filtering and reset read from it, never from the filtered
     * rows the adapter may be showing.
     */
    private List<Contact> searchResult;
    private ContactsAdapter contactsAdapter;
    /**
     * Read again from preferences for each event, so a change in settings applies to the next
     * search result.
     */
    private boolean isAutoPickingOn;
    private BaseFragment.OnRowButtonsActionClick actionCallback;
    /**
     * Built with the Looper of the thread that creates the fragment, so the delayed pick runs on
     * that thread.
     */
    private final Handler autoPickHandler = new Handler();
    /**
     * Non-null from scheduling a pick until it runs; onStart checks it to decide whether a pick is
     * still owed.
     */
    private Runnable pendingAutoPick;

    public SearchContactFragment() {
    }

    public static SearchContactFragment newInstance() {
        Bundle args = new Bundle();
        SearchContactFragment fragment = new SearchContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void filterContactsByString(@NonNull String text) {
        List<Contact> filteredContacts = new ArrayList<>();
        if (searchResult != null) {
            for (Contact contact : searchResult) {
                String name = contact.getName();
                if (name != null && StringUtils.containsIgnoreCase(name, text)) {
                    filteredContacts.add(contact);
                }
            }
            contactsAdapter.swap(filteredContacts);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            actionCallback = (BaseFragment.OnRowButtonsActionClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        tvTapTo = (TextView) rootView.findViewById(R.id.tap_to);
        tvStartSearch = (TextView) rootView.findViewById(R.id.start_search);
        contactList = (RecyclerView) rootView.findViewById(R.id.rv_all);
        List<Contact> result = ContactsRepo.getInstance().getResultFromRepo();
        // With an empty stored result the two prompt views stay visible and reset stays disabled.
        if (result.size() > 0) {
            tvTapTo.setVisibility(View.INVISIBLE);
            tvStartSearch.setVisibility(View.INVISIBLE);
            canResetList = true;
        }
        // The adapter is built even for an empty result so later events always have an adapter to
        // swap into.
        contactsAdapter = new ContactsAdapter(new ArrayList<>(result), getActivity(), this);
        // searchResult keeps the list the repo returned, while the adapter works on a separate
        // copy.
        searchResult = result;
        contactList.setLayoutManager(new LinearLayoutManager(getActivity()));
        contactList.setItemAnimator(new DefaultItemAnimator());
        contactList.addItemDecoration(new DividerItemDecorator(getActivity(), DividerItemDecorator.VERTICAL_LIST));
        contactList.setAdapter(contactsAdapter);
        return rootView;
    }

    @Subscribe
    @UiThread
    public void onMessageEvent(MessageEvent event) {
        tvTapTo.setVisibility(View.INVISIBLE);
        tvStartSearch.setVisibility(View.INVISIBLE);
        // The event's list goes into the adapter and into searchResult, so a following filter or
        // reset works on this result.
        contactsAdapter.swap(event.contactList);
        searchResult = event.contactList;
        // canResetList becomes true here or when the view is created over saved results, so a
        // reset before any result does nothing.
        canResetList = true;
        isAutoPickingOn = PrefUtils.isAutoPickFirstContactEnabled(getActivity());
        if (isAutoPickingOn) {
            if (contactsAdapter.getItemCount() > 0) {
                // After 1000 ms, position 0 is called as if its call button had been tapped. This
                // happens only when the preference is on and the list was non-empty when the event
                // arrived. Stopping the fragment holds the call until it starts again.
                pendingAutoPick = new AutoPickRunnable(this);
                autoPickHandler.postDelayed(pendingAutoPick, 1000);
            }
        }
    }

    @Override
    public void onMyCallButtonClicked(int position) {
        // The automatic pick also comes through here with position 0, so it calls whichever
        // contact is in the first row when it runs.
        actionCallback.onCallButtonClick(contactsAdapter.getItem(position));
    }

    @Override
    public void onMySmsButtonClicked(int position) {
        actionCallback.onSmsButtonClick(contactsAdapter.getItem(position));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only while the fragment is started.
        EventBus.getDefault().register(this);
        if (pendingAutoPick != null) {
            // The full 1000 ms starts again, not the time that was left: stopped 600 ms after the
            // event and started later, the call comes 1000 ms after onStart.
            autoPickHandler.postDelayed(pendingAutoPick, 1000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Removes every pending post on this handler, including the pick, but leaves
        // pendingAutoPick set so onStart can post it again.
        autoPickHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void resetListAfterSearch() {
        if (canResetList) {
            // The adapter gets a new copy of searchResult, so the stored result is a different
            // list object from the one the adapter receives.
            contactsAdapter.swap(new ArrayList<>(searchResult));
        }
    }

    /**
     * Delayed task that places the automatic call on the fragment given to it.
     */
    class AutoPickRunnable implements Runnable {

        final SearchContactFragment targetFragment;

        AutoPickRunnable(SearchContactFragment targetFragment) {
            this.targetFragment = targetFragment;
        }

        @Override
        public void run() {
            // Cleared before the call so a later onStart does not schedule the same pick a second
            // time.
            targetFragment.pendingAutoPick = null;
            targetFragment.onMyCallButtonClicked(0);
        }
    }
}
