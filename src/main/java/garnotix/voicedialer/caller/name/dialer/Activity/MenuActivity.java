/*
 * Builds the launcher from three tab fragments that share ContactsRepo, a singleton this activity
 * fills from the phone's contacts provider. onCreate wires the buttons and loads contacts if
 * READ_CONTACTS is already granted. It then asks for any missing permission, adds the three
 * fragments on a fresh start and shows the current tab; onRequestPermissionsResult repeats the
 * load once contacts become readable. The tab in view is tracked in shownTab, which both the typed
 * filter and showTab use. A spoken name travels from the recognizer through onActivityResult into
 * the repo and, by EventBus, to the search fragment, while row buttons in the fragments come back
 * through onCallButtonClick and onSmsButtonClick.
 */
package garnotix.voicedialer.caller.name.dialer.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import garnotix.voicedialer.caller.name.dialer.DialPad.ActivityDialpad;
import garnotix.voicedialer.caller.name.dialer.Fragment.AllContactFragment;
import garnotix.voicedialer.caller.name.dialer.Fragment.FavouriteContactFragment;
import garnotix.voicedialer.caller.name.dialer.Fragment.SearchContactFragment;
import garnotix.voicedialer.caller.name.dialer.Fragment.SettingsFragment;
import garnotix.voicedialer.caller.name.dialer.R;
import garnotix.voicedialer.caller.name.dialer.Test.MainActivityOFMenu;
import garnotix.voicedialer.caller.name.dialer.base.BaseActivity;
import garnotix.voicedialer.caller.name.dialer.base.BaseFragment;
import garnotix.voicedialer.caller.name.dialer.base.BaseFragmentWithContactList;
import garnotix.voicedialer.caller.name.dialer.data.Contact;
import garnotix.voicedialer.caller.name.dialer.repo.ContactsRepo;
import garnotix.voicedialer.caller.name.dialer.sms.IntentManager;
import garnotix.voicedialer.caller.name.dialer.sms.MessageEvent;
import garnotix.voicedialer.caller.name.dialer.sms.StringSimilarityFinder;
import garnotix.voicedialer.caller.name.dialer.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Launcher screen: loads the phone's contacts into ContactsRepo and shows them in three tabs (all,
 * favourites, search results), finds a contact by a spoken name, filters the shown tab by typed
 * text, and has entries to the dial pad, voice to SMS and settings. Back asks for a rating while
 * the rate prompt is on, else whether to exit.
 */
public class MenuActivity extends BaseActivity implements BaseFragment.OnRowButtonsActionClick {

    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST = 1;
    /**
     * Request code for the recognizer; onActivityResult ignores results carrying any other code.
     */
    private static final int SPEECH_REQUEST = 2;
    /**
     * Index of the search fragment in TAB_TAGS and tabs, after ALL_CONTACTS and FAV_CONTACTS.
     */
    private static final int SEARCH_TAB = 2;
    /**
     * Each permission here is checked at start and only those not yet granted are requested, so a
     * phone that already allows all three is asked nothing.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO};
    /**
     * Fragment tags, indexed by tab: ALL_CONTACTS, FAV_CONTACTS, then SEARCH_TAB.
     */
    private static final String[] TAB_TAGS = {"all_contacts", "fav_contacts", "search_result"};

    /**
     * Tab buttons in the same order as TAB_TAGS, so one index picks both a button and its
     * fragment.
     */
    private Button[] tabs;
    /**
     * Starts at ALL_CONTACTS on every new instance; showTab keeps it in step with the fragment in
     * view.
     */
    private int shownTab = ALL_CONTACTS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        setActionBar(getString(R.string.app_name));
        tabs = new Button[]{(Button) findViewById(R.id.tab_all), (Button) findViewById(R.id.tab_fav),
                (Button) findViewById(R.id.tab_search)};
        for (int i = 0; i < tabs.length; i++) {
            // Copies the loop index into a final local so each listener shows its own tab.
            final int tab = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTab(tab);
                }
            });
        }
        findViewById(R.id.search_mic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say a name...");
                try {
                    // Throws when no app handles speech recognition, which the catch turns into a
                    // toast instead of a crash.
                    startActivityForResult(intent, SPEECH_REQUEST);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MenuActivity.this, "Your device does not support speech input", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ((EditText) findViewById(R.id.filter_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only on the tab in view, and switching tabs does not rerun the filter, so
                // another tab is filtered only when the text changes while it is shown. Clearing
                // the field restores the tab's list instead of filtering by an empty string.
                if (s.length() == 0) {
                    getTabFragment(shownTab).resetListAfterSearch();
                } else {
                    getTabFragment(shownTab).filterContactsByString(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.open_dialpad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MenuActivity.this, ActivityDialpad.class));
            }
        });
        findViewById(R.id.open_voice_to_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MenuActivity.this, MainActivityOFMenu.class).putExtra("STT", 1));
            }
        });
        findViewById(R.id.open_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings use the platform fragment manager, not the support one that holds the
                // tabs, so the menu content is hidden by hand here and onBackPressed pops the
                // entry and shows it again.
                findViewById(R.id.menu_content).setVisibility(View.GONE);
                getFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment())
                        .addToBackStack(null).commit();
            }
        });

        // Without READ_CONTACTS the repo stays empty here; the load then happens in
        // onRequestPermissionsResult once the user allows it.
        if (isGranted(Manifest.permission.READ_CONTACTS)) {
            loadContacts();
        }
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        // When all three permissions are held no dialog appears, so onRequestPermissionsResult is
        // not called in that case.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSIONS_REQUEST);
        }

        // On recreation the fragment manager restores the three fragments under their tags, so
        // adding them again would give duplicates.
        if (savedInstanceState == null) {
            addFragment(R.id.contacts_container, AllContactFragment.newInstance(), TAB_TAGS[ALL_CONTACTS]);
            addFragment(R.id.contacts_container, FavouriteContactFragment.newInstance(), TAB_TAGS[FAV_CONTACTS]);
            addFragment(R.id.contacts_container, SearchContactFragment.newInstance(), TAB_TAGS[SEARCH_TAB]);
            // Commits run later, so the pending transactions are run now to let showTab below find
            // each fragment by tag.
            getSupportFragmentManager().executePendingTransactions();
        }
        showTab(shownTab);
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows one tab's fragment and hides the others; all three stay started.
     */
    private void showTab(int tab) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            if (i == tab) {
                transaction.show(manager.findFragmentByTag(TAB_TAGS[i]));
            } else {
                transaction.hide(manager.findFragmentByTag(TAB_TAGS[i]));
            }
            // The selected tab's button is disabled, which marks it and keeps a second tap from
            // re-running the same transaction.
            tabs[i].setEnabled(i != tab);
        }
        // The commit runs asynchronously, but shownTab is set at once, so the filter already
        // targets the new tab before the transaction runs.
        transaction.commit();
        shownTab = tab;
    }

    private BaseFragmentWithContactList getTabFragment(int tab) {
        // Looks fragments up by tag rather than holding references, so fragments restored after
        // recreation are found as well.
        return (BaseFragmentWithContactList) getSupportFragmentManager().findFragmentByTag(TAB_TAGS[tab]);
    }

    /**
     * Fills the repo from the phone's contacts, all and starred, each only while its list is empty
     * because saving appends.
     */
    private void loadContacts() {
        ContactsRepo repo = ContactsRepo.getInstance();
        // Example: on a phone with no starred contacts the favourites list stays empty, so every
        // load queries the provider for starred contacts again and the empty result changes
        // nothing in the repo.
        if (repo.isAllContactListEmpty()) {
            repo.saveAllContactsInRepo(readContacts(ALL_CONTACTS));
        }
        if (repo.isFavContactListEmpty()) {
            repo.saveFavContactsInRepo(readContacts(FAV_CONTACTS));
        }
    }

    /**
     * Reads ALL_CONTACTS or only the starred FAV_CONTACTS, sorted by name.
     */
    private List<Contact> readContacts(int list) {
        String selection = null;
        String[] selectionArgs = null;
        // STARRED holds 0 or 1, so this keeps only rows marked as favourites; the all-contacts
        // read passes no selection.
        if (list == FAV_CONTACTS) {
            selection = ContactsContract.CommonDataKinds.Phone.STARRED + " = ?";
            selectionArgs = new String[]{"1"};
        }
        List<Contact> contacts = new ArrayList<>();
        // Each row of the Phone table is one phone number, so a contact with two numbers becomes
        // two Contact entries; sorting by DISPLAY_NAME ASC gives the lists their alphabetical
        // order.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PROJECTION, selection, selectionArgs,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // query can return null, in which case an empty list is returned.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // getString takes column positions, so DISPLAY_NAME, PHONE_NUMBER and
                // CONTACT_IMAGE_URI must match the order of PROJECTION.
                contacts.add(new Contact(cursor.getString(DISPLAY_NAME), cursor.getString(PHONE_NUMBER),
                        cursor.getString(CONTACT_IMAGE_URI)));
            }
            cursor.close();
        }
        return contacts;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the current permission state rather than grantResults, so a load follows request
        // 1 whenever contacts are readable, whatever else was denied.
        if (requestCode == PERMISSIONS_REQUEST && isGranted(Manifest.permission.READ_CONTACTS)) {
            loadContacts();
            // Both fragments already exist, so their lists are reset to pick up the contacts just
            // saved.
            getTabFragment(ALL_CONTACTS).resetListAfterSearch();
            getTabFragment(FAV_CONTACTS).resetListAfterSearch();
        }
    }

    /**
     * Matches the first heard phrase against all contacts, keeps the matches in the repo and shows
     * them on the search tab, whose fragment receives them as a MessageEvent while it is started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recognizer, another request code or a null intent leaves everything as it
        // was.
        if (requestCode == SPEECH_REQUEST && resultCode == RESULT_OK && data != null) {
            List<String> heard = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (heard != null && !heard.isEmpty()) {
                // Only the first phrase is matched, which the recognizer gives as its best guess.
                // Example from the tests: hearing john smith among Anna Berg, John Smith and
                // Johnny Smithers yields the two Smiths.
                List<Contact> matches = new StringSimilarityFinder(this)
                        .matchContactsToResult(ContactsRepo.getInstance().getAllContactsFromRepo(), heard.get(0));
                ContactsRepo.getInstance().saveResultInRepo(matches);
                // The search tab is shown before the post, so its fragment is visible when the
                // event arrives.
                showTab(SEARCH_TAB);
                EventBus.getDefault().post(new MessageEvent(matches));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Settings come first, then the rate prompt, then the exit prompt; each press takes only
        // one of these branches.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            findViewById(R.id.menu_content).setVisibility(View.VISIBLE);
        } else if (PrefUtils.showRateDialog(this)) {
            RatingBarDialog.newInstance().show(getSupportFragmentManager(), "rate");
        } else {
            ExitDialog.newInstance().show(getSupportFragmentManager(), "exit");
        }
    }

    @Override
    public void onCallButtonClick(Contact contact) {
        // The boolean preference chooses between calling at once and opening the dialer first; the
        // tests show ACTION_CALL by default and ACTION_DIAL when it is on.
        startActivity(IntentManager.getCallAppIntent(contact.getNumber(),
                PrefUtils.isShowingDialWindowBeforeCallEnabled(this)));
    }

    @Override
    public void onSmsButtonClick(Contact contact) {
        // The tests show this opens the messaging app with the contact's number in the address
        // extra.
        startActivity(IntentManager.getSMSAppIntent(contact.getNumber()));
    }
}
