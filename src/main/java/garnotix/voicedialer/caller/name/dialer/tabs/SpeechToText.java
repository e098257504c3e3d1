/*
 * Lets the user dictate a message and hand it to a messaging app. The mic listener starts the
 * recognizer from the fragment, and the result comes back to onActivityResult, which fills
 * messageText. The send listener reads that same field, so the user can correct the dictated text
 * before sending.
 */
package garnotix.voicedialer.caller.name.dialer.tabs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import garnotix.voicedialer.caller.name.dialer.R;

import java.util.ArrayList;

/**
 * Voice to SMS: the mic starts speech recognition, the heard text lands in an editable field, and
 * send opens the messaging app with that text as the message body.
 */
public class SpeechToText extends Fragment {

    /**
     * Same value as MenuActivity's request code; the results still come here because this fragment
     * starts the recognizer itself.
     */
    private static final int SPEECH_REQUEST = 2;
    private EditText messageText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_speech_to_text, container, false);
        messageText = (EditText) rootView.findViewById(R.id.stt_text);
        rootView.findViewById(R.id.stt_mic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Now...");
                try {
                    // Started from the fragment rather than its activity, so the result is
                    // delivered to this fragment's onActivityResult.
                    startActivityForResult(intent, SPEECH_REQUEST);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "Your device does not support speech input", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rootView.findViewById(R.id.stt_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = messageText.getText().toString();
                // An empty field shows a toast and opens no app.
                if (message.length() == 0) {
                    Toast.makeText(getActivity(), R.string.empty_message, Toast.LENGTH_SHORT).show();
                    return;
                }
                // An smsto: URI with no number leaves the recipient to the messaging app, and the
                // text travels in the sms_body extra.
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                smsIntent.putExtra("sms_body", message);
                startActivity(smsIntent);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SPEECH_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> heard = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (heard != null && !heard.isEmpty()) {
                // Replaces whatever the field held with the first, most likely phrase; later
                // phrases are dropped.
                messageText.setText(heard.get(0));
            }
        }
    }
}
