package bch.mics.setup;

// defines a class from its raw bytes
class ByteClassLoader extends ClassLoader {
  /**
   * A second class of the same name in one loader throws LinkageError.
   */
  public Class defineClassFromBytes(final String name, final byte[] bytes) {
    return defineClass(name, bytes, 0, bytes.length);
  }
}
