/*
 * Checks the repo and log-tag helpers directly, without a screen; the base class has already
 * emptied the repo, so the first assertion holds.
 */
package garnotix.voicedialer.caller.name.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import garnotix.voicedialer.caller.name.dialer.data.Contact;
import garnotix.voicedialer.caller.name.dialer.repo.ContactsRepo;
import garnotix.voicedialer.caller.name.dialer.utils.LogUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules the screens rest on: ContactsRepo's saving and LogUtils' tags.
 */
public class RulesTest extends AppTestBase {

    private final Contact anna = new Contact("Anna Berg", "5550101", null);
    private final Contact john = new Contact("John Smith", "5550102", null);

    @Test
    public void repoAppendsContactsIgnoresEmptyAndReplacesResults() {
        ContactsRepo repo = ContactsRepo.getInstance();
        assertTrue(repo.isAllContactListEmpty());
        // Two saves append to three entries with the duplicate kept, while a null list and an
        // empty list change nothing.
        repo.saveAllContactsInRepo(Arrays.asList(anna));
        repo.saveAllContactsInRepo(Arrays.asList(anna, john));
        repo.saveAllContactsInRepo(null);
        repo.saveFavContactsInRepo(Collections.<Contact>emptyList());
        assertEquals(Arrays.asList(anna, anna, john), repo.getAllContactsFromRepo());
        assertTrue(repo.isFavContactListEmpty());

        // The getter hands out a separate list, so clearing it leaves the repo's three entries.
        List<Contact> copy = repo.getAllContactsFromRepo();
        copy.clear();
        assertEquals(3, repo.getAllContactsFromRepo().size());

        // Results are replaced, not appended, but an empty result leaves the last one in place.
        repo.saveResultInRepo(Arrays.asList(anna, john));
        repo.saveResultInRepo(Arrays.asList(john));
        repo.saveResultInRepo(new ArrayList<Contact>());
        assertEquals(Arrays.asList(john), repo.getResultFromRepo());
    }

    @Test
    public void logTagsArePrefixedAndLongNamesCut() {
        assertEquals("gdg_ContactsRepo", LogUtils.makeLogTag(ContactsRepo.class));
        // The tag is gdg_ plus the name, cut to 22 characters in all, so SearchContactFragmentLong
        // ends after Fragm.
        String tag = LogUtils.makeLogTag("SearchContactFragmentLong");
        assertEquals("gdg_SearchContactFragm", tag);
    }
}
