/*
 * Drives the menu's settings screen and back-press prompts under Robolectric, and judges them by
 * preference summaries, search results, the dialogs shown, the intents started and the rate flag
 * in PrefUtils. shownDialog and press both idle the main looper, so work posted by the last step
 * has run before the next check. Each test sets the rate flag as needed before pressing back, so
 * that back brings up either the rating prompt or the exit prompt.
 */
package garnotix.voicedialer.caller.name.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import garnotix.voicedialer.caller.name.dialer.Activity.MenuActivity;
import garnotix.voicedialer.caller.name.dialer.Splash.TokanData.Glob;
import garnotix.voicedialer.caller.name.dialer.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * Settings, the rate and feedback prompts, and the exit prompt.
 */
public class SettingsAndPromptsTest extends AppTestBase {

    /**
     * Idles first so that a dialog posted by the last action counts as the latest one. The cast
     * fails if the latest dialog is some other type, and the method gives null if no dialog was
     * shown.
     */
    private static AlertDialog shownDialog() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling after the click lets the button's posted work run before the test checks the result,
     * such as dismissing this dialog, showing the next one or starting an activity.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the activity
     * started after the one checked before.
     */
    private static void assertOpensStorePage(MenuActivity menu) {
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Glob.app_link, store.getDataString());
    }

    @Test
    public void aChangedToleranceShowsItsLabelAndDrivesTheSearch() {
        phone.addContact("Sarah Jones", "5550101", false, null);
        phone.addContact("Sam Carter", "5550102", false, null);
        MenuActivity menu = startMenu();
        menu.findViewById(R.id.open_settings).performClick();
        // Fragment commits run later, so without this call the settings fragment is not yet
        // attached and the lookup below returns null.
        menu.getFragmentManager().executePendingTransactions();
        assertEquals(View.GONE, menu.findViewById(R.id.menu_content).getVisibility());
        PreferenceFragment settings = (PreferenceFragment) menu.getFragmentManager()
                .findFragmentById(R.id.settings_container);

        ListPreference tolerance = (ListPreference) settings.findPreference(menu.getString(R.string.key_search_tolerance));
        // The value 0.7 shows the high-tolerance label as its summary, while the delay below shows
        // its raw value "5".
        tolerance.setValue("0.7");
        assertEquals(menu.getString(R.string.high_tolerance), tolerance.getSummary());
        ListPreference delay = (ListPreference) settings.findPreference(menu.getString(R.string.key_time_before_call));
        delay.setValue("5");
        assertEquals("5", delay.getSummary());

        // Back from settings shows the menu again with no dialog, unlike back on the menu itself
        // in the other tests.
        menu.onBackPressed();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_content).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        menu.findViewById(R.id.search_mic).performClick();
        // With tolerance 0.7, hearing "Sarah" lists Sarah Jones only and not Sam Carter.
        hear(menu, "Sarah");
        assertEquals(Arrays.asList("Sarah Jones"), shownNames(list(menu, "search_result")));
    }

    @Test
    public void fourStarsOpenTheStorePageFewerAskForFeedbackAndConfirmStopsAsking() {
        MenuActivity menu = startMenu();
        menu.onBackPressed();
        AlertDialog rating = shownDialog();
        find(rating.getWindow().getDecorView(), RatingBar.class).setRating(4);
        press(rating, AlertDialog.BUTTON_POSITIVE);
        // Four stars lead to a second dialog; its positive button opens the store page and turns
        // the rate flag off.
        press(shownDialog(), AlertDialog.BUTTON_POSITIVE);
        assertOpensStorePage(menu);
        assertFalse(PrefUtils.showRateDialog(menu));

        PrefUtils.setShowRateDialog(menu, true);
        menu.onBackPressed();
        rating = shownDialog();
        find(rating.getWindow().getDecorView(), RatingBar.class).setRating(3);
        press(rating, AlertDialog.BUTTON_POSITIVE);
        AlertDialog feedback = shownDialog();
        find(feedback.getWindow().getDecorView(), EditText.class).setText("More languages please");
        press(feedback, AlertDialog.BUTTON_POSITIVE);
        // The email is wrapped in a chooser, so the send intent and its text are read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("More languages please", email.getStringExtra(Intent.EXTRA_TEXT));
        // Sending feedback leaves the rate flag on, so the rating prompt shows again on the next
        // back press.
        assertTrue(PrefUtils.showRateDialog(menu));

        menu.onBackPressed();
        press(shownDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(PrefUtils.showRateDialog(menu));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void exitPromptStaysOpensTheStorePageOrExits() {
        MenuActivity menu = startMenu();
        PrefUtils.setShowRateDialog(menu, false);
        menu.onBackPressed();
        // With the flag off, back shows the exit prompt: negative stays on the menu, positive
        // opens the store page and neutral finishes the activity.
        press(shownDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());

        menu.onBackPressed();
        press(shownDialog(), AlertDialog.BUTTON_POSITIVE);
        assertOpensStorePage(menu);

        menu.onBackPressed();
        press(shownDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(menu.isFinishing());
    }

    /**
     * Searches the tree depth-first, each parent before its children, and returns the first view
     * of the given type, or null if there is none; the callers use the result without a null
     * check.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
