/*
 * Serializes access to files by path: each distinct path string gets its own ReentrantLock,
 * created on first use and kept for the life of the process. The map is static, so every caller
 * shares the same locks.
 */
package bch.mics.monitor;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

public class PathLockManager {

	private static PathLockManager instance = null;

	private static final Map locks = new TreeMap();

	public static synchronized PathLockManager getInstance() {
		if (instance == null) {
			instance = new PathLockManager();
		}
		return instance;
	}

	public void lock(String path) {
		ReentrantLock lock;
		synchronized (locks) {
			lock = (ReentrantLock) locks.get(path);
			if (lock == null) {
				locks.put(path, lock = new ReentrantLock());
			}
		}
		// Waiting happens outside the map monitor, so a thread blocked on one path does not stop
		// others locking different paths.
		lock.lock();
	}

	public void unlock(String path) {
		ReentrantLock lock;
		synchronized (locks) {
			lock = (ReentrantLock) locks.get(path);
		}
		if (lock != null) {
			lock.unlock();
		}
	}
}
