package com.fentalix.controler.tools.download;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/** The download queue: a few worker threads run the tasks, priority 1 before 0, first come first served within one. */
public final class DownloadCenter {
	/**
	 * System property naming the content server ("http://host:port"); when set, it takes the place of
	 * the fixed addresses (http://203.0.113.x) the code asks.
	 */
	private static final String SERVER_PROPERTY = "fentalix.server";
	/**
	 * The trailing dot leaves the last number of the address open, so a url on any host under this
	 * prefix is rewritten.
	 */
	private static final String FIXED_SERVER = "http://203.0.113.";
	/**
	 * Up to three tasks run at once; priority only orders the ones still waiting.
	 */
	private static final int WORKERS = 3;
	private static DownloadCenter instance;

	/**
	 * The queue does not keep arrival order between equal elements, so Job.order breaks ties.
	 */
	private final PriorityBlockingQueue<Job> queue = new PriorityBlockingQueue<Job>();
	private final AtomicLong order = new AtomicLong();
	/** The savePaths queued or being written: one download a file at a time. */
	private final Set<String> saving = ConcurrentHashMap.newKeySet();

	private DownloadCenter() {
		for (int i = 0; i < WORKERS; i++) {
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					work();
				}
			}, "DownloadCenter-" + i);
			// Daemon workers do not keep the process alive.
			worker.setDaemon(true);
			worker.start();
		}
	}

	/**
	 * This is synchronized so that only one set of workers is ever started.
	 */
	public static synchronized DownloadCenter getInstance() {
		if (instance == null)
			instance = new DownloadCenter();
		return instance;
	}

	public void addTask(DownloadTask task, DownloadListener listener) {
		// the previews are asked for on every refresh until they are on disk
		if (task.savePath != null && !saving.add(task.savePath))
			return;
		// getAndIncrement gives every job its own number, with earlier jobs getting smaller
		// numbers.
		queue.add(new Job(task, listener, order.getAndIncrement()));
	}

	/** Drops the tasks still waiting; the running ones finish. */
	public void clear() {
		queue.clear();
		// After a clear, a path that is still being written can be queued again.
		saving.clear();
	}

	/** The url with its fixed server replaced by the server setting, when that is set. */
	public static String applyServer(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0 || url == null || !url.startsWith(FIXED_SERVER))
			return url;
		int path = url.indexOf('/', FIXED_SERVER.length());
		return path < 0 ? server : server + url.substring(path);
	}

	private void work() {
		while (true) {
			try {
				Job job = queue.take();
				try {
					// The finally block frees the savePath even when the download or a listener
					// throws.
					run(job.task, job.listener);
				} finally {
					if (job.task.savePath != null)
						saving.remove(job.task.savePath);
				}
			} catch (InterruptedException e) {
				// Interrupting a worker ends it; nothing starts a replacement.
				return;
			} catch (RuntimeException e) {
				// a failing listener must not stop the worker
				e.printStackTrace();
			}
		}
	}

	private static void run(DownloadTask task, DownloadListener listener) {
		listener.onStarted(task);
		int code = 0;
		InputStream result = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(applyServer(task.url)).openConnection();
			connection.setUseCaches(task.useCache);
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(8000);
			// A status other than 200 becomes an IOException, so it reports code 3 and any saved
			// file is deleted.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + task.url);
			InputStream in = connection.getInputStream();
			try {
				if (task.savePath == null)
					result = new ByteArrayInputStream(readAll(in));
				else
					save(task, listener, in, connection.getContentLength());
			} finally {
				in.close();
			}
		} catch (ConnectException | UnknownHostException | NoRouteToHostException e) {
			code = 1;
		} catch (SocketTimeoutException e) {
			code = 2;
		} catch (IOException | RuntimeException e) {
			code = 3;
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		// A failed save deletes the file, so a partial file is never left at savePath.
		if (code != 0 && task.savePath != null)
			new File(task.savePath).delete();
		// The body was read into memory, so the stream is still readable after disconnect.
		listener.onFinished(code, task, result);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1)
			out.write(buffer, 0, count);
		return out.toByteArray();
	}

	/** Writes the body to task.savePath, reporting each new percent when the length is known. */
	private static void save(DownloadTask task, DownloadListener listener, InputStream in, int length)
			throws IOException {
		File file = new File(task.savePath);
		File folder = file.getParentFile();
		if (folder != null)
			folder.mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			int percent = 0;
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				done += count;
				// done is a long, so done * 100 does not overflow on large files. For example,
				// length 200 and done 3 give 1 percent.
				if (length > 0 && done * 100 / length > percent) {
					percent = (int) (done * 100 / length);
					listener.onProgress(task, percent);
				}
			}
		} finally {
			out.close();
		}
	}

	/** A queued task; higher priority first, then the order of arrival. */
	private static final class Job implements Comparable<Job> {
		final DownloadTask task;
		final DownloadListener listener;
		final long order;

		Job(DownloadTask task, DownloadListener listener, long order) {
			this.task = task;
			this.listener = listener;
			this.order = order;
		}

		@Override
		public int compareTo(Job other) {
			if (task.priority != other.task.priority)
				return Integer.compare(other.task.priority, task.priority);
			return Long.compare(order, other.order);
		}
	}
}
