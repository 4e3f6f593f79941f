package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for one IP camera behind the C2C server: it checks logins, keeps its settings as state,
 * answers GET commands from that state and changes it on SET commands, in the camera's reply form
 * ("APPRO_GET 1002 OK cameratitle=...\nOK profile2format=..."), moves on PTZ commands, streams
 * while a connection is open and keeps the talkback audio it hears.
 */
public class SimCamera {
	/** Payload codes of the SDK (C2CConstant), and the tone the camera's microphone hears. */
	static final int H264 = 35, PCM_8K = 4, TONE_HZ = 440;
	public final String uid, deviceId;
	public volatile String password;
	public volatile boolean online;
	final boolean relay;
	/** The colour of the picture the camera draws. */
	public final int color;
	final Map<String, String> settings = new LinkedHashMap<>();
	/** The camera's SD card: recordings by kind ("Record", "Event"), or null without a card. */
	final Map<String, List<String>> sdcard;
	/** How far the camera's clock is from the real time, in milliseconds. */
	private long clockOffset;
	public volatile int reboots;
	/** Pan and tilt steps from home, changed by the PTZ and ePTZ commands. */
	public volatile int pan, tilt;
	private final ByteArrayOutputStream heard = new ByteArrayOutputStream();

	SimCamera(JSONObject data) throws Exception {
		uid = data.getString("uid");
		deviceId = data.getString("deviceId");
		password = data.getString("password");
		online = data.getBoolean("online");
		relay = data.getBoolean("relay");
		color = 0xff000000 | Integer.parseInt(data.getString("color").substring(1), 16);
		JSONObject values = data.getJSONObject("settings");
		for (Iterator<String> keys = values.keys(); keys.hasNext();) {
			String key = keys.next();
			settings.put(key, values.getString(key));
		}
		JSONObject card = data.optJSONObject("sdcard");
		sdcard = card == null ? null : new LinkedHashMap<>();
		for (Iterator<String> kinds = card == null ? null : card.keys(); kinds != null && kinds.hasNext();) {
			String kind = kinds.next();
			JSONArray files = card.getJSONArray(kind);
			List<String> list = new ArrayList<>();
			for (int i = 0; i < files.length(); i++)
				list.add(files.getString(i));
			sdcard.put(kind, list);
		}
	}

	/** A setting as the camera holds it now (e.g. "cameratitle"). */
	public String get(String key) {
		synchronized (settings) {
			return settings.get(key);
		}
	}

	boolean login(String account, String password) {
		return deviceId.equals(account) && this.password.equals(password);
	}

	/** The talkback audio the camera has heard. */
	public byte[] heard() {
		synchronized (heard) {
			return heard.toByteArray();
		}
	}

	void hear(byte[] data, int length) {
		synchronized (heard) {
			heard.write(data, 0, length);
		}
	}

	/**
	 * Streams on an open line from the server's streaming threads: H.264 frames that the camera
	 * encodes from the picture it draws, at its frame rate and resolution (frame type 2 for IDR,
	 * 0 for P, millisecond timestamps), and an 8 kHz PCM tone in 20 ms frames numbered from 0.
	 */
	void stream(C2CServer server, C2CServer.Line line) {
		int fps = Math.max(1, Integer.parseInt(get("profile2rate")));
		String[] size = get("profile2resolution").split("x");
		CameraPicture picture = new CameraPicture(Integer.parseInt(size[0]), Integer.parseInt(size[1]), color, fps);
		long start = System.nanoTime();
		int[] audioSeq = { 0 };
		synchronized (server) {
			line.streams.add(server.streams.scheduleAtFixedRate(() -> {
				byte[] frame = picture.nextFrame();
				server.call("onVideoStreamProcess", line.id, frame, frame.length, H264, millisSince(start),
						fps, picture.frameType(), picture.frameNumber());
			}, 0, 1000 / fps, TimeUnit.MILLISECONDS));
			line.streams.add(server.streams.scheduleAtFixedRate(() -> {
				byte[] pcm = new byte[320];
				for (int i = 0; i < 160; i++) {
					short sample = (short) (8000 * Math.sin(2 * Math.PI * TONE_HZ * (audioSeq[0] * 160 + i) / 8000));
					pcm[2 * i] = (byte) sample;
					pcm[2 * i + 1] = (byte) (sample >> 8);
				}
				server.call("onAudioFrame", line.id, pcm, pcm.length, PCM_8K, millisSince(start), audioSeq[0]++);
			}, 0, 20, TimeUnit.MILLISECONDS));
		}
	}

	private static int millisSince(long start) {
		return (int) ((System.nanoTime() - start) / 1000000);
	}

	/**
	 * Runs a command of the form "APPRO_GET=1002 /vb.htm?cameratitle&..." and returns the reply.
	 * A bare key asks for its value ("OK key=value", or "NG key" when the camera has none), a
	 * "paratest=key" or "key.all" asks the same; "key=value" sets it ("OK key" or "NG key").
	 */
	public String answer(String command) {
		String tag = command.substring(0, command.indexOf('='));
		String rest = command.substring(tag.length() + 1);
		String serial = rest.split(" ")[0];
		String request = rest.substring(serial.length()).trim();
		String path = request.split("\\?")[0];
		String query = request.contains("?") ? request.substring(request.indexOf('?') + 1) : "";
		List<String> lines = new ArrayList<>();
		synchronized (settings) {
			if (path.endsWith("sdlist_second.cgi")) {
				String[] pair = query.split("=");
				String days = SdCard.bits(this, pair[0], pair[1]);
				lines.add(days == null ? "NG Error: no SD card" : "OK reply=" + days);
			} else {
				for (String param : query.isEmpty() ? new String[0] : query.split("&")) {
					String[] pair = param.split("=", 2);
					if (pair[0].equals("paratest"))
						pair = new String[] { pair[1] };
					if (pair.length == 1) {
						String key = pair[0].replace(".all", "");
						String value = value(key);
						lines.add(value == null ? "NG " + key : "OK " + key + "=" + value);
					} else {
						lines.add((set(path, pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8)) ? "OK " : "NG ") + pair[0]);
					}
				}
				// The fisheye reply always carries the current mode and window.
				if (path.endsWith("fisheyemode.cgi")) {
					lines.clear();
					lines.add("OK displaymode=" + value("displaymode"));
					lines.add("OK winid=" + value("winid"));
				}
			}
		}
		return tag + " " + serial + " " + String.join("\n", lines);
	}

	private String value(String key) {
		if (key.equals("date") || key.equals("time"))
			return new SimpleDateFormat(key.equals("date") ? "yyyy-MM-dd" : "HH:mm:ss", Locale.US).format(clock());
		return settings.get(key);
	}

	/** The camera's clock. */
	public Date clock() {
		return new Date(System.currentTimeMillis() + clockOffset);
	}

	private boolean set(String path, String key, String value) {
		switch (key) {
		case "adduser": {
			String[] user = value.split(":");
			if (!user[0].equals(deviceId) || user.length < 2)
				return false;
			password = user[1];
			return true;
		}
		case "setallreboot":
			reboots++;
			return true;
		case "timefrequency":
			settings.put("sntpfrequency", value);
			return true;
		case "newdate":
		case "newtime":
			return value.isEmpty() || setClock(key, value);
		case "record_enable_lite":
		case "event_enable_lite": {
			String[] entry = value.split(":");
			if (entry[0].equals("0"))
				settings.put(key.replace("enable", "switch"), "0;" + entry[1]);
			return true;
		}
		case "direction":
			move(value);
			return true;
		case "action":
			if (value.equals("gohome"))
				pan = tilt = 0;
			return path.contains("cctv") || path.contains("eptz");
		case "sntpfqdn":
		case "mirror":
		case "videocodec":
		case "panstep":
		case "tiltstep":
		case "streamid":
		case "profile2keyframeinterval":
			return true;
		default:
			if (!settings.containsKey(key))
				return false;
			settings.put(key, value);
			return true;
		}
	}

	private boolean setClock(String key, String value) {
		try {
			Date now = clock();
			SimpleDateFormat both = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			String[] parts = both.format(now).split(" ");
			if (key.equals("newdate"))
				parts[0] = value.replace('_', '-').replace('/', '-');
			else
				parts[1] = value;
			clockOffset = both.parse(parts[0] + " " + parts[1]).getTime() - System.currentTimeMillis();
			return true;
		} catch (java.text.ParseException e) {
			return false;
		}
	}

	private void move(String direction) {
		String d = direction.replace("_", "");
		if (d.contains("left"))
			pan--;
		if (d.contains("right"))
			pan++;
		if (d.contains("up"))
			tilt++;
		if (d.contains("down"))
			tilt--;
	}
}
