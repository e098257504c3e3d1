package garnotix.voicedialer.caller.name.dialer.sms;

import android.content.Context;

import garnotix.voicedialer.caller.name.dialer.data.Contact;
import garnotix.voicedialer.caller.name.dialer.data.ContactWithSimilarityLvl;
import garnotix.voicedialer.caller.name.dialer.data.ContactsComparator;
import garnotix.voicedialer.caller.name.dialer.utils.LogUtils;
import garnotix.voicedialer.caller.name.dialer.utils.PrefUtils;

import info.debatty.java.stringsimilarity.JaroWinkler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class for finding match between contact name and used search phrase
 */

public class StringSimilarityFinder {

    private static final String TAG = LogUtils.makeLogTag(StringSimilarityFinder.class);
    private JaroWinkler jaroWinkler;
    private Context context;
    private double tolerance;
    private boolean isShowOnlyFirstContactOn;

    public StringSimilarityFinder(Context context) {
        jaroWinkler = new JaroWinkler();
        this.context = context;
    }

    /**
     * Settings are read again on every match, so changes apply to the next search without creating
     * a new finder.
     */
    private void getPrefs() {
        this.tolerance = PrefUtils.getSearchTolerance(context);
        this.isShowOnlyFirstContactOn = PrefUtils.isShowingOnlyOneContactResultEnabled(context);
    }

    /**
     * Match contact list to the string used for search
     * @param contacts list of contacts
     * @param matchText string used for searching
     * @return contacts matching the search phrase
     */
    public List<Contact> matchContactsToResult(List<Contact> contacts, String matchText) {
        List<ContactWithSimilarityLvl> scoredContacts = new ArrayList<>();
        List<Contact> resultList = new ArrayList<>();

        getPrefs();

        // A null or empty contact list or phrase returns an empty list.
        if (contacts != null && !contacts.isEmpty() && matchText != null && !matchText.isEmpty()) {
            for (Contact contact : contacts) {
                // Scores the whole phrase against the full name from 0 to 1, where 1 means
                // identical.
                scoredContacts.add(new ContactWithSimilarityLvl(contact, jaroWinkler.similarity(matchText, contact.getName())));
            }
            if (scoredContacts.size() > 1) {
                Collections.sort(scoredContacts, new ContactsComparator());
            }

            // Takes the top-scored contact whatever its score. The list cannot be empty here
            // because contacts was checked above.
            if (isShowOnlyFirstContactOn) {
                resultList.add(scoredContacts.get(0).getContact());
            } else {

                for(ContactWithSimilarityLvl scoredContact : scoredContacts) {
                    // Keeps every contact scoring at least tolerance, e.g. with tolerance 0.8 a
                    // score of 0.85 passes and 0.79 does not.
                    if(scoredContact.getSimilarity() >= tolerance) {
                        resultList.add(scoredContact.getContact());
                    }
                }
            }
            // nothing matched: fall back to the five best matches
            if (resultList.size() == 0) {
                // only when there are at least five contacts to take
                if(scoredContacts.size() >= 5) {
                    for(int i = 0; i < 5; i++) {
                        resultList.add(scoredContacts.get(i).getContact());
                    }
                }
            }
        }
        return resultList;
    }
}
