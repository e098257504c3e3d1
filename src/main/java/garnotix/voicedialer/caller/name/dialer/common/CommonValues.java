/*
 * Holds shared string constants; TEL_PREFIX is put in front of phone numbers to build dial and
 * call URIs, and ADDRESS is the key of the SMS intent's number extra.
 */
package garnotix.voicedialer.caller.name.dialer.common;

/**
 * Class containing constant values
 */

public class CommonValues {

    private CommonValues() {}

    public static final String HIGH_VALUE = "0.5";
    public static final String NORMAL_VALUE = "0.6";
    public static final String LOW_VALUE = "0.7";

    public static final String TEL_PREFIX = "tel:";
    public static final String ADDRESS = "address";
    public static final String KEY_CONTACT = "KEY_CONTACT";
}
