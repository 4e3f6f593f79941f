package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for a camera's SD card: its recordings and events, listed in stubs/host/cameras.json as
 * "<days from today> HH:mm:ss", kept under /mnt/mmc/Video/<Record|Event>/yyyyMMdd/HH/ as
 * yyyyMMdd_HHmmss.mp4.
 */
final class SdCard {
	private SdCard() {
	}

	/** The times of the camera's files of a kind ("Record" or "Event"). */
	static List<Calendar> times(SimCamera camera, String kind) {
		List<Calendar> times = new ArrayList<>();
		for (String entry : camera.sdcard.getOrDefault(kind, new ArrayList<>())) {
			String[] parts = entry.split(" ");
			String[] hms = parts[1].split(":");
			Calendar time = Calendar.getInstance();
			time.add(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[0]));
			time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
			time.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
			time.set(Calendar.SECOND, Integer.parseInt(hms[2]));
			times.add(time);
		}
		return times;
	}

	/**
	 * Answers "mp4_record_get_day_of_month=yyyyMM" (a character per day of the month) and
	 * "mp4_event_get_hour_of_day=yyyyMMdd" (a character per hour): '1' where files are. Null
	 * without a card.
	 */
	static String bits(SimCamera camera, String key, String when) {
		if (camera.sdcard == null)
			return null;
		boolean days = key.endsWith("day_of_month");
		String kind = key.contains("event") ? "Event" : "Record";
		Calendar month = Calendar.getInstance();
		month.set(Integer.parseInt(when.substring(0, 4)), Integer.parseInt(when.substring(4, 6)) - 1, 1);
		char[] bits = new char[days ? month.getActualMaximum(Calendar.DAY_OF_MONTH) : 24];
		java.util.Arrays.fill(bits, '0');
		String format = days ? "yyyyMM" : "yyyyMMdd";
		for (Calendar time : times(camera, kind)) {
			if (new SimpleDateFormat(format, Locale.US).format(time.getTime()).equals(when))
				bits[days ? time.get(Calendar.DAY_OF_MONTH) - 1 : time.get(Calendar.HOUR_OF_DAY)] = '1';
		}
		return new String(bits);
	}
}
