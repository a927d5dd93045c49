/*
 * Receives the result of a BIS load: either failure, or the file with its parsed data.
 */
package bch.mics.install;

import bch.mics.bis.parser.BisData;

import java.io.File;

public interface BisLoadCallback
{
	public void onLoadFailed();

	public void onBisLoaded(File bisFile, BisData bisData);
}
