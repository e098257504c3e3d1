/*
 * Orders scored contacts by falling similarity, so sorting puts the closest match first; equal
 * scores compare as 0, and a stable sort such as Collections.sort keeps their input order.
 */
package garnotix.voicedialer.caller.name.dialer.data;

import java.util.Comparator;

/**
 * Class for contact list sorting based on similarity
 */

public class ContactsComparator implements Comparator<ContactWithSimilarityLvl> {
    @Override
    public int compare(ContactWithSimilarityLvl o1, ContactWithSimilarityLvl o2) {
        if (o1.getSimilarity() > o2.getSimilarity()) {
            return -1;
        } else if (o1.getSimilarity() == o2.getSimilarity()) {
            return 0;
        }
        return 1;
    }
}
