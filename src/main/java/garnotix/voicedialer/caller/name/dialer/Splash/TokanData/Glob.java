package garnotix.voicedialer.caller.name.dialer.Splash.TokanData;

/**
 * App-wide values.
 */
public class Glob {

    /**
     * The app's store page, opened by the rate and exit prompts.
     */
    public static String app_link = "market://details?id=garnotix.voicedialer.caller.name.dialer";
}
