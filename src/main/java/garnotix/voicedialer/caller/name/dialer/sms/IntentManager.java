/*
 * Builds the Intents the app launches for calling, texting, feedback mail and opening web pages;
 * each static method only constructs the Intent, and the caller starts it.
 */
package garnotix.voicedialer.caller.name.dialer.sms;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import garnotix.voicedialer.caller.name.dialer.common.CommonValues;

/**
 * Class that returns intents for different user actions (sms/call on contact, etc...)
 */

public class IntentManager {
    /**
     * true gives ACTION_DIAL, which opens the dialer prefilled; false gives ACTION_CALL, which
     * places the call at once and needs the CALL_PHONE permission.
     */
    public static Intent getCallAppIntent(@NonNull String contactNumber, boolean showDialingScreen) {
        Intent intent = new Intent();
        intent.setAction(showDialingScreen ? Intent.ACTION_DIAL : Intent.ACTION_CALL);
        intent.setData(Uri.parse(CommonValues.TEL_PREFIX + contactNumber));
        return intent;
    }

    public static Intent getSMSAppIntent(String contactNumber) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This MIME type targets the messaging app, which reads the number from the address extra.
        intent.setType("vnd.android-dir/mms-sms");
        intent.putExtra(CommonValues.ADDRESS, contactNumber);
        return intent;
    }

    public static Intent sendEmail(@NonNull String emailBody) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Voice dialer -  feedback");
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);
        // message/rfc822 narrows the matching apps to ones that handle email.
        intent.setType("message/rfc822");
        return intent;
    }

    public static Intent getRateAppIntent(String ratePage) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(ratePage));
    }

    public static Intent getPrivacyPolicyIntent(String privacyPolicy) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicy));
    }
}
