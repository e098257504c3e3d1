/*
 * Drives the dial pad the way a user reaches it, by clicking open_dialpad on a started launcher
 * and building the activity it started. Each test reads the typed number through the input text
 * view and checks toasts and started intents. Some tests call the pad's public methods directly.
 */
package garnotix.voicedialer.caller.name.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import garnotix.voicedialer.caller.name.dialer.Activity.MenuActivity;
import garnotix.voicedialer.caller.name.dialer.DialPad.ActivityDialpad;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


/**
 * The dial pad opened from the launcher: its keys, voice, contact lookups and its public calls.
 */
public class ActivityDialpadTest extends AppTestBase {

    /**
     * Goes through the launcher so the pad gets the same intent the menu sends.
     */
    private ActivityDialpad openDialpad() {
        MenuActivity menu = startMenu();
        menu.findViewById(R.id.open_dialpad).performClick();
        return openNext(menu, ActivityDialpad.class);
    }

    private static String typed(Activity pad) {
        return ((TextView) pad.findViewById(R.id.dial_pad_inputtext)).getText().toString();
    }

    @Test
    public void keysBuildTheNumberDeleteDropsAndLongPressClears() {
        ActivityDialpad pad = openDialpad();
        // Presses every key once, digits then star and hash, so the text shows each key's
        // character in press order.
        for (int key : new int[]{R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8,
                R.id.b9, R.id.b0, R.id.b_str, R.id.b_has}) {
            pad.findViewById(key).performClick();
        }
        assertEquals("1234567890*#", typed(pad));

        pad.findViewById(R.id.dial_pad_delete).performClick();
        assertEquals("1234567890*", typed(pad));

        // A long press clears the whole number, and a second long press on the empty field only
        // shows a toast.
        pad.findViewById(R.id.dial_pad_delete).performLongClick();
        assertEquals("", typed(pad));
        pad.findViewById(R.id.dial_pad_delete).performLongClick();
        assertEquals("Empty..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callAsksForANumberThenHandsItToADialer() {
        ActivityDialpad pad = openDialpad();
        // With nothing typed, the call key shows a toast and starts no activity.
        pad.findViewById(R.id.call_img1).performClick();
        assertEquals("Plese enter number!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pad).getNextStartedActivity());

        pad.findViewById(R.id.b5).performClick();
        pad.findViewById(R.id.b_has).performClick();
        pad.findViewById(R.id.call_img1).performClick();
        Intent call = shadowOf(pad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        // The typed text goes into the tel: URI unchanged, hash included.
        assertEquals("tel:5#", call.getDataString());
    }

    @Test
    public void aContactsNumberHidesAddContactAnotherOffersIt() {
        ActivityDialpad pad = openDialpad();
        View addContact = pad.findViewById(R.id.add_contact);
        assertEquals(View.INVISIBLE, addContact.getVisibility());
        // Saves a contact whose number is 12 and then types 1, 2 and 3. add_contact hides only
        // while the typed text equals a saved number, so it shows for 1, hides for 12 and shows
        // again for 123, which the insert intent then carries.
        pad.writePhoneContact("Anna Berg", "12", pad);

        pad.pinbutton_click("1");
        assertEquals(View.VISIBLE, addContact.getVisibility());
        pad.pinbutton_click("2");
        assertEquals(View.INVISIBLE, addContact.getVisibility());
        pad.pinbutton_click("3");
        assertEquals(View.VISIBLE, addContact.getVisibility());

        addContact.performClick();
        Intent insert = shadowOf(pad).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("123", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void voiceGivesTheMatchingContactsNumberOrTheSpokenText() {
        phone.addContact("John Smith", "5550102", false, null);
        ActivityDialpad pad = openDialpad();
        // Each pair is a heard phrase and the expected text: the full name gives its number, while
        // a partial name or an unknown word is typed as spoken.
        for (String[] heard : new String[][]{{"john smith", "5550102"}, {"john", "john"}, {"zed", "zed"}}) {
            pad.findViewById(R.id.mic_img).performClick();
            hear(pad, heard[0]);
            assertEquals(heard[1], typed(pad));
        }
    }

    @Test
    public void aPickedContactFillsItsNumber() {
        long id = phone.addContact("John Smith", "5550102", false, null);
        ActivityDialpad pad = openDialpad();
        // Request code 1 with a contact URI acts as a pick result, and the pad fills in that
        // contact's number.
        pad.onActivityResult(1, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)));
        assertEquals("5550102", typed(pad));
    }

    @Test
    public void backReturnsToTheMenu() {
        ActivityDialpad pad = openDialpad();
        // Back finishes the pad and starts the menu again rather than only closing.
        pad.onBackPressed();
        assertTrue(pad.isFinishing());
        assertEquals(MenuActivity.class.getName(),
                shadowOf(pad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void properCaseCapitalisesOnlyTheFirstLetter() {
        ActivityDialpad pad = openDialpad();
        // Only the first character is upper-cased and the rest lower-cased; a single letter and
        // the empty string work too.
        assertEquals("John smith", pad.properCase("jOHN SMITH"));
        assertEquals("J", pad.properCase("j"));
        assertEquals("", pad.properCase(""));
    }
}
