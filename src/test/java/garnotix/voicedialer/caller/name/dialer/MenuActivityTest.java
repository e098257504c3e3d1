/*
 * Starts the launcher over a seeded contacts provider and checks what the all and favourites lists
 * show and which intents a row starts. The lists are read through the base class helpers, so each
 * check runs after pending fragment work.
 */
package garnotix.voicedialer.caller.name.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import garnotix.voicedialer.caller.name.dialer.Activity.MenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The launcher shows the phone's contacts, and a row calls or texts its contact.
 */
public class MenuActivityTest extends AppTestBase {

    @Test
    public void startShowsAllContactsAndFavourites() {
        // The contacts are added out of order, yet the lists come back sorted by name, and only
        // the two starred contacts reach favourites.
        phone.addContact("Sarah Jones", "5550106", false, null);
        phone.addContact("Anna Berg", "5550101", true, "content://com.android.contacts/contacts/2/photo");
        phone.addContact("John Smith", "5550102", true, null);

        MenuActivity menu = startMenu();

        RecyclerView all = list(menu, "all_contacts");
        assertEquals(Arrays.asList("Anna Berg", "John Smith", "Sarah Jones"), shownNames(all));
        assertEquals(Arrays.asList("Anna Berg", "John Smith"), shownNames(list(menu, "fav_contacts")));
        // Anna Berg sorts first and has a photo URI, so her row shows the avatar; John Smith has
        // none and gets the placeholder, with the avatar gone.
        View photoRow = all.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, photoRow.findViewById(R.id.avatar).getVisibility());
        assertEquals(View.INVISIBLE, photoRow.findViewById(R.id.avatar_unknown).getVisibility());
        View plainRow = all.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, plainRow.findViewById(R.id.avatar).getVisibility());
        assertEquals(View.VISIBLE, plainRow.findViewById(R.id.avatar_unknown).getVisibility());
    }

    @Test
    public void contactsLoadOnceReadContactsIsAllowedAtTheRequest() {
        phone.addContact("John Smith", "5550102", true, null);
        // With READ_CONTACTS denied, the menu starts with nothing loaded.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(0, list(menu, "all_contacts").getAdapter().getItemCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Request code 1 is MenuActivity's permission request; once contacts are readable, both
        // lists fill.
        menu.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{0});

        assertEquals(Arrays.asList("John Smith"), shownNames(list(menu, "all_contacts")));
        assertEquals(Arrays.asList("John Smith"), shownNames(list(menu, "fav_contacts")));
    }

    @Test
    public void rowCallsOrTextsItsContact() {
        phone.addContact("John Smith", "5550102", false, null);
        MenuActivity menu = startMenu();
        View row = list(menu, "all_contacts").findViewHolderForAdapterPosition(0).itemView;

        // A tap on the row calls directly while the show-dial-window preference is off.
        row.performClick();
        Intent call = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:5550102"), call.getData());

        // Turning the preference on makes the same tap open the dialer instead.
        PreferenceManager.getDefaultSharedPreferences(menu).edit()
                .putBoolean(menu.getString(R.string.key_show_dial_window_before_call), true).apply();
        row.performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(menu).getNextStartedActivity().getAction());

        // The SMS button opens the messaging app with the number in the address extra.
        row.findViewById(R.id.btn_sms).performClick();
        Intent sms = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("5550102", sms.getStringExtra("address"));

        // Tapping the card opens the dialer, and the null check at the end shows that no further
        // activity was left started.
        row.findViewById(R.id.card_view).performClick();
        Intent dial = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:5550102"), dial.getData());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
