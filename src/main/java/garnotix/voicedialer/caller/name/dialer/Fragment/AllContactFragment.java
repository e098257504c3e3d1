/*
 * Shows the full contact list from ContactsRepo in a RecyclerView and narrows it by name while a
 * search is typed. onCreateView loads the list once, keeps it in allContacts and gives the adapter
 * a separate copy. filterContactsByString builds a new matching subset from allContacts and swaps
 * it into the adapter. resetListAfterSearch reloads the repo list and swaps it back in. Call and
 * SMS taps on a row come back through ContactsAdapter.ClickHandler and go, with the contact at
 * that row, to the host activity captured in onAttach.
 */
package garnotix.voicedialer.caller.name.dialer.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import garnotix.voicedialer.caller.name.dialer.R;
import garnotix.voicedialer.caller.name.dialer.base.BaseFragment;
import garnotix.voicedialer.caller.name.dialer.base.BaseFragmentWithContactList;
import garnotix.voicedialer.caller.name.dialer.data.Contact;
import garnotix.voicedialer.caller.name.dialer.list.ContactsAdapter;
import garnotix.voicedialer.caller.name.dialer.list.DividerItemDecorator;
import garnotix.voicedialer.caller.name.dialer.repo.ContactsRepo;
import garnotix.voicedialer.caller.name.dialer.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AllContactFragment extends BaseFragmentWithContactList implements ContactsAdapter.ClickHandler {

    private static final String TAG = LogUtils.makeLogTag(AllContactFragment.class);
    /**
     * Set only when the repo returned a list and the adapter was built, so resetListAfterSearch
     * never swaps into an adapter that was never created.
     */
    private boolean canResetList = false;
    private RecyclerView contactList;
    /**
     * Unfiltered source list; every filter pass reads from it, not from what the adapter shows, so
     * typing "ann" after "an" filters the whole list again.
     */
    private List<Contact> allContacts;
    private ContactsAdapter contactsAdapter;
    private BaseFragment.OnRowButtonsActionClick actionCallback;

    public AllContactFragment() {
    }

    public static AllContactFragment newInstance() {
        Bundle args = new Bundle();
        AllContactFragment fragment = new AllContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void filterContactsByString(@NonNull String text) {
        List<Contact> filteredContacts = new ArrayList<>();
        // With no loaded list the adapter is left as it is.
        if (allContacts != null) {
            for (Contact contact : allContacts) {
                String name = contact.getName();
                // Case-insensitive substring match, so "an" keeps "Anna" and "Dylan" but drops
                // "Bob"; an empty text keeps every contact whose name is non-null, and null names
                // are always dropped.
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
            // The host activity must implement OnRowButtonsActionClick; any other host makes
            // attaching fail with a ClassCastException.
            actionCallback = (BaseFragment.OnRowButtonsActionClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all, container, false);
        contactList = (RecyclerView) rootView.findViewById(R.id.rv_all);
        allContacts = ContactsRepo.getInstance().getAllContactsFromRepo();
        if (allContacts != null) {
            contactsAdapter = new ContactsAdapter(new ArrayList<>(allContacts), getActivity(), this);
            canResetList = true;
        }
        contactList.setLayoutManager(new LinearLayoutManager(getActivity()));
        contactList.setItemAnimator(new DefaultItemAnimator());
        contactList.addItemDecoration(new DividerItemDecorator(getActivity(), DividerItemDecorator.HORIZONTAL_LIST));
        contactList.setAdapter(contactsAdapter);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onMyCallButtonClicked(int position) {
        // position indexes the list the adapter currently shows, which may be a filtered subset,
        // so the contact is resolved through the adapter and not through allContacts.
        actionCallback.onCallButtonClick(contactsAdapter.getItem(position));
    }

    @Override
    public void onMySmsButtonClicked(int position) {
        actionCallback.onSmsButtonClick(contactsAdapter.getItem(position));
    }

    @Override
    public void resetListAfterSearch() {
        if (canResetList) {
            // Reads the repo again instead of reusing the stored list, so leaving a search shows
            // the repo's current contents and refreshes allContacts for the next filter.
            allContacts = ContactsRepo.getInstance().getAllContactsFromRepo();
            contactsAdapter.swap(allContacts);
        }
    }

}
