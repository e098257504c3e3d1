package garnotix.voicedialer.caller.name.dialer.data;

import android.support.annotation.NonNull;

/**
 * Class representing contacts that matched used set of words
 * The value shows how much the contact phrase is similar to the words used
 */

public class ContactWithSimilarityLvl {
    /**
     * Pairs a contact with its score so the list can be sorted by score and the contacts read back
     * out.
     */
    private Contact contact;
    private double similarity;

    /**
     * The similarity is the Jaro-Winkler score of the search phrase against the contact name,
     * where higher means closer.
     */
    public ContactWithSimilarityLvl(@NonNull Contact contact, double similarity) {
        this.contact = contact;
        this.similarity = similarity;
    }

    public Contact getContact() {
        return contact;
    }

    public double getSimilarity() {
        return similarity;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setSimilarity(double similarity) {
        this.similarity = similarity;
    }

    @Override
    public String toString() {
        return "ContactWithSimilarityLvl{" +
                "contact=" + contact +
                ", similarity=" + similarity +
                '}';
    }
}
