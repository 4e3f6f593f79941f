package standin;

import com.norvevia.c2c.ardt.ARDTHandle;
import com.norvevia.c2c.ardt.NFTPInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the file-transfer part of the native "ntil" library (an ARDT session on a
 * connection's line, and NFTP on it), with the camera's side: the camera lists a folder of its SD
 * card (SdCard) and sends a file in steps. It answers from the C2C server's thread through the
 * SDK's ARDTHandle.SocketEvent and its private ARDTHandle.NFTPEvent, as the native library does.
 * A session belongs to an open line (C2CServer.Line), which knows its camera, the folder last
 * listed on it and the download running on it.
 */
final class FileTransfer {
	// ARDT socket events
	static final int CONNECT_OK = 1, CONNECT_FAIL = 2, DISCONNECT = 3;
	// NFTPInfo commands, states and entry types
	static final int LIST = 1, DOWNLOAD = 7;
	static final int WORKING = 1, FINISHED = 2, REJECTED = 3;
	static final int FILE = 1;
	/** A download goes in this many steps, one every STEP_MS. */
	static final int STEPS = 10, STEP_MS = 100;

	private final C2CServer server;
	private volatile ARDTHandle handle;

	/** A file on its way from the camera: written to "<name>.Temp", renamed when complete. */
	static class Download {
		final String remote;
		final File clip, temp, target;
		ScheduledFuture<?> steps;
		int step;

		Download(String remote, File clip, File target) {
			this.remote = remote;
			this.clip = clip;
			this.target = target;
			temp = new File(target.getPath() + ".Temp");
		}
	}

	FileTransfer(C2CServer server) {
		this.server = server;
	}

	void attach(ARDTHandle handle) {
		this.handle = handle;
	}

	/** Opens the file session on a line once it reaches its camera. */
	int startProcess(int id) {
		server.later(() -> {
			C2CServer.Line line = server.line(id);
			boolean open = line != null && line.camera != null && line.camera.online;
			if (open)
				line.fileSession = true;
			handle.SocketEvent(id, open ? CONNECT_OK : CONNECT_FAIL);
		});
		return 0;
	}

	/** Ends the session on a line: its download stops and the socket reports the disconnect. */
	int terminate(int id) {
		C2CServer.Line line = server.line(id);
		if (line == null || !line.fileSession)
			return -1;
		closed(line);
		return 0;
	}

	/** The line closes (or its session ends). */
	void closed(C2CServer.Line line) {
		stop(line);
		if (line.fileSession) {
			line.fileSession = false;
			server.later(() -> handle.SocketEvent(line.id, DISCONNECT));
		}
	}

	/** One entry per file of the folder (count 1..n), then the end with the total; rejected without such a folder. */
	int list(int id, String folder) {
		server.later(() -> {
			C2CServer.Line line = session(id);
			List<String> files = line == null ? null : SdCard.list(line.camera, folder);
			if (files == null) {
				event(id, new NFTPInfo(LIST, REJECTED, 0, folder, "", 0, 0, 0, 0, 0, 0));
				return;
			}
			line.folder = folder;
			for (int i = 0; i < files.size(); i++) {
				String path = files.get(i);
				File clip = SdCard.clip(line.camera, path);
				event(id, new NFTPInfo(LIST, WORKING, i + 1, path, path.substring(path.lastIndexOf('/') + 1), FILE,
						clip.length(), timeOf(path), 0, 0, 0));
			}
			event(id, new NFTPInfo(LIST, FINISHED, files.size(), folder, "", 0, 0, 0, 0, 0, 0));
		});
		return 0;
	}

	/** The file's time in seconds, from its name yyyyMMdd_HHmmss.mp4. */
	private static long timeOf(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		try {
			return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).parse(name).getTime() / 1000;
		} catch (ParseException e) {
			throw new IllegalArgumentException(path, e);
		}
	}

	/**
	 * Sends a file (a name in the folder last listed, or a full path) to localPath/localName:
	 * progress 0..100 while it arrives in "<localName>.Temp", then the finish once it has its name.
	 */
	int download(int id, String remoteName, String localPath, String localName) {
		server.later(() -> {
			C2CServer.Line line = session(id);
			String path = remoteName.startsWith("/") || line == null ? remoteName : line.folder + remoteName;
			File clip = line == null ? null : SdCard.clip(line.camera, path);
			if (clip == null || !new File(localPath).isDirectory()) {
				event(id, new NFTPInfo(DOWNLOAD, REJECTED, 0, path, remoteName, FILE, 0, 0, 0, 0, 0));
				return;
			}
			Download download = new Download(path, clip, new File(localPath, localName));
			synchronized (line) {
				line.download = download;
				download.steps = server.thread.scheduleAtFixedRate(() -> step(line, download), 0, STEP_MS, TimeUnit.MILLISECONDS);
			}
		});
		return 0;
	}

	private void step(C2CServer.Line line, Download download) {
		NFTPInfo info;
		try {
			synchronized (line) {
				if (line.download != download)
					return;
				long size = download.clip.length();
				if (download.step <= STEPS) {
					byte[] bytes = Files.readAllBytes(download.clip.toPath());
					int from = (int) (size * Math.max(0, download.step - 1) / STEPS), to = (int) (size * download.step / STEPS);
					try (FileOutputStream out = new FileOutputStream(download.temp, download.step > 0)) {
						out.write(bytes, from, to - from);
					}
					info = new NFTPInfo(DOWNLOAD, WORKING, 0, download.remote, download.target.getName(), FILE, size, 0,
							download.step, 100.0 * download.step / STEPS, 0);
					download.step++;
				} else {
					download.target.delete();
					if (!download.temp.renameTo(download.target))
						throw new IOException("cannot name " + download.target);
					line.download = null;
					download.steps.cancel(false);
					info = new NFTPInfo(DOWNLOAD, FINISHED, 0, download.remote, download.target.getName(), FILE, size, 0,
							download.step, 100, 0);
				}
			}
		} catch (IOException e) {
			stop(line);
			info = new NFTPInfo(DOWNLOAD, FINISHED, 0, download.remote, download.target.getName(), FILE, 0, 0, 0, 0, 1);
		}
		event(line.id, info);
	}

	/** Stops the line's download where it is; the partial file stays. No event follows. */
	int stop(int id) {
		C2CServer.Line line = server.line(id);
		if (line == null)
			return -1;
		stop(line);
		return 0;
	}

	private static void stop(C2CServer.Line line) {
		synchronized (line) {
			if (line.download != null)
				line.download.steps.cancel(false);
			line.download = null;
		}
	}

	/** Whether a file is on its way from the camera. */
	boolean isDownloading(SimCamera camera) {
		for (C2CServer.Line line : server.lines())
			synchronized (line) {
				if (line.camera == camera && line.download != null)
					return true;
			}
		return false;
	}

	private C2CServer.Line session(int id) {
		C2CServer.Line line = server.line(id);
		return line != null && line.fileSession ? line : null;
	}

	/** Calls the SDK's private ARDTHandle.NFTPEvent, as the native library does. */
	private void event(int line, NFTPInfo info) {
		try {
			Method method = ARDTHandle.class.getDeclaredMethod("NFTPEvent", int.class, NFTPInfo.class);
			method.setAccessible(true);
			method.invoke(handle, line, info);
		} catch (InvocationTargetException e) {
			server.failures.add(e.getCause());
			e.getCause().printStackTrace();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
