package garnotix.voicedialer.caller.name.dialer.sms;

import garnotix.voicedialer.caller.name.dialer.data.Contact;

import java.util.List;

/**
 * Class used to keep matching contact names for specified string
 */

public class MessageEvent {
    /**
     * Receivers read this public field directly, and the list is stored without a copy.
     */
    public final List<Contact> contactList;
    /**
     * Constructor
     * @param contactList list of all matching contacts for specified lately heard string
      */
    public MessageEvent(List<Contact> contactList) {
        this.contactList = contactList;
    }
}
