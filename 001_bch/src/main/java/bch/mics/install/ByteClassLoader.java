/*
 * Class loader that defines a class under the given name from an entire byte array.
 */
package bch.mics.install;

class ByteClassLoader extends ClassLoader
{
	public Class defineFromBytes(final String name, final byte[] bytes)
	{
		return defineClass(name, bytes, 0, bytes.length);
	}
}
