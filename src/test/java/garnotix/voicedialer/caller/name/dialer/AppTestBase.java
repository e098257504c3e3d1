/*
 * Shared Robolectric setup for the app's tests. setUpPhone runs before each test: it empties the
 * repo, installs a fresh contacts provider in the phone field and grants the three permissions.
 * The helpers then start the launcher, follow started intents, answer the speech recognizer and
 * read the names a list shows.
 */
package garnotix.voicedialer.caller.name.dialer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import garnotix.voicedialer.caller.name.dialer.Activity.MenuActivity;
import garnotix.voicedialer.caller.name.dialer.repo.ContactsRepo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ContactsProviderStandIn;

/**
 * The phone for each test: an empty ContactsRepo (a process-wide singleton), a fresh contacts
 * stand-in and the permissions granted, as a user tapping "Allow" would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public abstract class AppTestBase {

    protected ContactsProviderStandIn phone;

    @Before
    public void setUpPhone() throws Exception {
        // ContactsRepo outlives each test in the same process, and loadContacts fills only empty
        // lists, so the three private lists are cleared by reflection; these names must match the
        // repo's fields.
        for (String list : new String[]{"allContacts", "favContacts", "searchResult"}) {
            Field field = ContactsRepo.class.getDeclaredField(list);
            field.setAccessible(true);
            ((List<?>) field.get(ContactsRepo.getInstance())).clear();
        }
        phone = ContactsProviderStandIn.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO);
    }

    protected MenuActivity startMenu() {
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /**
     * Builds the activity that from last started, as the system would.
     */
    protected <T extends Activity> T openNext(Activity from, Class<T> type) {
        // Takes the next intent the activity started, so it must run before anything else consumes
        // that intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Answers the speech recognizer that the activity started, as if it heard the phrase.
     */
    protected static void hear(Activity activity, String phrase) {
        Intent listen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
        // Drops the recognizer intent so that a later getNextStartedActivity in the test sees only
        // what the result caused.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(listen, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrase))));
    }

    protected static RecyclerView list(FragmentActivity activity, String tag) {
        // Runs pending main-looper work first, such as committed fragment transactions, so the
        // fragment's view reflects the latest state.
        ShadowLooper.idleMainLooper();
        return (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(R.id.rv_all);
    }

    /**
     * The names the rows of a list show.
     */
    protected static List<String> shownNames(RecyclerView list) {
        // Lays the list out at 1000 by 3000 pixels so its rows get view holders; a row below that
        // height would have none, and the lookup below would fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
