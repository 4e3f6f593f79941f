/*
 * Keeps a list of objects in memory and persists it as one serialized Object[] in an app-private
 * file named fileName. open() must run first, because it creates the list that every other method
 * uses. Edits change only memory until commit() rewrites the whole file. Instance methods are
 * synchronized on the Storage object.
 */
package com.norvevia.ipcam;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.LinkedList;
import java.util.List;

public class Storage<T> {

	public static final int SOURCE_INTERNAL = 1;
	public static final int SOURCE_EXTERNAL = 2;

	private Context ctx;
	private String fileName;
	private List<T> profileList;
	private int source;

	private InputStream getInputStream() {
		InputStream ins = null;
		// SOURCE_INTERNAL falls through to the empty external case. External storage, any other
		// source and a missing file all yield null.
		switch (source) {
		case SOURCE_INTERNAL:
			try {
				ins = ctx.openFileInput(fileName);
			} catch (FileNotFoundException e) {
			}
		case SOURCE_EXTERNAL:
		}
		return ins;
	}

	private OutputStream getOutputStream() {
		OutputStream ous = null;
		switch (source) {
		case SOURCE_INTERNAL:
			try {
				ous = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
			} catch (FileNotFoundException e) {
			}
		case SOURCE_EXTERNAL:
		}
		return ous;
	}

	public Storage(Context ctx, String fileName) {
		this(ctx, fileName, SOURCE_INTERNAL);
	}

	public Storage(Context ctx, String fileName, int source) {
		this.ctx = ctx;
		this.fileName = fileName;
		this.source = source;
	}

	public synchronized void create(T profile) {
		profileList.add(profile);
	}

	public synchronized void delete(int position) {
		profileList.remove(position);
	}

	public synchronized void update(int position, T profile) {
		profileList.remove(position);
		profileList.add(position, profile);
	}

	public synchronized T read(int position) {
		return profileList.get(position);
	}

	/**
	 * Returns the live list, so changes made through it bypass this object's lock.
	 */
	public synchronized List<T> readAll() {
		return profileList;
	}

	public synchronized int size() {
		return profileList.size();
	}

	public synchronized boolean open() {
		profileList = new LinkedList<T>();
		Object[] profiles = null;
		try {
			// A missing file gives a null stream, ObjectInputStream throws NullPointerException,
			// readObject returns null, and open returns true with an empty list. A corrupt file
			// returns false, also leaving an empty list.
			profiles = readObject(getInputStream());
		} catch (Exception ex) {
			return false;
		}
		if (profiles != null) {
			for (Object profile : profiles) {
				profileList.add((T) profile);
			}
		}
		return true;
	}

	public synchronized boolean commit() {
		Object[] profiles = profileList.toArray(new Object[profileList.size()]);
		// With no stream, as for SOURCE_EXTERNAL, this returns false without writing.
		OutputStream ous = getOutputStream();
		if (ous == null) {
			return false;
		}
		return writeObject(profiles, ous);
	}

	private synchronized Object[] readObject(InputStream ins) throws Exception {
		Object[] objects = null;
		try {
			ObjectInputStream ois = new ObjectInputStream(ins);
			objects = (Object[]) ois.readObject();
		} catch (NullPointerException e) {
		} catch (StreamCorruptedException e) {
			// Stream, class and I/O errors all become a bare Exception, which open turns into
			// false.
			throw new Exception();
		} catch (ClassNotFoundException e) {
			throw new Exception();
		} catch (IOException e) {
			throw new Exception();
		} finally {
			if (ins != null)
				ins.close();
		}
		return objects;
	}

	private synchronized boolean writeObject(Object[] objects, OutputStream ous) {
		boolean success = false;
		try {
			ObjectOutputStream oos = new ObjectOutputStream(ous);
			oos.writeObject(objects);
			// Closing the object stream flushes and closes the file; on an IOException only the
			// underlying stream is closed.
			oos.close();
			success = true;
		} catch (IOException e) {
			success = false;
			try {
				ous.close();
			} catch (IOException ignored) {
			}
		}
		return success;
	}

}
