/*
 * Lists the favourite contacts from ContactsRepo and filters them by name during a search, in the
 * same way as the all-contacts list. onCreateView fetches the favourites once into favContacts and
 * hands the adapter its own copy. filterContactsByString always starts from favContacts and swaps
 * the matches into the adapter. resetListAfterSearch fetches the favourites again and restores
 * them. Row call and SMS taps are passed, as the contact at that adapter position, to the activity
 * stored in onAttach.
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

public class FavouriteContactFragment extends BaseFragmentWithContactList implements ContactsAdapter.ClickHandler {

    private static final String TAG = LogUtils.makeLogTag(FavouriteContactFragment.class);
    /**
     * True only after favourites were loaded and the adapter exists; it guards
     * resetListAfterSearch.
     */
    private boolean canResetList = false;
    private RecyclerView contactList;
    /**
     * Source of every filter pass, so each new search text is applied to the full favourites list
     * rather than to the previous result.
     */
    private List<Contact> favContacts;
    private ContactsAdapter contactsAdapter;
    private BaseFragment.OnRowButtonsActionClick actionCallback;

    public FavouriteContactFragment() {
    }

    public static FavouriteContactFragment newInstance() {
        Bundle args = new Bundle();
        FavouriteContactFragment fragment = new FavouriteContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void filterContactsByString(@NonNull String text) {
        List<Contact> filteredContacts = new ArrayList<>();
        // When no favourites list was loaded, nothing is filtered and the adapter keeps its
        // contents.
        if (favContacts != null) {
            for (Contact contact : favContacts) {
                String name = contact.getName();
                // Matching ignores case and looks anywhere in the name, so "li" matches both
                // "Lisa" and "Julie"; unnamed contacts never match.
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
            // Attaching to an activity that does not implement OnRowButtonsActionClick throws a
            // ClassCastException.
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
        favContacts = ContactsRepo.getInstance().getFavContactsFromRepo();
        if (favContacts != null) {
            contactsAdapter = new ContactsAdapter(new ArrayList<>(favContacts), getActivity(), this);
            canResetList = true;
        }
        contactList.setLayoutManager(new LinearLayoutManager(getActivity()));
        contactList.setItemAnimator(new DefaultItemAnimator());
        contactList.addItemDecoration(new DividerItemDecorator(getActivity(), DividerItemDecorator.VERTICAL_LIST));
        contactList.setAdapter(contactsAdapter);

        return rootView;
    }

    @Override
    public void onMyCallButtonClicked(int position) {
        // The position refers to the rows now on screen, which after filtering differ from
        // favContacts.
        actionCallback.onCallButtonClick(contactsAdapter.getItem(position));
    }

    @Override
    public void onMySmsButtonClicked(int position) {
        actionCallback.onSmsButtonClick(contactsAdapter.getItem(position));
    }

    @Override
    public void resetListAfterSearch() {
        if (canResetList) {
            // Fetched again from the repo so the restored list and the next filter pass reflect
            // the repo's current favourites.
            favContacts = ContactsRepo.getInstance().getFavContactsFromRepo();
            contactsAdapter.swap(favContacts);
        }
    }
}
