/*
 * Walks the Voice to SMS screen, opened from the menu: sending an empty message only shows a
 * toast, heard speech fills the text view, and sending then starts a messaging intent that carries
 * that text.
 */
package garnotix.voicedialer.caller.name.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import garnotix.voicedialer.caller.name.dialer.Activity.MenuActivity;
import garnotix.voicedialer.caller.name.dialer.Test.MainActivityOFMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


/**
 * Voice to SMS: speak a message, see it as text and send it to the messaging app.
 */
public class VoiceToSmsTest extends AppTestBase {

    @Test
    public void spokenMessageGoesToTheMessagingApp() {
        MenuActivity menu = startMenu();
        menu.findViewById(R.id.open_voice_to_sms).performClick();
        MainActivityOFMenu screen = openNext(menu, MainActivityOFMenu.class);
        // The expected title has two spaces between "Voice" and "To".
        assertEquals("Voice  To Sms", ((TextView) screen.findViewById(R.id.textviewmain)).getText().toString());

        screen.findViewById(R.id.stt_send).performClick();
        assertEquals(screen.getString(R.string.empty_message), ShadowToast.getTextOfLatestToast());
        // Nothing is started for an empty message, so the queue of started activities is still
        // empty.
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.stt_mic).performClick();
        hear(screen, "see you at noon");
        assertEquals("see you at noon", ((TextView) screen.findViewById(R.id.stt_text)).getText().toString());

        screen.findViewById(R.id.stt_send).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The smsto: URI names no recipient; the message text goes in the sms_body extra.
        assertEquals("smsto:", sms.getDataString());
        assertEquals("see you at noon", sms.getStringExtra("sms_body"));

        // The screen's own back view, not the system back, is what closes it here.
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }
}
