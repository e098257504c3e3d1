/*
 * Keeps one process-wide store of three contact lists: all contacts, favourites and the latest
 * search result. Saves to the all and favourite lists append and ignore null or empty input, and
 * both getters return copies. The search result is replaced on each non-empty save and is returned
 * as the live list.
 */
package garnotix.voicedialer.caller.name.dialer.repo;

import garnotix.voicedialer.caller.name.dialer.data.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton for storing contacts data
 */

public class ContactsRepo implements RepoOperations {

    private static final ContactsRepo INSTANCE = new ContactsRepo();

    private List<Contact> allContacts = new ArrayList<>();
    private List<Contact> favContacts = new ArrayList<>();
    private List<Contact> searchResult = new ArrayList<>();

    private ContactsRepo() { }

    public static ContactsRepo getInstance() {
        return INSTANCE;
    }

    @Override
    public List<Contact> getAllContactsFromRepo() {
        return new ArrayList<>(allContacts);
    }

    @Override
    public List<Contact> getFavContactsFromRepo() {
        return new ArrayList<>(favContacts);
    }

    @Override
    public List<Contact> getResultFromRepo() {
        // Returns the internal list itself, so callers see later saves and their own changes alter
        // the repo.
        return searchResult;
    }

    public boolean isAllContactListEmpty() {
        return allContacts.isEmpty();
    }

    public boolean isFavContactListEmpty() {
        return favContacts.isEmpty();
    }

    @Override
    public void saveAllContactsInRepo(List<Contact> contacts) {
        // Appending means that saving the same contacts twice stores duplicates.
        if(contacts!= null && !contacts.isEmpty()) {
            allContacts.addAll(contacts);
        }
    }

    @Override
    public void saveFavContactsInRepo(List<Contact> contacts) {
        if(contacts!= null && !contacts.isEmpty()) {
            favContacts.addAll(contacts);
        }
    }

    @Override
    public void updateResultInRepo(List<Contact> contacts) {

    }

    @Override
    public void saveResultInRepo(List<Contact> contacts) {
        // A null or empty result leaves the previous search result in place.
        if(contacts!= null && !contacts.isEmpty()) {
            searchResult.clear();
            searchResult.addAll(contacts);
        }
    }
}
