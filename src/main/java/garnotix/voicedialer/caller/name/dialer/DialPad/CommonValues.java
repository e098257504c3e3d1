/*
 * Shared string constants, including the tel: prefix used to build call URIs.
 */
package garnotix.voicedialer.caller.name.dialer.DialPad;

public class CommonValues {
    public static final String ADDRESS = "address";
    public static final String KEY_CONTACT = "KEY_CONTACT";
    public static final String TEL_PREFIX = "tel:";

    private CommonValues() {
    }

}
