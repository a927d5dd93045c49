package bch.utility.net;

public interface ProgressCallback {

	/**
	 * gives the opportunity for updating some progress information
	 */
	public void onProgress(long value);

	/**
	 * returns true when the transfer should be cancelled
	 */
	public boolean isCancelled();
}
