/*
 * Binds a list of contacts to RecyclerView rows showing name, number and avatar, and routes taps
 * from those rows. Each row holder sends taps on the row and on its SMS icon to a ClickHandler
 * supplied by the owner, passing the adapter position. A tap on the inner card view starts the
 * dialer for that row's number directly. The adapter reads from the list it was given, and swap
 * refills that same list object in place, so the caller's list changes too.
 */
package garnotix.voicedialer.caller.name.dialer.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garnotix.voicedialer.caller.name.dialer.R;
import garnotix.voicedialer.caller.name.dialer.common.CommonValues;
import garnotix.voicedialer.caller.name.dialer.data.Contact;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Adapter for contacts that used in recyclerview
 */

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactHolder> {

    private List<Contact> contacts;
    private Context context;
    /**
     * Overwritten on every bind, so it holds whichever row was bound last, not a selected contact.
     */
    Contact contact;
    private ClickHandler clickHandler;

    public ContactsAdapter(List<Contact> contacts, Context context, ClickHandler clickHandler) {
        this.contacts = contacts;
        this.context = context;
        this.clickHandler = clickHandler;
    }

    public Contact getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        contact = contacts.get(position);
        // Set on each bind so a recycled holder always carries the adapter's current handler.
        holder.clickHandler = clickHandler;
        holder.phone.setText(contact.getNumber());
        holder.name.setText(contact.getName());

        // Both branches set both views because holders are recycled: a row that once showed a
        // photo must hide it again when bound to a contact without one.
        if (contact.getImageUrl() != null) {
            Glide.with(context).load(contact.getImageUrl()).into(holder.avatar);
            holder.avatar_unknown.setVisibility(View.INVISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);
        } else {
            holder.avatar_unknown.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.GONE);
        }
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);
        return new ContactHolder(this, view);
    }

    /**
     * An existing list is cleared and refilled as the same object, otherwise newContacts is
     * adopted; every row is then rebound.
     */
    public void swap(List<Contact> newContacts) {
        if (this.contacts != null) {
            this.contacts.clear();
            this.contacts.addAll(newContacts);
        } else {
            this.contacts = newContacts;
        }
        notifyDataSetChanged();
    }

    /**
     * The position comes straight from getAdapterPosition, so an implementation can receive
     * RecyclerView.NO_POSITION while the row's change is still waiting for layout.
     */
    public interface ClickHandler {

        void onMyCallButtonClicked(int position);

        void onMySmsButtonClicked(int position);
    }

    public class ContactHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public TextView phone;
        public ImageView avatar;
        public ImageView avatar_unknown;
        private ImageView sms;
        public RelativeLayout card_view;

        public ClickHandler clickHandler;
        final ContactsAdapter adapter;

        public ContactHolder(ContactsAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            name = (TextView) itemView.findViewById(R.id.tv_name);
            phone = (TextView) itemView.findViewById(R.id.tv_phone);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            sms = (ImageView) itemView.findViewById(R.id.btn_sms);
            card_view = (RelativeLayout) itemView.findViewById(R.id.card_view);
            avatar_unknown = (ImageView) itemView.findViewById(R.id.avatar_unknown);
            // The whole row and the SMS icon share this holder's onClick, which tells them apart
            // by view id.
            itemView.setOnClickListener(this);
            sms.setOnClickListener(this);

            // A tap landing on the card view is consumed by this listener and opens the dialer
            // instead of reaching the row's onClick.
            card_view.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 // dial the contact shown in this row
                                                 int position = getAdapterPosition();
                                                 // NO_POSITION means the row is detached or awaiting
                                                 // layout, so there is no contact to dial.
                                                 if (position == RecyclerView.NO_POSITION) {
                                                     return;
                                                 }
                                                 // ACTION_DIAL opens the dialer prefilled with a
                                                 // number such as tel:5551234 and needs no call
                                                 // permission; context is the one given to the
                                                 // adapter's constructor.
                                                 Intent intent = new Intent(Intent.ACTION_DIAL);
                                                 intent.setData(Uri.parse(CommonValues.TEL_PREFIX + contacts.get(position).getNumber()));
                                                 context.startActivity(intent);
                                             }
                                         }
            );
        }

        @Override
        public void onClick(View v) {
            if (clickHandler != null) {
                // Any view other than btn_sms, that is the row itself, counts as a call request.
                if (v.getId() == R.id.btn_sms)
                    clickHandler.onMySmsButtonClicked(getAdapterPosition());
                else
                    clickHandler.onMyCallButtonClicked(getAdapterPosition());
            }
        }
    }
}
