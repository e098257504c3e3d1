/*
 * Shared activity base that gives subclasses a contacts query projection and the column positions
 * in it, helpers for adding a fragment and setting the action bar title, and four dialog fragments
 * for feedback, rating and exit. RatingBarDialog is the entry point of the rating flow. Its
 * positive button routes by the stored rating to RateAppDialog or SendEmailDialog, and its
 * negative button clears the rate-dialog preference and finishes the activity. Each dialog
 * overrides show to commit its own transaction and drop the dialog if that commit throws
 * IllegalStateException.
 */
package garnotix.voicedialer.caller.name.dialer.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import garnotix.voicedialer.caller.name.dialer.R;
import garnotix.voicedialer.caller.name.dialer.Splash.TokanData.Glob;
import garnotix.voicedialer.caller.name.dialer.sms.IntentManager;
import garnotix.voicedialer.caller.name.dialer.utils.PrefUtils;

public class BaseActivity extends AppCompatActivity {


    /**
     * Columns for a phone-data query; the order here fixes the cursor indices named by the
     * constants below.
     */
    public static final String[] PROJECTION;
    /**
     * DISPLAY_NAME (1), PHONE_NUMBER (2) and CONTACT_IMAGE_URI (3) are cursor indices matching the
     * order of PROJECTION, so reordering PROJECTION breaks them; ALL_CONTACTS and FAV_CONTACTS
     * share the same int space, so FAV_CONTACTS equals DISPLAY_NAME.
     */
    public static final int ALL_CONTACTS = 0, FAV_CONTACTS = 1, PHONE_NUMBER = 2,
            DISPLAY_NAME = 1, CONTACT_IMAGE_URI = 3;

    static {
            PROJECTION = new String[]{
                    ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI};

    }

    public void addFragment(@IdRes int containerViewId, @NonNull Fragment fragment,
                               @NonNull String fragmentTag) {
        // The fragment is tagged so it can be found later by fragmentTag. It is kept off the back
        // stack, so Back does not pop it on its own.
        getSupportFragmentManager().beginTransaction().add(containerViewId, fragment, fragmentTag)
                .disallowAddToBackStack().commit();
    }


    public void setActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar; the title is then
        // silently not set.
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public static class SendEmailDialog extends DialogFragment {

        public static SendEmailDialog newInstance() {
            // An empty Bundle is attached so getArguments returns a non-null value for this
            // fragment; the same pattern repeats in every newInstance below.
            Bundle args = new Bundle();
            SendEmailDialog fragment = new SendEmailDialog();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The text field is built in code with no layout, and the send listener keeps a
            // reference to it so it can read the typed text when the button is pressed.
            EditText editText = new EditText(getActivity());
            editText.setPadding(5, 5, 5, 5);
            return new AlertDialog.Builder(getActivity())
                    .setView(editText)
                    .setPositiveButton(R.string.send, new SendEmailSendListener(editText))
                    .setNegativeButton(android.R.string.cancel, new SendEmailCancelListener())
                    .create();
        }


        @Override
        public void show(FragmentManager manager, String tag) {
            // The fragment is added with no container, which is how a DialogFragment shows itself;
            // the manager's state decides whether the commit is allowed.
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commit();
            } catch (IllegalStateException e) {
                // Commit fails once the activity state is saved; the dialog is then skipped.
            }
        }


        /**
         * Hands the typed feedback to an email app picked from a chooser.
         */
        class SendEmailSendListener implements DialogInterface.OnClickListener {
            final EditText editText;

            SendEmailSendListener(EditText editText) {
                this.editText = editText;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read at click time, so an empty field still opens the chooser with
                // an empty body.
                startActivity(Intent.createChooser(IntentManager.sendEmail(editText.getText().toString()),
                        getString(R.string.send)));
            }
        }

        class SendEmailCancelListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }


    }

    public static class RatingBarDialog extends DialogFragment {

        public static RatingBarDialog newInstance() {
            Bundle args = new Bundle();
            RatingBarDialog fragment = new RatingBarDialog();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Starts at 5, so pressing the positive button without touching the bar counts as a high
         * rating and leads to RateAppDialog.
         */
        float rating = 5;
        private LinearLayout ratingLayout;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            ratingLayout = new LinearLayout(getActivity());
            RatingBar ratingBar = new RatingBar(getActivity());
            ratingLayout.setGravity(Gravity.CENTER);
            ratingBar.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    )
            );
            // The change listener copies each new value into the fragment's rating field, which is
            // the only state the positive listener reads.
            ratingBar.setOnRatingBarChangeListener(new RatingBarChangeListener(this));
            ratingLayout.addView(ratingBar);
            builder.setView(ratingLayout)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(R.string.rate, new RatingBarPositiveListener(this))
                    .setNegativeButton(R.string.dont_ask_again, new RatingBarConfirmListener(this));
            return builder.create();
        }

        @Override
        public void show(FragmentManager manager, String tag) {
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commit();
            } catch (IllegalStateException e) {
                // Commit fails once the activity state is saved; the dialog is then skipped.
            }
        }


        /**
         * In these listeners the field this.dialog is the owning fragment, while the onClick
         * parameter dialog is the shown DialogInterface; the fragment is used for its activity,
         * the parameter for dismissing.
         */
        class RatingBarPositiveListener implements DialogInterface.OnClickListener {
            final RatingBarDialog dialog;

            RatingBarPositiveListener(RatingBarDialog dialog) {
                this.dialog = dialog;
            }


            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ratings of 4 and above go to the store-rating dialog and anything lower to the
                // email feedback dialog; for example 3.5 opens SendEmailDialog, while 4.0 opens
                // RateAppDialog.
                if (this.dialog.rating >= 4) {
                    // The next dialog is shown through the activity's manager rather than this
                    // fragment's, since this dialog is dismissed right after and its own manager
                    // goes with it.
                    RateAppDialog.newInstance().show(this.dialog.getActivity()
                            .getSupportFragmentManager(),
                            null);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    SendEmailDialog.newInstance().show(this.dialog.getActivity()
                            .getSupportFragmentManager(),
                            null);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        }


        class RatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {
            final RatingBarDialog dialog;

            RatingBarChangeListener(RatingBarDialog dialog) {
                this.dialog = dialog;
            }


            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                dialog.rating = v;

            }
        }

        class RatingBarConfirmListener implements DialogInterface.OnClickListener {
            final RatingBarDialog dialog;

            RatingBarConfirmListener(RatingBarDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Stores false for the rate-dialog preference before dismissing, and then the
                // hosting activity is finished as well.
                PrefUtils.setShowRateDialog(this.dialog.getActivity(), false);

                if (dialog != null) {
                    dialog.dismiss();
                }

                this.dialog.getActivity().finish();

            }
        }


    }

    public static class RateAppDialog extends DialogFragment {

        public static RateAppDialog newInstance() {
            Bundle args = new Bundle();
            RateAppDialog fragment = new RateAppDialog();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The second setMessage call runs after the first, so the text from rate_also_on_gp is the
         * one the dialog shows.
         */
        @SuppressLint("ResourceType")
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getActivity().getString(R.string.exit_app_dialog_title))
                    .setMessage(R.string.rate_also_on_gp)
                    .setIcon(R.mipmap.ic_launcher)
                    .setNeutralButton(android.R.string.no, new RateAppCancelListener(this))
                    .setPositiveButton(R.string.rate, new RateAppRateListener(this));
            return builder.create();
        }

        @Override
        public void show(FragmentManager manager, String tag) {
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commit();
            } catch (IllegalStateException e) {
                // Commit fails once the activity state is saved; the dialog is then skipped.
            }
        }

        class RateAppCancelListener implements DialogInterface.OnClickListener {
            final RateAppDialog dialog;

            RateAppCancelListener(RateAppDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only cancels the dialog; the rate-dialog preference is left unchanged, so the
                // prompt can appear again.
                dialog.cancel();
            }
        }

        class RateAppRateListener implements DialogInterface.OnClickListener {
            final RateAppDialog dialog;

            RateAppRateListener(RateAppDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The preference is written before startActivity, so it stays false even when
                    // no app handles the rate intent and ActivityNotFoundException is caught.
                    PrefUtils.setShowRateDialog(this.dialog.getActivity(), false);
                    this.dialog.startActivity(IntentManager.getRateAppIntent(Glob.app_link));
                } catch (ActivityNotFoundException e) {
                }
            }
        }
    }


    /**
     * Exit confirmation: the neutral button finishes the hosting activity, the negative button
     * only closes the dialog, and the positive button opens the rate intent for Glob.app_link
     * while leaving the activity and the preference untouched.
     */
    public static class ExitDialog extends DialogFragment {

        public static ExitDialog newInstance() {
            Bundle args = new Bundle();
            ExitDialog fragment = new ExitDialog();
            fragment.setArguments(args);
            return fragment;
        }

        @SuppressLint("ResourceType")
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // As in RateAppDialog, the later setMessage replaces the earlier one, so
            // exit_app_description is the shown message.
            builder.setMessage(getActivity().getString(R.string.exit_app_dialog_title))
                    .setTitle(getActivity().getString(R.string.exit_app_title))
                    .setMessage(getActivity().getString(R.string.exit_app_description))
                    .setIcon(R.mipmap.ic_launcher)
                    .setNeutralButton(getActivity().getString(R.string.exit), new ExitDialogFinishListener(this))
                    .setNegativeButton(android.R.string.no, new ExitDialogCancelListener(this))
                    .setPositiveButton(getActivity().getString(R.string.like_rate), new ExitDialogRateListener(this));
            return builder.create();
        }

        @Override
        public void show(FragmentManager manager, String tag) {
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commit();
            } catch (IllegalStateException e) {
                // Commit fails once the activity state is saved; the dialog is then skipped.
            }
        }

        class ExitDialogFinishListener implements DialogInterface.OnClickListener {
            final ExitDialog dialog;

            ExitDialogFinishListener(ExitDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                this.dialog.getActivity().finish();
            }
        }

        class ExitDialogCancelListener implements DialogInterface.OnClickListener {
            final ExitDialog dialog;

            ExitDialogCancelListener(ExitDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }

        class ExitDialogRateListener implements DialogInterface.OnClickListener {
            final ExitDialog dialog;

            ExitDialogRateListener(ExitDialog dialog) {
                this.dialog = dialog;
            }


            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // A missing handler for the rate intent is swallowed, so the button then does
                    // nothing visible and the dialog closes as usual.
                    this.dialog.startActivity(IntentManager.getRateAppIntent(Glob.app_link));
                } catch (ActivityNotFoundException e) {
                }
            }
        }
    }


}
