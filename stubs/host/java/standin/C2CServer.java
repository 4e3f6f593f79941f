package standin;

import com.norvevia.c2c.C2CHandle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

/**
 * Stand-in for the C2C server and the cameras behind it (both reached through the native "ntil"
 * library): registers the phone, carries protocol commands to the simulated cameras listed in
 * stubs/host/cameras.json and their replies back, opens connections (lines) on which cameras
 * stream, carries file sessions on those lines (FileTransfer), and passes cameras' alerts to the
 * phones subscribed to them. Everything answers from the server's own thread after a short real
 * delay, through the SDK's private callbacks, as the native library would.
 */
public final class C2CServer {
	/** The server's address: this machine. */
	public static final String ADDRESS = "localhost";
	/** A round trip through the server to a camera. */
	static final int DELAY_MS = 200;
	/** Registration takes a round trip to the server and its account check. */
	static final int REGISTER_DELAY_MS = 300;

	// C2CEvent and C2CSubEvent codes
	static final int REGISTER_DONE = 3, REGISTER_FAIL = 4, OUTGOING_STATE = 5, OUTGOING_ERROR = 6, REMOTE_RSP = 9,
			P2P_MODE = 10, RELAY_MODE = 11, RECV_404 = 12, CALL_TERMINATED = 16, SETUP_DONE = 29;
	static final int UNAUTHORIZED = 2, REMOTE_UNREACHED = 9;
	static final int COMMAND_ACK = 129;

	private static C2CServer instance;

	/** The server's thread, which answers in order; and the cameras' streaming threads. */
	final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "c2c-server")),
			streams = Executors.newScheduledThreadPool(2, r -> daemon(r, "camera-stream"));
	private final Map<String, SimCamera> cameras = new LinkedHashMap<>();
	private final Map<Integer, Line> lines = new LinkedHashMap<>();
	/** Camera UID to the push or C2C id of the phone that takes its alerts. */
	private final Map<String, String> subscriptions = Collections.synchronizedMap(new LinkedHashMap<>());
	/** What the app's listeners threw while called back, as a native library would crash on. */
	public final List<Throwable> failures = Collections.synchronizedList(new ArrayList<>());
	/** The file sessions (ARDT / NFTP) on the lines. */
	final FileTransfer files = new FileTransfer(this);
	private volatile C2CHandle handle;
	private int maxLine = 4;
	private volatile boolean answering = true;
	private volatile boolean registered;
	private String regServer, regAccount, regPassword;

	/** One open line: a protocol exchange or a connection to a camera. */
	static class Line {
		final int id;
		final SimCamera camera;
		final List<ScheduledFuture<?>> streams = new ArrayList<>();
		boolean talkback;
		/** A file session runs on the line; the folder last listed on it; the file on its way. */
		volatile boolean fileSession;
		volatile String folder;
		FileTransfer.Download download;

		Line(int id, SimCamera camera) {
			this.id = id;
			this.camera = camera;
		}
	}

	private static Thread daemon(Runnable task, String name) {
		Thread thread = new Thread(task, name);
		thread.setDaemon(true);
		return thread;
	}

	public static synchronized C2CServer get() {
		if (instance == null)
			instance = new C2CServer();
		return instance;
	}

	/** Drops the server and its cameras' state; the next use starts from the data file again. */
	public static synchronized void reset() {
		if (instance != null) {
			instance.thread.shutdownNow();
			instance.streams.shutdownNow();
		}
		instance = null;
	}

	private C2CServer() {
		try {
			File file = new File(System.getProperty("standin.cameras", "stubs/host/cameras.json"));
			JSONArray list = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONArray("cameras");
			for (int i = 0; i < list.length(); i++) {
				SimCamera camera = new SimCamera(list.getJSONObject(i));
				cameras.put(camera.uid, camera);
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the simulated cameras", e);
		}
	}

	/** Stops or restarts the server's answers (registration, commands, connections). */
	public void setAnswering(boolean answering) {
		this.answering = answering;
	}

	/** The simulated camera with that device ID. */
	public SimCamera camera(String deviceId) {
		for (SimCamera camera : cameras.values())
			if (camera.deviceId.equals(deviceId))
				return camera;
		throw new IllegalArgumentException(deviceId);
	}

	/** The SDK handle that initializes the library is the one the server calls back. */
	synchronized int initialize(C2CHandle handle, int maxLine) {
		this.handle = handle;
		this.maxLine = maxLine;
		return 0;
	}

	// ---------------------------------------------------------------- registration

	/** A new account for this phone, in the form "<id>_<suffix>". */
	String newAccount(String suffix) {
		return String.format("%012X", new Random().nextLong() & 0xffffffffffffL) + "_" + suffix;
	}

	/** The password the server gives an account. */
	static String passwordOf(String account) {
		CRC32 crc = new CRC32();
		crc.update(("c2c-standin:" + account).getBytes(StandardCharsets.UTF_8));
		return String.format("%08x", crc.getValue());
	}

	int register(String server, String account, String password) {
		regServer = server;
		regAccount = account;
		regPassword = password;
		if (!answering || !ADDRESS.equals(server))
			return 0;
		later(() -> {
			registered = password != null && password.equals(passwordOf(account));
			event(-1, registered ? REGISTER_DONE : REGISTER_FAIL, registered ? 0 : UNAUTHORIZED);
		}, REGISTER_DELAY_MS);
		return 0;
	}

	public boolean isRegistered() {
		return registered;
	}

	int redoRegistration() {
		registered = false;
		return register(regServer, regAccount, regPassword);
	}

	// ---------------------------------------------------------------- lines

	/** Opens the lowest free line, or returns -1 when all are busy. */
	private synchronized Line open(SimCamera camera) {
		for (int id = 0; id < maxLine; id++) {
			if (!lines.containsKey(id)) {
				Line line = new Line(id, camera);
				lines.put(id, line);
				return line;
			}
		}
		return null;
	}

	private synchronized void close(Line line) {
		for (ScheduledFuture<?> stream : line.streams)
			stream.cancel(false);
		line.streams.clear();
		lines.remove(line.id);
		files.closed(line);
	}

	synchronized Line line(int id) {
		return lines.get(id);
	}

	synchronized List<Line> lines() {
		return new ArrayList<>(lines.values());
	}

	/** Whether a file is on its way from the camera to the phone. */
	public boolean isDownloading(SimCamera camera) {
		return files.isDownloading(camera);
	}

	/** Checks that the camera can be reached and takes the login; otherwise says why on the line. */
	private boolean reach(Line line, String account, String password) {
		if (line.camera == null || !line.camera.online) {
			event(line.id, RECV_404, REMOTE_UNREACHED);
			return false;
		}
		if (!line.camera.login(account, password)) {
			event(line.id, OUTGOING_ERROR, UNAUTHORIZED);
			return false;
		}
		return true;
	}

	int sendByProtocol(String peerId, String account, String password, String message) {
		Line line = open(cameras.get(peerId));
		if (line == null)
			return -1;
		if (answering) {
			later(() -> {
				if (reach(line, account, password))
					call("onRecvProtocolStringCommand", line.id, COMMAND_ACK, line.camera.uid, line.camera.answer(message));
				close(line);
			});
		}
		return line.id;
	}

	int connect(String peerId, String account, String password, String callMessage) {
		Line line = open(cameras.get(peerId));
		if (line == null)
			return -1;
		if (answering) {
			later(() -> event(line.id, OUTGOING_STATE, 0));
			later(() -> event(line.id, REMOTE_RSP, 0), 2 * DELAY_MS);
			later(() -> {
				if (!reach(line, account, password)) {
					close(line);
					return;
				}
				event(line.id, line.camera.relay ? RELAY_MODE : P2P_MODE, 0);
				// "p=3;" asks for the file transfer session only, without media.
				if (callMessage == null || !callMessage.contains("p=3"))
					line.camera.stream(this, line);
			}, 3 * DELAY_MS);
		}
		return line.id;
	}

	int terminate(int id) {
		Line line = line(id);
		if (line != null)
			close(line);
		return 0;
	}

	/** The camera drops its connections, as when it goes away: each line gets CALL_TERMINATED. */
	public void drop(SimCamera camera) {
		List<Line> dropped = new ArrayList<>();
		synchronized (this) {
			for (Line line : lines.values())
				if (line.camera == camera && !line.streams.isEmpty())
					dropped.add(line);
		}
		for (Line line : dropped) {
			close(line);
			later(() -> event(line.id, CALL_TERMINATED, 0));
		}
	}

	int sendByRtp(int id, String tag, String message) {
		Line line = line(id);
		if (line == null || line.camera == null)
			return -1;
		if ("PLAYBACK".equals(tag)) {
			line.talkback = "1".equals(message);
		} else {
			later(() -> call("onRecvRtpStringCommand", line.id, COMMAND_ACK, tag, line.camera.answer(tag + "=" + message)));
		}
		return message.length();
	}

	/** Talkback audio from the phone: the camera keeps the 8 kHz PCM it can play while talkback is on. */
	int talk(int id, byte[] data, int length, int payloadType) {
		Line line = line(id);
		if (line == null || !line.talkback || payloadType != SimCamera.PCM_8K)
			return -1;
		line.camera.hear(data, length);
		return length;
	}

	// ---------------------------------------------------------------- alerts

	int subscribe(String id, String cameraUid, int type) {
		if (type != 0)
			subscriptions.put(cameraUid, id);
		else
			subscriptions.remove(cameraUid);
		if (answering)
			later(() -> event(-1, SETUP_DONE, 0));
		return 0;
	}

	/** Whether the camera passes its alerts to a phone. */
	public boolean isSubscribed(SimCamera camera) {
		return subscriptions.containsKey(camera.uid);
	}

	/** The camera saw motion (as its sensor would tell it): it alerts the phones subscribed to it. */
	public void motion(SimCamera camera) {
		if (isSubscribed(camera))
			later(() -> call("ProtocolMessageNotification", -1, camera.uid, "Motion detected"));
	}

	// ---------------------------------------------------------------- callbacks

	void later(Runnable task) {
		later(task, DELAY_MS);
	}

	void later(Runnable task, long delay) {
		thread.schedule(() -> {
			try {
				task.run();
			} catch (Throwable e) {
				failures.add(e);
				e.printStackTrace();
			}
		}, delay, TimeUnit.MILLISECONDS);
	}

	void event(int line, int event, int subEvent) {
		call("onMessage", line, event, subEvent);
	}

	/** Calls one of the SDK's private callbacks, as the native library does. */
	void call(String name, Object... args) {
		for (Method method : C2CHandle.class.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				try {
					method.setAccessible(true);
					method.invoke(handle, args);
				} catch (java.lang.reflect.InvocationTargetException e) {
					failures.add(e.getCause());
					e.getCause().printStackTrace();
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				return;
			}
		}
		throw new IllegalArgumentException(name);
	}
}
