/*
 * Fragment base that declares two callback interfaces: one for confirming or aborting a call for a
 * Contact, and one for the call and SMS buttons of a contact row. It also builds fixed Contact
 * lists for testing layouts without reading real contacts.
 */
package garnotix.voicedialer.caller.name.dialer.base;

import android.support.v4.app.Fragment;

import garnotix.voicedialer.caller.name.dialer.data.Contact;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {

    public interface OnCallScreenButtonsClick {
        void onOkButtonClick(Contact contact);

        void onAbortButtonClick();
    }

    public interface OnRowButtonsActionClick {
        void onCallButtonClick(Contact contact);

        void onSmsButtonClick(Contact contact);
    }
    /**
     * Returns 20 identical entries, which is enough to fill and scroll a list, each with no image
     * (null).
     */
    public List<Contact> mockContacts() {
        List<Contact> list = new ArrayList<Contact>();
        for (int i = 0; i < 20; i++)
            list.add(new Contact("John Doe", "123456789", null));
        return list;
    }

    /**
     * Five distinct names and numbers, useful for checking search or sorting against real
     * differences.
     */
    public List<Contact> mockDifferentContacts() {
        List<Contact> list = new ArrayList<Contact>();
        list.add(new Contact("John Doe", "887664551", null));
        list.add(new Contact("Sally Doe", "654990888", null));
        list.add(new Contact("Mark John", "636546891", null));
        list.add(new Contact("Pat Richards", "777556123", null));
        list.add(new Contact("Jenny Mitchelson", "645678912", null));
        return list;
    }

}
