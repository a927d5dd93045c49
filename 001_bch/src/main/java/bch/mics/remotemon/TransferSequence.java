package bch.mics.remotemon;

import bch.mics.bis.sequence.SequenceType;

import java.util.Vector;

/**
 * One sequence for the remote monitoring server: its type (sent as mms_seq_id) and the text that
 * is posted as the request body.
 */
public class TransferSequence {
  private final SequenceType type;
  private final String content;

  public TransferSequence(SequenceType type, String content) {
    this.type = type;
    this.content = content;
  }

  public SequenceType getType() {
    return type;
  }

  public String getContent() {
    return content;
  }

  /**
   * The form kept in the queue file: the type code, then the content.
   */
  public Vector toVector() {
    Vector v = new Vector(2);
    v.add(type.getCode());
    v.add(content);
    return v;
  }

  public static TransferSequence fromVector(Vector v) {
    return new TransferSequence(SequenceType.fromCode((String) v.get(0)), (String) v.get(1));
  }
}
