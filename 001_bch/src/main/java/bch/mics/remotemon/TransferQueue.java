package bch.mics.remotemon;

import bch.mics.MicsSupport;
import bch.mics.bis.sequence.SequenceType;
import bch.utility.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Transfer sequence queue, to be sent to remote monitor later.
 * 
 */
public class TransferQueue {

  private final File file;
  /**
   * The newest sequence is at index 0 and the oldest at the end.
   */
  private final List sequences = new ArrayList();
  
  private TransferQueue(File file) {
    this.file = file;
  }
  
  public static TransferQueue open(File file) {
    final TransferQueue queue = new TransferQueue(file);
    // Files of 10 bytes or less count as empty. The file holds a vector of version 0 followed by a
    // vector of sequence vectors.
    if(file.exists() && file.length() > 10) {
      try {
        Vector v = FileUtils.readVector(file);
        Integer ver = (Integer)v.get(0);
        if(ver.intValue() != 0) {
          throw new IOException("unsupported vectorizable version: " + ver);
        }
        Vector tmp = (Vector)v.get(1);
        for(int i = 0; i < tmp.size(); i++) {
          Vector seq = (Vector)tmp.get(i);
          queue.sequences.add(TransferSequence.fromVector(seq));
        }
        MicsSupport.debugLog("RemoteMonitoringTransferQueue initialized from file: " + file.getName());
        MicsSupport.debugLog("\t" + queue.sequences.size() + " sequences in queue");
      } catch(Exception e) {
        e.printStackTrace();
        MicsSupport.log("error reading transfer queue: " + e.getMessage());
      }
    }
    return queue;    
  }
  
  /**
   * Rewrites the whole queue on each call. Any failure is rethrown as IOException.
   */
  private void save() throws IOException {
    try {
      Vector v = new Vector(0);
      v.add(Integer.valueOf(0));
      Vector tmp = new Vector(0);
      for(Iterator i = sequences.iterator(); i.hasNext(); ) {
        tmp.add(((TransferSequence)i.next()).toVector());
      }
      v.add(tmp);
      file.getParentFile().mkdirs();
      FileUtils.writeVector(file, v);
    } catch(Exception e) {
      throw new IOException(e);
    }
  }

  public void logSummary() {
    MicsSupport.debugLog("RemoteMonitoringTransferQueue: " + file.getName());
    MicsSupport.debugLog("\t" + sequences.size() + " sequences in queue");
  }

  /**
   * Adds a sequence in transmission queue. It's the caller's responsibility
   * that the sequence is non-null.
   * 
   * @param seq sequence to be transferred
   * @throws IOException if the queue cannot be saved
   */
  public synchronized void enqueue(TransferSequence seq) throws IOException {
    // If save fails, the sequence stays in the in-memory queue anyway.
    sequences.add(0, seq);
    trimQueue(sequences);
    save();
  }
  
  /**
   * Only the first size - 50 entries, which are the most recent, are examined. Data sequences
   * among them are dropped and others kept. Example: 53 entries with one non-data entry among the
   * first three leaves 51.
   */
  static void trimQueue(List seqs) {
    if (seqs.size() > 50) {
      // drop data sequences at the head of the list beyond the maximum length, keep other types
      List tmp = new ArrayList();
      int i = 0;
      int n = seqs.size() - 50;
      for (; i < n; i++) {
        if (((TransferSequence)seqs.get(i)).getType() != SequenceType.SEQ_DATA) {
          tmp.add(seqs.get(i));
        }
      }
      tmp.addAll(seqs.subList(i, seqs.size()));
      seqs.clear();
      seqs.addAll(tmp);
      MicsSupport.debugLog("max buffer size exceeded, keeping last " + seqs.size() + " entries");
    }
  }

  /**
   * Sends the entire content of the queue.
   * 
   * @param remonCl client to send sequence
   * @param uid system uid
   * @param importCertificateIfNeeded import of unknown cert
   * @return the number of sequences sent
   * @throws RemoteMonitorException when the service request was invalid (e.g. invalid uid).
   * @throws IOException when disk or network error occurred.
   */
  public synchronized int flush(RemoteMonitorClient remonCl, String uid, boolean importCertificateIfNeeded) 
  throws RemoteMonitorException, IOException {
    MicsSupport.debugLog("Flushing buffer, sending sequences...");

    boolean allowImport = importCertificateIfNeeded;
    final int count = sequences.size();
    // Sends oldest first. Every attempted sequence is removed and saved, even when sending
    // returned false, so failed ones are lost.
    for (int i = count - 1; i >= 0; i--) {
      TransferSequence sequence = (TransferSequence) sequences.get(i);
      // An exception stops the loop and leaves the current sequence and all newer ones queued.
      if (remonCl.sendSequence(sequence, uid, allowImport)) {
        MicsSupport.debugLog("\t" + sequence.getType().getCode() + " sent to server");
      } else {
        MicsSupport.log("\t" + sequence.getType().getCode() + " transfer failed, sequence dropped");
      } 
      // Only the first request may trigger a certificate import.
      allowImport = false;
      sequences.remove(i);
      save();
    }
    MicsSupport.debugLog("\t" + (count - sequences.size()) + " sequences sent to server");
    // Counts removed sequences, including those whose transfer failed.
    return count - sequences.size();
  }
  
}
