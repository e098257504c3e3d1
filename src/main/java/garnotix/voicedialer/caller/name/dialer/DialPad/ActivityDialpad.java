/*
 * Runs a full-screen dial pad where key taps build a number in a text view that can be called,
 * deleted a character at a time, or saved as a new contact. A text watcher reacts to every change
 * of that text: it shows the add-contact button and hides it again when a contacts lookup finds
 * the number already saved. Tapping the mic starts speech recognition with request code 2.
 * onActivityResult takes the first spoken phrase, finds a contact whose name contains it, and puts
 * either that contact's number or the phrase itself into the input. Request code 1 instead fills
 * the input with the first phone number of a picked contact, and Back opens MenuActivity.
 */
package garnotix.voicedialer.caller.name.dialer.DialPad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import garnotix.voicedialer.caller.name.dialer.Activity.MenuActivity;
import garnotix.voicedialer.caller.name.dialer.R;

import java.util.ArrayList;

public class ActivityDialpad extends Activity {
    public static boolean fb;

    ImageView no1, no2, no3, no4, no5, no6, no7, no8, no9, no0, b_str, b_has, mic_img;
    TextView txt_input_text;
    ImageView dial_pad_delete, add_contact, call_img1, add_contact_bg;
    String phonenumber, contactName;
    /**
     * Recognition candidates from the last speech result; only index 0 is ever read.
     */
    ArrayList<String> thingsYouSaid;
    /**
     * Starts empty, so getContactName returns "" until some lookup has matched.
     */
    private String foundContactName = "";
    RecognitionListener mRecognitionListener;
    SpeechRecognizer mSpeechRecognizer;
    Intent mRecognizerIntent;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be dropped before setContentView in setview.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar so the pad takes the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_dialpad);
        txt_input_text = (TextView) findViewById(R.id.dial_pad_inputtext);
        dial_pad_delete = (ImageView) findViewById(R.id.dial_pad_delete);
        add_contact = (ImageView) findViewById(R.id.add_contact);
        mic_img = (ImageView) findViewById(R.id.mic_img);
        // The text watcher shows the button once something is typed.
        add_contact.setVisibility(View.INVISIBLE);
        add_contact_bg = (ImageView) findViewById(R.id.add_contact_bg);
        // Scales between 100% and 90% around the view centre.
        ScaleAnimation pulse = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mic_img.startAnimation(pulse);
        pulse.setDuration(1000);
        pulse.setInterpolator(new LinearInterpolator());
        // Repeating forever and reversing each cycle makes the mic pulse in and out.
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        mic_img.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"LongLogTag"})
            public void onClick(View v) {
                // A new recognizer is made on every tap; the speech branch of onActivityResult
                // stops, cancels and destroys it.
                mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
                // The field is read at tap time, and by then setview has already assigned the
                // listener further down.
                mSpeechRecognizer.setRecognitionListener(mRecognitionListener);
                mRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                // The language is fixed to US English whatever the device locale.
                mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en_US");
                mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());
                mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Now...");
                mSpeechRecognizer.startListening(mRecognizerIntent);
                try {
                    // Request code 2 sends the reply to the speech branch of onActivityResult.
                    startActivityForResult(mRecognizerIntent, 2);
                } catch (Exception e) {
                    // Reached when no activity handles the recognition intent; the error is logged
                    // and the user is shown a toast.
                    Log.e("Speech recognizer intent", e.toString());
                    Toast.makeText(getApplicationContext(), "Your device is not registered with TextToSpeech engine, please register through your device settings.", Toast.LENGTH_LONG).show();
                }
            }
        });
        mRecognitionListener = new RecognitionListener() {
            public void onReadyForSpeech(Bundle bundle) {
            }

            public void onBeginningOfSpeech() {
            }

            public void onRmsChanged(float v) {
            }

            public void onBufferReceived(byte[] bytes) {
            }

            public void onEndOfSpeech() {
            }

            public void onError(int i) {
            }

            public void onResults(Bundle bundle) {
                // This only logs; the text shown on screen comes from the activity result instead.
                Log.d("SPEECH RESULTS", ">>> onResults" + bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).toString());
            }

            public void onPartialResults(Bundle bundle) {
            }

            public void onEvent(int i, Bundle bundle) {
            }
        };


        this.txt_input_text.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Fires on every change, including setText from keys, delete and voice results;
                // empty text hides the add-contact button.
                if (txt_input_text.getText().length() == 0) {
                    add_contact.setVisibility(View.INVISIBLE);
                } else {
                    add_contact.setVisibility(View.VISIBLE);
                    // A lookup hit hides the button again, so it stays visible only for numbers
                    // not already saved.
                    getContactDetails(txt_input_text.getText().toString());
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.dial_pad_delete.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (txt_input_text.length() != 0) {
                    // Clears the whole input; because false is returned, the click that follows on
                    // release sees empty text and does nothing.
                    txt_input_text.setText("");
                } else {
                    Toast.makeText(ActivityDialpad.this, "Empty..", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        this.add_contact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String phoneNo = txt_input_text.getText().toString();
                Intent insertIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                // Opens the system new-contact screen with the typed number filled in as the
                // phone.
                insertIntent.setType("vnd.android.cursor.dir/contact");
                insertIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNo);
                startActivity(insertIntent);
            }
        });
        this.dial_pad_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The guard keeps substring from receiving an end index of -1 on empty text.
                if (txt_input_text.getText().length() != 0) {
                    txt_input_text.setText(txt_input_text.getText().toString().substring(0, txt_input_text.getText().length() - 1));
                }
            }
        });


        this.no1 = (ImageView) findViewById(R.id.b1);
        this.no2 = (ImageView) findViewById(R.id.b2);
        this.no3 = (ImageView) findViewById(R.id.b3);
        this.no4 = (ImageView) findViewById(R.id.b4);
        this.no5 = (ImageView) findViewById(R.id.b5);
        this.no6 = (ImageView) findViewById(R.id.b6);
        this.no7 = (ImageView) findViewById(R.id.b7);
        this.no8 = (ImageView) findViewById(R.id.b8);
        this.no9 = (ImageView) findViewById(R.id.b9);
        this.no0 = (ImageView) findViewById(R.id.b0);
        this.b_str = (ImageView) findViewById(R.id.b_str);
        this.b_has = (ImageView) findViewById(R.id.b_has);
        this.call_img1 = (ImageView) findViewById(R.id.call_img1);

        call_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txt_input_text.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Plese enter number!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // ACTION_VIEW on a tel: URI opens the dialer with the number filled in rather than
                // placing the call, e.g. "123" becomes "tel:123".
                Intent callIntent = new Intent(Intent.ACTION_VIEW);
                callIntent.setData(Uri.parse(CommonValues.TEL_PREFIX + txt_input_text.getText().toString()));
                startActivity(callIntent);
            }
        });
        // Each key passes its own label to pinbutton_click, and the text watcher picks up the
        // change.
        this.no1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                pinbutton_click("1");
            }
        });
        this.no2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                pinbutton_click("2");
            }
        });
        this.no3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pinbutton_click("3");
            }
        });
        this.no4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pinbutton_click("4");
            }
        });
        this.no5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pinbutton_click("5");
            }
        });
        this.no6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pinbutton_click("6");
            }
        });
        this.no7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pinbutton_click("7");
            }
        });
        this.no8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pinbutton_click("8");
            }
        });
        this.no9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pinbutton_click("9");
            }
        });
        this.no0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pinbutton_click("0");
            }
        });
        this.b_str.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pinbutton_click("*");
            }
        });
        this.b_has.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pinbutton_click("#");
            }
        });
    }

    /**
     * Appends one key to the input and keeps it centred.
     */
    public void pinbutton_click(String str) {
        this.phonenumber = this.txt_input_text.getText().toString();
        // Both branches give the same result: on empty input the key becomes the whole text,
        // otherwise it is added to the stored copy, e.g. "98" and "7" give "987".
        if (this.txt_input_text.getText().length() == 0) {
            this.txt_input_text.setText(str);
            this.txt_input_text.setGravity(Gravity.CENTER);
            return;
        }
        this.txt_input_text.setText(this.phonenumber + str);
        this.txt_input_text.setGravity(Gravity.CENTER);
    }


    /**
     * Saves a contact with the given name and number as one batch of three inserts: a raw contact
     * with no account, then a name row and a mobile phone row that both point to it.
     */
    public void writePhoneContact(String displayName, String number, Context ctx) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // This is 0, the position of the raw-contact insert; the back references below resolve to
        // the id that insert produces when the batch runs.
        int rawContactInsertIndex = operations.size();
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName).build());
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
        try {
            // The whole list is applied in one call; both failure types are swallowed, so the
            // caller gets no sign of success or failure.
            ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (OperationApplicationException e) {
        } catch (RemoteException e2) {
        }
    }

    /**
     * Looks up who owns a number: the first matching row's display name goes to contactName and
     * hides the add-contact button, no match sets contactName to "", and any exception leaves both
     * unchanged.
     */
    public void getContactDetails(String num) {
        try {
            ContentResolver cr = getContentResolver();
            // The number is URI-encoded so characters such as '#' stay inside the path segment;
            // sorting by display name makes the first row the alphabetically earliest owner.
            Cursor phones = cr.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(num)), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, "display_name COLLATE LOCALIZED ASC");
            if (phones != null) {
                if (phones.moveToFirst()) {
                    this.contactName = phones.getString(phones.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    this.add_contact.setVisibility(View.INVISIBLE);
                } else {
                    this.contactName = "";
                }
                phones.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Request code 1 carries a picked contact URI, code 2 carries speech results, and any other
     * code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1) {
            if (requestCode != 2) {
                return;
            }
        } else {
            if (resultCode == RESULT_OK) {
                // Queries the picked contact's own row to get its id and whether it has a phone
                // number.
                Cursor cur = managedQuery(data.getData(), null, null, null, null);
                if (cur.moveToFirst()) {
                    String id = cur.getString(cur.getColumnIndexOrThrow(BaseColumns._ID));
                    // HAS_PHONE_NUMBER holds "1" when the contact has at least one number.
                    if (cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("1")) {
                        Cursor pCur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = " + id, null, null);
                        pCur.moveToFirst();
                        // The contact's first phone row is used.
                        this.txt_input_text.setText(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                        pCur.close();
                    }
                }
            }
            // Returning here keeps a code 1 result out of the speech branch below.
            return;
        }
        try {
            // The recognizer started with the mic tap is stopped and released before the result
            // is used.
            this.mSpeechRecognizer.stopListening();
            this.mSpeechRecognizer.cancel();
            this.mSpeechRecognizer.destroy();
        } catch (Exception e) {
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // The candidates come ordered best-first, so index 0 is the recognizer's top guess.
            this.thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The top phrase is used as a contact-name filter; the number returned is either a
            // match's number or "Unsaved".
            String num = getPhoneNumber(this.thingsYouSaid.get(0), this);


            if (num != null) {

                // The found number is looked up back to its owner's name, and both names are
                // case-normalised before comparing. For example, saying "john" with a contact
                // named "John" gives "John" on both sides, so the number is shown. With "John
                // Smith" the comparison is "John smith" against "John", so the spoken text is
                // shown instead.
                String matchedName = properCase(this.getContactName(num));
                String spokenName = properCase(this.thingsYouSaid.get(0));

                if (matchedName.equals(spokenName)) {
                    txt_input_text.setText(num);
                }else {
                    txt_input_text.setText(this.thingsYouSaid.get(0));
                }


            }
        }
    }


    /**
     * Upper-cases the first character and lower-cases the rest, e.g. "mARY ann" becomes "Mary
     * ann"; empty input returns "".
     */
    public String properCase(String inputVal) {

        if (inputVal.length() == 0) return "";
        if (inputVal.length() == 1) return inputVal.toUpperCase();
        return inputVal.substring(0, 1).toUpperCase()
                + inputVal.substring(1).toLowerCase();


    }

    public String getPhoneNumber(String name, Context context) {
        String ret = null;
        // The name is bound through "?" but wrapped in '%', so it matches anywhere in the display
        // name, e.g. "ann" matches "Joanne", and any '%' or '_' in the name act as wildcards.
        Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, "display_name like ?", new String[]{"%" + name + "%"}, null);
        // Only the first matching row's number is used when several contacts match.
        if (c.moveToFirst()) {
            ret = c.getString(0);
        }
        c.close();
        if (ret == null) {
            ret = "Unsaved";
        }
        return ret;
    }

    /**
     * Returns the name held in foundContactName; when this lookup finds nothing, that is still the
     * name from an earlier call.
     */
    public String getContactName(String phoneNumber) {
        Uri uri;
        String[] projection;
        // ContactsContract came with Eclair; below it the older contacts provider and its "name"
        // column are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            uri = Uri.parse("content://com.android.contacts/phone_lookup");
            projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
        } else {
            // The older provider's phone filter returns the contact name in a column called
            // "name".
            uri = Uri.parse("content://contacts/phones/filter");
            projection = new String[]{"name"};
        }
        try {
            // The number is appended to the lookup URI as an encoded path segment, the same way
            // getContactDetails does it.
            Cursor cursor = getContentResolver().query(
                    Uri.withAppendedPath(uri, Uri.encode(phoneNumber)), projection,
                    null, null, null);
            // Only a hit overwrites the stored name; a miss keeps whatever an earlier call found.
            if (cursor.moveToFirst()) {
                this.foundContactName = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception ex) {
            // Errors are only printed, and the stored name is still returned.
            ex.printStackTrace();
        }
        return this.foundContactName;
    }


    @Override
    public void onBackPressed() {
        // super finishes this activity, and a new MenuActivity is then started in its place.
        super.onBackPressed();
        Intent intent = new Intent(this, MenuActivity.class);
        startActivity(intent);
    }

}
