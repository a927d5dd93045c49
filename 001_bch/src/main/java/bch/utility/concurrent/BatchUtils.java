package bch.utility.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import bch.utility.net.ProgressCallback;

/**
 * Splits work into batches and waits for the tasks that process them.
 */
public final class BatchUtils {

	/**
	 * Consecutive batches of the given size, the last one shorter: 25 items in batches of 10
	 * give 10, 10 and 5.
	 */
	public static List split(List items, int size) {
		List batches = new ArrayList();
		for (int i = 0; i < items.size(); i += size) {
			batches.add(new ArrayList(items.subList(i, Math.min(i + size, items.size()))));
		}
		return batches;
	}

	/**
	 * Takes no more tasks and waits for the futures in order, each result counted on progress
	 * (may be null). A failed task throws its ExecutionException; after timeoutSeconds in all a
	 * TimeoutException is thrown. The tasks still running then are interrupted.
	 */
	public static void awaitAll(ExecutorService es, long timeoutSeconds, ProgressCallback progress, List futures)
			throws Exception {
		es.shutdown();
		long end = System.currentTimeMillis() + timeoutSeconds * 1000;
		try {
			long done = 0;
			for (Object future : futures) {
				((Future) future).get(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
				if (progress != null) {
					progress.onProgress(++done);
				}
			}
		} finally {
			es.shutdownNow();
		}
	}
}
