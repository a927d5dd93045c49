package bch.utility.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Encodes trees of Vectors in a binary form where every item is preceded by an int type tag, so
 * writeVector() and readVector() must agree on each tag and on the order of fields.
 */
public final class VectorCodec
{

  /**
   * Every vector, including a null one, begins with tag 1 followed by its element count.
   */
  public static void writeVector(DataOutputStream w, Vector v)
  {
    // Write the vector into the stream in machine indepent form.
    try
    {
      if (v == null)
      {
        // Special null case transmitted with length of -1
        w.writeInt(1);
        w.writeInt(-1);
      } else
      {
        w.writeInt(1); // Identifies a vector class
        //
        // Write number of elements
        //
        int nSize = v.size();
        w.writeInt(nSize);
        for (int i = 0; i < nSize; i++)
        {
          Object element = v.elementAt(i);
          if (element instanceof String)
          {
            String str = (String) element;
            if (str.length() > 21845)
            {
              // writeUTF() is limited in length, so long strings are
              // written as raw UTF-8 bytes
              w.writeInt(20); // Identifies a String class
              byte[] b = str.getBytes("utf-8");
              w.writeInt(b.length);
              w.write(b);
            } else
            {
              w.writeInt(5); // Identifies a String class
              w.writeUTF(str);
            }
          } else if (element instanceof Integer)
          {
            w.writeInt(2); // Identifies an Integer class
            w.writeInt(((Integer) element).intValue());
          } else if (element instanceof Vector)
          {
            // No tag is written here because the nested call writes its own tag 1.
            writeVector(w, (Vector) element); // Recursive write Vector call

          } else if (element instanceof Boolean)
          {
            w.writeInt(3); // Identifies a Boolean class
            w.writeBoolean(((Boolean) element).booleanValue());
          } else if (element instanceof Long)
          {
            w.writeInt(21); // Identifies a long class
            w.writeLong(((Long) element).longValue());
          } else if (element instanceof Float)
          {
            w.writeInt(31); // Identifies a float class
            w.writeFloat(((Float) element).floatValue());
          } else if (element instanceof Double)
          {
            w.writeInt(4); // Identifies a double class
            w.writeDouble(((Double) element).doubleValue());
          } else if (element instanceof byte[])
          {
            byte[] a = (byte[]) element;
            w.writeInt(10); // byte[] class
            w.writeInt(a.length);
            for (int j = 0; j < a.length; j++)
              w.writeByte(a[j]);

          } else if (element instanceof int[])
          {
            int[] a = (int[]) element;
            w.writeInt(11); // int[] class
            w.writeInt(a.length);
            for (int j = 0; j < a.length; j++)
              w.writeInt(a[j]);

          } else if (element instanceof double[])
          {
            double[] a = (double[]) element;
            w.writeInt(13); // double[] class
            w.writeInt(a.length);
            for (int j = 0; j < a.length; j++)
              w.writeDouble(a[j]);

          } else if (element instanceof float[])
          {
            float[] a = (float[]) element;
            w.writeInt(12); // float[] class
            w.writeInt(a.length);
            for (int j = 0; j < a.length; j++)
              w.writeFloat(a[j]);

          } else if (element instanceof boolean[])
          {
            boolean[] a = (boolean[]) element;
            w.writeInt(30); // boolean[] class
            w.writeInt(a.length);
            for (int j = 0; j < a.length; j++)
              w.writeBoolean(a[j]);

          } else if (element instanceof String[])
          {
            String[] a = (String[]) element;
            w.writeInt(14); // String[] class
            w.writeInt(a.length);
            for (int j = 0; j < a.length; j++)
              w.writeUTF(a[j]);

          } else if (element != null)
          {
            // Nulls are written as a placeholder string, other classes are not allowed
            throw new Exception("Bad vector content class received: " + element.getClass().toString());
          } else
          {
            // A null element is read back as this text, not as null.
            w.writeInt(5); // Identifies a String class
            w.writeUTF("<null value!>");
          }
        }
      }
    } catch (Throwable e)
    {
      // Any checked IOException or Exception leaves this method unchanged even though none is
      // declared.
      sneakyThrow(e);
    }
  }

  /**
   * Elements are appended to the vector passed in, after any it already holds. Nested vectors call
   * this with wasStored false, because their tag 1 has already been read as the element type.
   */
  public static void readVector(DataInputStream r, Vector into, boolean wasStored)
  {
    // Reads a vector written by writeVector() into the given vector. If wasStored
    // is true, the leading class identifier has not been consumed yet and is skipped.
    //TODO eliminate recursion to Vector or it might overflow for highly nestet objects!
    try
    {
      if (wasStored)
      {
        r.readInt(); //Skip the identifier code
      }

      // Despite its name, this holds the element count, not a class tag.
      int nclass = r.readInt();
      //
      // Number of elements in the vector, 0 if no elements
      //
      if (nclass < 0)
        throw new Exception("Invalid Vector received [" + nclass + "]");
      Vector<Object> v = into;
      for (int i = 0; i < nclass; i++)
      {
        // Read in the data and add to vector
        int type = r.readInt();
        if (type == 5)
        {
          String st = r.readUTF();
          v.addElement(st);
        } else if (type == 2)
        {
          int itemp = r.readInt();
          v.addElement(itemp);
        } else if (type == 1)
        {
          // Recursive read Vector call //
          Vector<Object> vnew = new Vector<Object>();
          // The new vector is added before it is filled, so elements keep the order they had in
          // the stream.
          v.addElement(vnew);
          readVector(r, vnew, false);
        } else if (type == 21)
        {
          long ltemp = r.readLong();
          v.addElement(ltemp);
        } else if (type == 31)
        {
          float ftemp = r.readFloat();
          // A Float is read back as a Double.
          v.addElement((double) ftemp);
        } else if (type == 4)
        {
          double dtemp = r.readDouble();
          v.addElement(dtemp);
        } else if (type == 3)
        {
          boolean btemp = r.readBoolean();
          v.addElement(btemp);
        } else if (type == 10)
        { //byte[] array
          int len = r.readInt();
          byte[] a = readBytes(r, len);
          v.addElement(a);
        } else if (type == 30)
        { //boolean[] array
          int len = r.readInt();
          // Capacity starts at most at 8192 and doubles only as elements arrive. A damaged stream
          // that announces a huge length therefore fails with EOFException before any large
          // allocation. For len 20000, the capacities are 8192, then 16384, then 20000.
          boolean[] a = new boolean[initialCapacity(len)];
          for (int j = 0; j < len; j++)
          {
            if (j == a.length)
              a = Arrays.copyOf(a, grownCapacity(j, len));
            a[j] = r.readBoolean();
          }
          v.addElement(a);
        } else if (type == 11)
        { //int[] array
          int len = r.readInt();
          int[] a = new int[initialCapacity(len)];
          for (int j = 0; j < len; j++)
          {
            if (j == a.length)
              a = Arrays.copyOf(a, grownCapacity(j, len));
            a[j] = r.readInt();
          }
          v.addElement(a);
        } else if (type == 13)
        { //double[] array
          int len = r.readInt();
          double[] a = new double[initialCapacity(len)];
          for (int j = 0; j < len; j++)
          {
            if (j == a.length)
              a = Arrays.copyOf(a, grownCapacity(j, len));
            a[j] = r.readDouble();
          }
          v.addElement(a);
        } else if (type == 12)
        { //float[] array
          int len = r.readInt();
          float[] a = new float[initialCapacity(len)];
          for (int j = 0; j < len; j++)
          {
            if (j == a.length)
              a = Arrays.copyOf(a, grownCapacity(j, len));
            a[j] = r.readFloat();
          }
          v.addElement(a);
        } else if (type == 14)
        { //String[] array
          int len = r.readInt();
          String[] a = new String[initialCapacity(len)];
          for (int j = 0; j < len; j++)
          {
            if (j == a.length)
              a = Arrays.copyOf(a, grownCapacity(j, len));
            a[j] = r.readUTF();
          }
          v.addElement(a);
        } else if (type == 20)
        {
          // Tag 20 carries a byte length and raw UTF-8 bytes, written for strings longer than
          // 21845 chars.
          byte[] b = readBytes(r, r.readInt());
          v.addElement(new String(b, "utf-8"));
        } else
          throw new Exception("Bad class identifier received: " + type);
      }
    } catch (Throwable e)
    {
      sneakyThrow(e);
    }
  }

  /**
   * Compresses a vector to a new (single) vector with a byte array only
   * containing the raw compressed data.
   *
   * @throws java.io.IOException
   */
  public static final synchronized Vector compress(Vector plain) throws IOException
  {

    // Static and synchronized, so only one compress() or decompress() call runs at a time.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    GZIPOutputStream gout = new GZIPOutputStream(out);
    BufferedOutputStream bout = new BufferedOutputStream(gout);
    DataOutputStream dos = new DataOutputStream(bout);

    writeVector(dos, plain);
    // close() flushes the buffer and writes the GZIP trailer. Without it, toByteArray() would
    // return incomplete data.
    dos.close();

    Vector complete = new Vector();
    complete.add(out.toByteArray());

    return complete;

  }

  /**
   * Reverse of {@link #compress(Vector)}
   *
   * @throws java.io.IOException
   */
  public static final synchronized Vector decompress(Vector complete) throws IOException
  {
    // Expects element 0 to be the byte[] produced by compress(). Other content fails with
    // ClassCastException.
    byte[] z = (byte[]) complete.elementAt(0); //The compressed data
    ByteArrayInputStream in = new ByteArrayInputStream(z);
    GZIPInputStream gin = new GZIPInputStream(in);
    BufferedInputStream bin = new BufferedInputStream(gin);
    DataInputStream dis = new DataInputStream(bin);

    Vector unzipped = new Vector();
    // wasStored is true because the stream starts with the tag 1 of the outer vector.
    readVector(dis, unzipped, true);
    dis.close();

    return unzipped;
  }

  // Capacity to start with for an array of the given announced length
  private static int initialCapacity(int len) throws IOException
  {
    // Negative lengths are rejected here for every array type and for long strings.
    if (len < 0)
      throw new IOException("Invalid array length received [" + len + "]");
    return Math.min(len, 8192);
  }

  // Next capacity for an array that is full, never beyond the announced length
  private static int grownCapacity(int current, int len)
  {
    // Doubling in long avoids int overflow. For current 1,500,000,000 the doubled value does not
    // fit an int, and the announced length caps it.
    return (int) Math.min((long) len, 2L * current);
  }

  // Reads len bytes, growing the buffer only as the data actually arrives
  private static byte[] readBytes(DataInputStream r, int len) throws IOException
  {
    // A len of 0 returns an empty array after reading nothing. For len 10000, the first read fills
    // 8192 bytes, then the buffer grows to 10000 and the remaining 1808 are read.
    byte[] b = new byte[initialCapacity(len)];
    int n = 0;
    while (true)
    {
      r.readFully(b, n, b.length - n);
      n = b.length;
      if (n == len)
        return b;
      b = Arrays.copyOf(b, grownCapacity(n, len));
    }
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast is unchecked and erased, so the original throwable propagates as it is.
    throw (T) thrown;
  }

}
