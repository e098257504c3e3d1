/*
 * Contract for contact-list fragments that filter by text and restore the full list afterwards.
 */
package garnotix.voicedialer.caller.name.dialer.base;

import android.support.annotation.NonNull;

public abstract class BaseFragmentWithContactList extends BaseFragment {

    public abstract void resetListAfterSearch();

    public abstract void filterContactsByString(@NonNull String text);

}
