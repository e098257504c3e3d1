/*
 * Builds log tags by adding the "gdg_" prefix to a string or to a class's simple name, cutting
 * long names so the tag stays within 23 characters.
 */
package garnotix.voicedialer.caller.name.dialer.utils;

public class LogUtils {
	private static final int LOG_PREFIX_LENGTH = 4;
	private static final String LOG_PREFIX = "gdg_";
	private static final int MAX_LOG_TAG_LENGTH = 23;

	private LogUtils() { }

	public static String makeLogTag(String str) {
		// A name of up to 19 characters is kept whole, giving at most 23 characters; a
		// 25-character name keeps its first 18, giving a 22-character tag.
		if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
			return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
		}

		return LOG_PREFIX + str;
	}

	public static String makeLogTag(Class cls) {
		return makeLogTag(cls.getSimpleName());
	}
}
