/*
 * Checks search on the launcher end to end, from a heard phrase or typed text to the rows shown.
 * It then calls StringSimilarityFinder directly after setting tolerance preferences. Delays are
 * driven by idling the main looper for a set time, which shows when the first match gets called.
 */
package garnotix.voicedialer.caller.name.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.EditText;

import garnotix.voicedialer.caller.name.dialer.Activity.MenuActivity;
import garnotix.voicedialer.caller.name.dialer.data.Contact;
import garnotix.voicedialer.caller.name.dialer.sms.StringSimilarityFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Voice search by name, and the typed filter, on the launcher screen; then the
 * matching rules.
 */
public class SearchTest extends AppTestBase {

    /**
     * Contact i gets number 555010 followed by i, and names starting with S are starred, so those
     * also appear in favourites.
     */
    private void addContacts(String... names) {
        for (int i = 0; i < names.length; i++) {
            phone.addContact(names[i], "555010" + i, names[i].startsWith("S"), null);
        }
    }

    @Test
    public void aHeardNameShowsItsMatchesAndCallsTheFirst() {
        addContacts("Anna Berg", "John Smith", "Johnny Smithers");
        MenuActivity menu = startMenu();
        menu.findViewById(R.id.search_mic).performClick();
        // Example: John Smith was added second, so the call made after one second goes to 5550101;
        // before that, nothing is started.
        hear(menu, "john smith");

        assertTrue(list(menu, "search_result").isShown());
        assertEquals(Arrays.asList("John Smith", "Johnny Smithers"), shownNames(list(menu, "search_result")));
        assertNull(shadowOf(menu).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("tel:5550101", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void leavingBeforeTheAutoPickHoldsTheCallUntilTheScreenIsBack() {
        addContacts("John Smith");
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity menu = controller.get();
        menu.findViewById(R.id.search_mic).performClick();
        hear(menu, "john smith");
        // Stopping the screen before the delay ends holds the call even after two seconds; it goes
        // out one second after the screen resumes, to the only contact's 5550100.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(menu).getNextStartedActivity());

        controller.restart().start().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("tel:5550100", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void typedTextFiltersTheShownTabAndClearingResetsIt() {
        addContacts("Anna Berg", "John Smith", "Johnny Smithers", "Sam Carter", "Sarah Jones");
        MenuActivity menu = startMenu();
        EditText filter = (EditText) menu.findViewById(R.id.filter_text);

        // Matching ignores case and also reaches the surname, so jo picks Sarah Jones as well.
        filter.setText("jo");
        assertEquals(Arrays.asList("John Smith", "Johnny Smithers", "Sarah Jones"),
                shownNames(list(menu, "all_contacts")));
        filter.setText("sa");
        assertEquals(Arrays.asList("Sam Carter", "Sarah Jones"), shownNames(list(menu, "all_contacts")));
        filter.setText("");
        assertEquals(5, shownNames(list(menu, "all_contacts")).size());

        // The favourites tab lists only the starred S names, and sam leaves Sam Carter.
        menu.findViewById(R.id.tab_fav).performClick();
        filter.setText("sam");
        assertEquals(Arrays.asList("Sam Carter"), shownNames(list(menu, "fav_contacts")));
    }

    @Test
    public void finderKeepsTheTolerantMatchesOrOnlyTheBestOrFallsBackToFive() {
        Context context = RuntimeEnvironment.getApplication();
        List<Contact> contacts = new ArrayList<>();
        for (String name : new String[]{"Anna Berg", "John Smith", "Maria Lopez", "Peter Novak",
                "Sam Carter", "Johnny Smithers"}) {
            contacts.add(new Contact(name, "5550100", null));
        }
        StringSimilarityFinder finder = new StringSimilarityFinder(context);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.key_search_tolerance), "1.0").commit();
        // At tolerance 1.0, only the exact name passes.
        assertEquals(Arrays.asList(contacts.get(1)), finder.matchContactsToResult(contacts, "John Smith"));

        // At 1.0 nothing passes for sam, so five contacts come back with Sam Carter first; yet the
        // first four contacts alone, an empty phrase and a null list each give an empty result.
        List<Contact> fallback = finder.matchContactsToResult(contacts, "sam");
        assertEquals(5, fallback.size());
        assertEquals("Sam Carter", fallback.get(0).getName());
        assertEquals(Collections.emptyList(), finder.matchContactsToResult(contacts.subList(0, 4), "sam"));
        assertEquals(Collections.emptyList(), finder.matchContactsToResult(contacts, ""));
        assertEquals(Collections.emptyList(), finder.matchContactsToResult(null, "sam"));

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.key_search_tolerance), "0.6")
                .putBoolean(context.getString(R.string.key_one_contact), true).commit();
        // At 0.6 with the one-contact preference on, only John Smith is kept, even with Johnny
        // Smithers in the list.
        assertEquals(Arrays.asList(contacts.get(1)), finder.matchContactsToResult(contacts, "john smith"));
    }
}
