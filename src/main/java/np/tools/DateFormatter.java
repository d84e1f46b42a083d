/*
 * Formats a date with a new SimpleDateFormat built from the given pattern.
 */
package np.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
	
	public static String formatDate(Date date, String pattern) throws Exception {
		return new SimpleDateFormat(pattern).format(date);
	}
}
