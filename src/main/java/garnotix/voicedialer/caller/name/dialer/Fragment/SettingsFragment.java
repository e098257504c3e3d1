/*
 * Preference screen built from R.xml.settings that shows the current auto-call delay and search
 * tolerance as the summaries of their list preferences. onCreate loads the XML and looks up both
 * ListPreferences by their key strings. Between onResume and onPause the fragment listens to the
 * shared preferences, and any change refreshes both summaries from PrefUtils. onCreate and
 * onResume set no summary themselves, so the summaries are only written here after a preference
 * changes.
 */
package garnotix.voicedialer.caller.name.dialer.Fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import garnotix.voicedialer.caller.name.dialer.R;
import garnotix.voicedialer.caller.name.dialer.utils.PrefUtils;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private ListPreference delayBeforeCallPref;
    private ListPreference searchTolerancePref;
    private String delayBeforeCallValue;
    private String searchToleranceValue;

    public SettingsFragment() {

    }

    private void replaceDelayBeforeCall() {
        // The stored delay is turned into text and shown as it is, for example a value of 3
        // becomes the summary "3".
        delayBeforeCallValue = String.valueOf(PrefUtils.getDelayBeforeAutoCall(getActivity()));
        replaceStringPrefs(delayBeforeCallPref, delayBeforeCallValue, getString(R.string.delay_before_call));
    }

    /**
     * Turns the three known tolerance strings into their label resources and returns any other
     * string unchanged, so a stored 0.6 gives "0.6" and then the normal-tolerance label, while 0.8
     * stays "0.8".
     */
    private String mapToleranceValueToSummary(String tolerance) {
        switch (tolerance) {
            case "0.7":
                tolerance = getActivity().getString(R.string.high_tolerance);
                break;
            case "0.6":
                tolerance = getActivity().getString(R.string.normal_tolerance);
                break;
            case "0.5":
                tolerance = getActivity().getString(R.string.low_tolerance);
                break;
            default:
                break;
        }
        return tolerance;
    }

    private void replaceSearchTolerance() {
        searchToleranceValue = String.valueOf(PrefUtils.getSearchTolerance(getActivity()));
        replaceStringPrefs(searchTolerancePref, mapToleranceValueToSummary(searchToleranceValue), getString(R.string.tolerance));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        // findPreference returns null when no preference has that key; replaceStringPrefs then
        // does nothing.
        delayBeforeCallPref = (ListPreference) findPreference(getString(R.string.key_time_before_call));
        searchTolerancePref = (ListPreference) findPreference(getString(R.string.key_search_tolerance));
    }

    /**
     * Shows summary under pref, or defaultSummary when there is no summary to show.
     */
    private void replaceStringPrefs(Preference pref, String summary, String defaultSummary) {
        if (pref != null) {
            // A null or empty summary falls back to the resource label, so a missing value never
            // leaves the summary blank.
            pref.setSummary(summary == null || summary.isEmpty() ? defaultSummary : summary);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume so the listener never stays attached while the
        // screen is paused.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Both summaries are refreshed for any changed key, not only for the delay or tolerance
        // keys.
        replaceDelayBeforeCall();
        replaceSearchTolerance();
    }
}
