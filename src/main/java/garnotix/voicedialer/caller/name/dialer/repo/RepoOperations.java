/*
 * Declares paired read and write operations for three contact lists (all contacts, favourites and
 * the latest search result), which ContactsRepo implements.
 */
package garnotix.voicedialer.caller.name.dialer.repo;

import garnotix.voicedialer.caller.name.dialer.data.Contact;

import java.util.List;

/**
 * Interface with methods for repo operations
 */

public interface RepoOperations {
    List<Contact> getAllContactsFromRepo();
    List<Contact> getFavContactsFromRepo();
    List<Contact> getResultFromRepo();
    void saveAllContactsInRepo(List<Contact> contactList);
    void saveFavContactsInRepo(List<Contact> contactList);
    void updateResultInRepo(List<Contact> contactList);
    void saveResultInRepo(List<Contact> contactList);
}
