/*
 * Consumer passed to forEach over the scanner's batches. Each batch becomes one ArchiveValidator
 * submitted to the shared executor, and its Future is added to the list that the scanner then
 * hands to BatchUtils.awaitAll.
 */
package mics.debug;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

class ScanBatchConsumer implements Consumer
{
	final ArchiveScanner scanner;
	final List/*<Future<ArchiveEntry>>*/ futures;
	final ExecutorService executor;
	
	ScanBatchConsumer(ArchiveScanner archiveScanner, List/*<Future<ArchiveEntry>>*/ futures, ExecutorService executor)
	{
		scanner = archiveScanner;
		this.futures = futures;
		this.executor = executor;
	}
	
	public void submitBatch(List/*<File>*/ batch)
	{
		ArchiveValidator validator = new ArchiveValidator(this, batch);
		this.futures.add(this.executor.submit(validator));
	}
	
	@Override
	public void accept(Object batch)
	{
		// cast for convenience..
		submitBatch((List)batch);
	}
}
