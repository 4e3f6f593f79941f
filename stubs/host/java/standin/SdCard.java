package standin;

import com.norvevia.container.MP4Parameter;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a camera's SD card: its recordings and events, listed in stubs/host/cameras.json as
 * "<days from today> HH:mm:ss", kept under /mnt/mmc/Video/<Record|Event>/yyyyMMdd/HH/ as
 * yyyyMMdd_HHmmss.mp4. Each file is a short MP4 clip of the camera's picture, made when it is
 * first listed or sent.
 */
final class SdCard {
	/** A folder of the card: the kind, the day and the hour (the app asks "8" for "08"). */
	private static final Pattern FOLDER = Pattern.compile("/mnt/mmc/Video/(Record|Event)/(\\d{8})/(\\d{1,2})/?");
	/** Clip length in frames, at this frame rate and size. */
	private static final int CLIP_FRAMES = 10, CLIP_FPS = 10, CLIP_WIDTH = 320, CLIP_HEIGHT = 240;
	/** The clips made so far, by camera, kind and name; they stay for the run. */
	private static final Map<String, File> clips = new HashMap<>();
	private static File clipFolder;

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

	/**
	 * The files of a folder such as "/mnt/mmc/Video/Record/20240305/10/" (full paths, in time
	 * order); null when the card or the folder is not there.
	 */
	static List<String> list(SimCamera camera, String folder) {
		Matcher m = FOLDER.matcher(folder);
		if (camera.sdcard == null || !m.matches())
			return null;
		List<Calendar> times = times(camera, m.group(1));
		times.sort(null);
		String dir = folder.endsWith("/") ? folder : folder + "/";
		List<String> files = new ArrayList<>();
		for (Calendar time : times) {
			if (new SimpleDateFormat("yyyyMMdd", Locale.US).format(time.getTime()).equals(m.group(2))
					&& time.get(Calendar.HOUR_OF_DAY) == Integer.parseInt(m.group(3)))
				files.add(dir + name(time));
		}
		return files;
	}

	static String name(Calendar time) {
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(time.getTime()) + ".mp4";
	}

	/** The file at a full path, as a clip made on first use; null when the card has no such file. */
	static synchronized File clip(SimCamera camera, String path) {
		String folder = path.substring(0, path.lastIndexOf('/') + 1);
		List<String> files = list(camera, folder);
		if (files == null || !files.contains(path))
			return null;
		String key = camera.deviceId + path.replace("/mnt/mmc/Video", "");
		File clip = clips.get(key);
		if (clip == null) {
			Mp4Writer writer;
			try {
				if (clipFolder == null) {
					clipFolder = Files.createTempDirectory("sdcard").toFile();
					clipFolder.deleteOnExit();
				}
				clip = new File(clipFolder, key.replace('/', '_'));
				clip.deleteOnExit();
				writer = new Mp4Writer(clip.getPath(), MP4Parameter.VCODEC_H264, CLIP_WIDTH, CLIP_HEIGHT, CLIP_FPS,
						MP4Parameter.ACODEC_PCM, 8000, 2, 1);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			CameraPicture picture = new CameraPicture(CLIP_WIDTH, CLIP_HEIGHT, camera.color, CLIP_FPS);
			for (int i = 0; i < CLIP_FRAMES; i++) {
				byte[] frame = picture.nextFrame();
				writer.writeH264(frame, 0, frame.length, picture.frameType() == CameraPicture.FRAME_IDR);
			}
			writer.finish();
			clips.put(key, clip);
		}
		return clip;
	}
}
