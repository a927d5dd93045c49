/*
 * Static helpers for reading and writing files as bytes, text, lines, tails or encoded vectors,
 * for copying, moving, listing and deleting trees, and for reading, writing and extracting zip
 * archives. The methods share no state apart from one number format used for size strings. Each
 * method opens its own streams and releases them in a finally block through the quiet close
 * helpers, which discard close errors. Several methods use SneakyThrows, so checked exceptions
 * escape without being declared. readText, readTail and readFileTail instead report failures
 * through their return value.
 */
package bch.utility.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.SneakyThrows;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.input.ReversedLinesFileReader;

public final class FileUtils
{

	/**
	 * Fails early with a message naming the absolute path when the file is missing; otherwise the
	 * whole file is decoded through VectorCodec into a fresh Vector.
	 */
	@SneakyThrows
	public static Vector readVector(File file)
	{
		if(!file.exists())
			throw new Exception("File " + file.getAbsolutePath() + " doesn't exist");
		FileInputStream fileInput = null;
		DataInputStream dataInput = null;
		Vector vector = new Vector();
		try
		{
			fileInput = new FileInputStream(file);
			dataInput = new DataInputStream(fileInput);
			VectorCodec.readVector(dataInput, vector, true);
			dataInput.close();
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			// Closing the file stream releases the file even on the error path, where
			// dataInput.close was never reached.
			closeQuietly(fileInput);
		}
		return vector;
	}

	/**
	 * Null is accepted so that finally blocks can pass streams that were never opened; any
	 * exception from close is discarded.
	 */
	public static void closeQuietly(Closeable in)
	{
		if(in != null)
		{
			try
			{
				in.close();
			}
			catch(Exception ex)
			{
			}
		}
	}

	public static void closeZipQuietly(ZipFile in)
	{
		if(in != null)
		{
			try
			{
				in.close();
			}
			catch(Exception ex)
			{
			}
		}
	}

	public static void closeJarQuietly(JarFile in)
	{
		if(in != null)
		{
			try
			{
				in.close();
			}
			catch(Exception ex)
			{
			}
		}
	}

	/**
	 * An existing file is deleted first. If that fails, only a message is printed and the write
	 * still goes ahead, truncating the file.
	 */
	public static void writeVector(File file, Vector vector) throws FileNotFoundException
	{
		if(file.exists() && !file.delete())
		{
			System.out.println("File " + file.getAbsolutePath() + " already exists and cannot be deleted");
		}
		FileOutputStream fileOutput = null;
		DataOutputStream dataOutput = null;
		try
		{
			fileOutput = new FileOutputStream(file);
			dataOutput = new DataOutputStream(fileOutput);
			VectorCodec.writeVector(dataOutput, vector);
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			closeQuietly(fileOutput);
		}
	}

	/**
	 * Adds one entry named name that holds the bytes of f and carries the file's modification
	 * time; out stays open so that more entries can follow.
	 */
	public static void addToZip(ZipOutputStream out, File f, String name) throws IOException
	{

		FileInputStream in = null;
		try
		{
			ZipEntry ze = new ZipEntry(name);
			ze.setTime(f.lastModified());

			out.putNextEntry(ze);
			in = new FileInputStream(f);
			byte[] buf = new byte[256];
			int l = 0;
			while((l = in.read(buf)) != -1)
				out.write(buf, 0, l);
			// Closing the entry finishes its data, so the next putNextEntry starts a new entry.
			out.closeEntry();
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			closeQuietly(in);
		}
	}

	public static String readString(File f, Charset encoding) throws IOException
	{
		return new String(readBytes(f), encoding);
	}

	public static byte[] readBytes(File f) throws IOException
	{
		ByteArrayOutputStream content = new ByteArrayOutputStream();//because we dont know the real size of content.
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(f);
			byte[] buf = new byte[256];
			int l = -1;
			while((l = in.read(buf)) != -1)
				content.write(buf, 0, l);
			content.flush();
			content.close();
			return content.toByteArray();
		}
		finally
		{
			closeQuietly(in);
		}
	}

	/**
	 * Lines are rejoined with "\n" whatever the file used, and a "\n" follows the last line, so
	 * "a\r\nb" reads as "a\nb\n". Any failure, including a missing file, yields an empty string,
	 * which looks the same as an empty file.
	 */
	public static String readText(File f)
	{
		StringBuilder content = new StringBuilder();
		FileReader fr = null;
		LineNumberReader d = null;
		try
		{
			fr = new FileReader(f);
			d = new LineNumberReader(fr);
			String line;
			while((line = d.readLine()) != null)
			{
				content.append(line);
				content.append("\n");
			}
		}
		catch(Exception e)
		{
			return "";
		}
		finally
		{
			closeQuietly(fr);
			closeQuietly(d);
		}
		return content.toString();
	}

	public static List readLines(File f) throws IOException
	{
		return readLinesEncoded(f, null);
	}

	/**
	 * A null encoding makes the reader use the platform default charset. Line terminators are
	 * stripped from each element.
	 */
	public static List readLinesEncoded(File f, String encoding) throws IOException
	{
		List content = new ArrayList();
		LineNumberReader d = null;
		try
		{
			d = encoding != null ? new LineNumberReader(new InputStreamReader(new FileInputStream(f), encoding)) : new LineNumberReader(new InputStreamReader(new FileInputStream(f)));
			String line;
			while((line = d.readLine()) != null)
				content.add(line);
		}
		finally
		{
			closeQuietly(d);
		}
		return content;
	}

	/**
	 * Read the last lines
	 *
	 * @param lines  a negative value reads all lines
	 */
	public static List readLastLines(File file, int lines) throws IOException
	{
		if(lines < 0)
			return readLines(file);

		ReversedLinesFileReader rlfr = null;
		try
		{
			rlfr = new ReversedLinesFileReader(file);
			List ret = new ArrayList();
			for(int i = 0; i < lines; i++)
			{
				String temp = rlfr.readLine();
				if(temp == null) break;
				ret.add(temp);
			}
			Collections.reverse(ret);
			return ret;
		}
		finally
		{
			if(rlfr != null)
			{
				try
				{
					rlfr.close();
				}
				catch(Exception ex)
				{
				}
			}
		}
	}

	/**
	 * bytes counts raw bytes from the end of the file; a negative value reads the whole file
	 * through readText. When bytes exceeds the file length, start is negative and nothing is
	 * skipped. Text is decoded as UTF-8 and, as in readText, rejoined with "\n"; any error gives
	 * "".
	 */
	public static String readTail(File f, long bytes)
	{
		if(bytes < 0)
			return readText(f);
		long start = f.length() - bytes;
		StringBuilder content = new StringBuilder();
		FileInputStream fr = null;
		InputStreamReader fr2 = null;
		LineNumberReader d = null;
		try
		{
			fr = new FileInputStream(f);
			if(start > 0)
				fr.skip(start);

			fr2 = new InputStreamReader(fr, "UTF-8");
			d = new LineNumberReader(fr2);

			String line;
			while((line = d.readLine()) != null)
			{
				content.append(line);
				content.append("\n");
			}
		}
		catch(Exception e)
		{
			return "";
		}
		finally
		{
			closeQuietly(fr);
			closeQuietly(fr2);
			closeQuietly(d);
		}
		return content.toString();
	}

	/**
	 * Every string, including the last, is followed by newLine. The file is truncated and written
	 * in the platform default charset.
	 */
	public static void writeLines(List content, File f, String newLine) throws IOException
	{
		FileWriter out = null;
		try
		{
			out = new FileWriter(f);
			for(String s : ((List<String>) content))
			{
				out.append(s);
				out.append(newLine);
			}
			out.flush();
		}
		finally
		{
			closeQuietly(out);
		}
	}

	public static void writeText(File f, String content) throws IOException
	{
		FileWriter out = null;
		try
		{
			out = new FileWriter(f);
			out.append(content);
			out.flush();
		}
		finally
		{
			closeQuietly(out);
		}
	}

	public static long totalSize(List files)
	{
		long ls = 0;
		for(File f : (List<File>) files)
			ls += f.length();
		return ls;
	}

	/**
	 * Only regular files are added, depth first; directories are walked but never appear in list.
	 */
	public static void listFilesRecursive(File dir, List list)
	{
		for(File child : dir.listFiles())
			if(child.isDirectory())
				listFilesRecursive(child, list);
			else
				list.add(child);
	}

	/**
	 * Each directory is added after everything inside it, so in list a directory's contents come
	 * before the directory itself.
	 */
	public static void listFilesAndDirs(File dir, List list)
	{
		for(File child : dir.listFiles())
			if(child.isDirectory())
			{
				listFilesAndDirs(child, list);
				list.add(child);
			}
			else
				list.add(child);
	}

	/**
	 * List all files and subfiles, skipping directories whose names are in the given set
	 */
	public static void listFilesExcluding(File dir, List list, Set excludeDirs)
	{
		listFilesFiltered(dir, list, excludeDirs, null);
	}

	/**
	 * Both sets match simple names, not paths. An excluded directory name skips that whole subtree
	 * at any depth, and an excluded file name drops every file with that name. A null set turns
	 * off that filter.
	 */
	public static void listFilesFiltered(File dir, List list, Set excludeDirs, Set excludeFiles)
	{

		for(File child : dir.listFiles())
			if(child.isDirectory())
			{
				if(excludeDirs == null || !excludeDirs.contains(child.getName()))
					listFilesFiltered(child, list, excludeDirs, excludeFiles);
			}
			else if(excludeFiles == null || !excludeFiles.contains(child.getName()))
				list.add(child);
	}

	static DecimalFormat sizeFormat = new DecimalFormat("0.0");

	/**
	 * Uses binary units with strict greater-than tests, so 1024 gives "1024 B". Below 1.5 of a
	 * unit one decimal is kept, and from 1.5 up the value is rounded: 1,100,000 bytes is about
	 * 1.05 and gives "1.0 MB", while 1,572,864 is exactly 1.5 and gives "2 MB".
	 */
	public static String formatSize(long size)
	{
		if(size > Math.pow(2, 30))
		{
			double d = size / (Math.pow(2, 30));
			if(d < 1.5)
				return sizeFormat.format(d) + " GB";
			return "" + (int) Math.round(d) + " GB";
		}
		if(size > Math.pow(2, 20))
		{
			double d = size / (Math.pow(2, 20));
			if(d < 1.5)
				return sizeFormat.format(d) + " MB";
			return "" + (int) Math.round(d) + " MB";
		}
		if(size > Math.pow(2, 10))
		{
			double d = size / (Math.pow(2, 10));
			if(d < 1.5)
				return sizeFormat.format(d) + " kB";
			return "" + (int) Math.round(d) + " kB";
		}
		return size + " B";
	}

	/**
	 * Moves a file from source to destination.
	 */
	/*
	Moves via renaming or copies as fallback.
	 */
	@SneakyThrows
	public static void moveFile(File source, File destination)
	{
		// The time is read before renaming because the source no longer exists afterwards. It is
		// applied to the destination after either the rename or the copy.
		long time = source.lastModified();
		if(!source.exists())
			throw new Exception("Cannot rename, source doesn't exist !");
		if(destination.exists() && !destination.canWrite())
			destination.delete();
		boolean renameOk = source.renameTo(destination);
		if(renameOk)
		{
			destination.setLastModified(time);
			return;
		}

		// When renaming fails, for example across file systems, the content is copied and the
		// source deleted; a source that still exists is deleted when the JVM exits. Any failure is
		// rethrown with both absolute paths in the message.
		try
		{
			copyFile(source, destination);

			source.delete();
			if(source.exists())
				source.deleteOnExit();
		}
		catch(Exception e)
		{
			throw new Exception("Cannot rename " + source.getAbsolutePath() + "\n to " + destination.getAbsolutePath() + "\nerr=" + e.getMessage(), e);
		}
		destination.setLastModified(time);
	}

	public static void copyFile(File source, File destination) throws IOException
	{
		// Missing parent directories are created, and the destination is truncated before the
		// copy.
		if(destination.getParentFile() != null && !destination.getParentFile().exists())
			destination.getParentFile().mkdirs();
		FileOutputStream fos = null;
		FileInputStream fis = null;
		try
		{
			fos = new FileOutputStream(destination);
			fis = new FileInputStream(source);
			FileChannel in = fis.getChannel();
			FileChannel out = fos.getChannel();
			// The size is read once before copying, so bytes appended to source during the copy
			// are not included.
			long size = source.length();

			long byteTransfered = 0;
			while(byteTransfered < size)
			{
				// transferTo may move fewer bytes than requested, so the loop resumes from the
				// running offset. A non-positive count ends the loop so that it cannot spin when
				// no progress is made.
				long n = in.transferTo(byteTransfered, size - byteTransfered, out);
				if(n <= 0)
					break;
				byteTransfered += n;
			}
			destination.setLastModified(source.lastModified());

			fis.close();
			fos.close();
		}
		finally
		{
			closeQuietly(fos);
			closeQuietly(fis);
		}
	}

	/**
	 * Reads is to its end into a new or truncated file and leaves is open for the caller. Failures
	 * are rethrown as a plain Exception that carries only the message.
	 */
	@SneakyThrows
	public static void copyStreamToFile(InputStream is, String filename)
	{
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(filename);
			byte[] buff = new byte[8192];
			int nbread;

			while((nbread = is.read(buff)) != -1)
				fos.write(buff, 0, nbread);
		}
		catch(Exception e)
		{
			throw new Exception("Cannot copy stream to file " + filename + ", error:" + e.getMessage());
		}
		finally
		{
			closeQuietly(fos);
		}
	}

	/**
	 * return true if file exists and contains the entry
	 */
	public static boolean zipContainsEntry(File localFile, String path)
	{
		ZipFile f = null;
		try
		{
			if(!localFile.exists())
				return false;
			f = new ZipFile(localFile);
			Enumeration en = f.getEntries();
			while(en.hasMoreElements())
			{
				ZipArchiveEntry e = (ZipArchiveEntry) en.nextElement();
				// Names must match in full but case is ignored, so "Dir/A.txt" matches
				// "dir/a.txt". An archive that cannot be read counts as not containing the entry.
				if(e.getName().equalsIgnoreCase(path))
					return true;
			}

			return false;
		}
		catch(IOException e)
		{
			return false;
		}
		finally
		{
			if(f != null)
				closeZipQuietly(f);
		}

	}

	public static void unzip(File f, File destinationFolder)
	{
		unzipFiltered(f, destinationFolder, null);
	}

	/**
	 * Extracts each entry whose name starts with one of paths under destinationFolder; null paths
	 * extracts everything and an empty array extracts nothing. A failure writing one file is
	 * printed and the loop goes on, while other errors stop extraction and are rethrown as a plain
	 * Exception with only the message.
	 */
	@SneakyThrows
	public static void unzipFiltered(File f, File destinationFolder, String[] paths)
	{
		ZipFile z = null;

		try
		{
			if(!f.exists())
				throw new Exception("File " + f + " not existing");
			z = new ZipFile(f);
			File base = new File(destinationFolder, "");

			Enumeration en = z.getEntries();
			while(en.hasMoreElements())
			{
				ZipArchiveEntry e = (ZipArchiveEntry) en.nextElement();
				boolean extract = paths == null;
				if(paths != null)
					for(String ignore : paths)
					{
						if(e.getName().startsWith(ignore))
						{
							extract = true;
							break;
						}
					}
				if(!extract)
					continue;//ignore this file.

				File out = new File(destinationFolder, e.getName());
				// Rejects entries whose resolved path leaves the destination, such as "../x".
				if(!isInside(base, out))
					throw new IOException("Entry " + e.getName() + " is outside of " + destinationFolder);
				String outputFile = out.getAbsolutePath();

				if(!out.getParentFile().exists())
					out.getParentFile().mkdirs();

				if(!e.isDirectory())
				{
					InputStream is = z.getInputStream(e);
					try
					{
						copyStreamToFile(is, outputFile);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					finally
					{
						closeQuietly(is);
					}
				}
				else
				{
					File d = new File(outputFile);
					if(!d.exists())
						d.mkdirs();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new Exception(e.getMessage() + "");
		}
		finally
		{
			if(z != null)
				z.close();
		}
	}

	/**
	 * Both paths are canonicalized so that ".." and links are resolved before the comparison. The
	 * separator is appended so that a base of /tmp/out does not accept /tmp/output/f, which shares
	 * the same text prefix.
	 */
	private static boolean isInside(File base, File f) throws IOException
	{
		String b = base.getCanonicalPath();
		String p = f.getCanonicalPath();
		if(p.equals(b))
			return true;
		if(!b.endsWith(File.separator))
			b += File.separator;
		return p.startsWith(b);
	}

	/**
	 * lastkbytes is a byte count from the end, and -1 reads the whole file; a file shorter than
	 * that count is read whole. Bytes are decoded with the platform default charset. On failure
	 * the error text is returned in place of the content.
	 */
	public static String readFileTail(String filename, int lastkbytes)
	{
		RandomAccessFile raf = null;
		StringBuilder result = new StringBuilder();
		try
		{
			raf = new RandomAccessFile(filename, "r");
			long len = raf.length();

			//skip to position
			if(lastkbytes != -1 && len > lastkbytes)
				raf.seek(len - lastkbytes);

			//read text
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int nbread = 0;
			while((nbread = raf.read(buffer)) != -1)
				bos.write(buffer, 0, nbread);
			result.append(bos.toString());
		}
		catch(Exception e)
		{
			return "Cannot read " + filename + ". err=" + e.getMessage();
		}
		finally
		{
			closeQuietly(raf);
		}
		return result.toString();
	}

	@SneakyThrows
	public static void writeString(String s, File f)
	{
		// An existing directory at f is rejected; otherwise the file is created or truncated and s
		// is written in the platform default charset.
		if(f.exists() && f.isDirectory())
			throw new Exception("Cannot write to " + f + ". It already exists and is a folder, not a file.");
		FileOutputStream fo = null;
		try
		{
			fo = new FileOutputStream(f);
			PrintWriter out = new PrintWriter(fo);
			out.write(s);
			// The flush is needed because only fo is closed afterwards, not the PrintWriter that
			// buffers s.
			out.flush();
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			closeQuietly(fo);
		}

	}

	/**
	 * The temporary file is deleted when the JVM exits, so callers that need it longer must copy
	 * or move it. The whole connection stream is copied before the file is returned.
	 */
	public static final File downloadToTempFile(String url) throws IOException
	{
		FileOutputStream out = null;
		InputStream fi = null;
		try
		{
			File temp = File.createTempFile("magnetbis", "" + System.currentTimeMillis());
			temp.deleteOnExit();
			out = new FileOutputStream(temp);
			URLConnection u = new URL(url).openConnection();
			fi = u.getInputStream();

			copyStream(fi, out);

			return temp;
		}
		finally
		{
			closeQuietly(out);
			closeQuietly(fi);
		}
	}

	/**
	 * Copies until end of stream and then flushes out; neither stream is closed here.
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException
	{
		int numRead = -1;
		byte[] readedBytes = new byte[256];
		long offset = 0;
		while((numRead = in.read(readedBytes)) != -1)
			out.write(readedBytes, 0, numRead);
		out.flush();
	}

	/**
	 * Falls back to f unchanged when canonicalization fails.
	 */
	public static File canonicalFile(File f)
	{
		try
		{
			return f.getCanonicalFile();
		}
		catch(Exception e)
		{
			return f;
		}
	}

	/**
	 * Returns the extension in lowercase with its dot and ignores anything after the last '?':
	 * "archive.tar.gz?v=2" gives ".gz" and "Photo.JPG" gives ".jpg". A file with no dot, or with
	 * its only dot at index 0 as in ".bashrc", gives "".
	 */
	public static String getExtension(String filename)
	{
		int idxParam = filename.lastIndexOf('?');
		int idx = idxParam < 0 ? filename.lastIndexOf('.') : filename.lastIndexOf('.', idxParam);
		//the filePath ends with the extension(.extension)
		if(idx > 0)
		{
			String s = filename.substring(idx, idxParam < 0 ? filename.length() : idxParam);
			if(s != null)
				s = s.toLowerCase();
			return s;
		}
		return "";
	}

	/**
	 * Read lines from in-zip - not stored on disk
	 */
	@SneakyThrows
	public static List readZipEntryLines(File f, String expected)
	{
		if(!f.exists())
			throw new IOException(f + " doesn't exist");

		ZipFile zf = null;
		try
		{
			try
			{
				zf = new ZipFile(f);
			}
			catch(Exception e)
			{
				throw new IOException(f + " is corrupt.", e);
			}
			Enumeration en = zf.getEntries();
			while(en.hasMoreElements())
			{
				ZipArchiveEntry ze = (ZipArchiveEntry) en.nextElement();
				InputStreamReader fr = null;
				LineNumberReader d = null;
				// Only the first non-directory entry whose name ends with expected, compared with
				// case, is read and returned; later matches are ignored. Lines are decoded with
				// the default charset. If reading fails part way, the lines read so far are
				// returned. With no match, an IOException is thrown after the archive is closed.
				if(ze.isDirectory() || !ze.getName().endsWith(expected))
					continue;
				InputStream is = zf.getInputStream(ze);
				List l = new ArrayList();
				try
				{
					fr = new InputStreamReader(is);
					d = new LineNumberReader(fr);
					String line;
					while((line = d.readLine()) != null)
						l.add(line);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return l;
				}
				finally
				{
					closeQuietly(is);
					closeQuietly(fr);
					closeQuietly(d);
				}
				return l;

			}
		}
		finally
		{
			closeZipQuietly(zf);
		}
		throw new IOException(f + " doesn't contain the " + expected + " file");
	}

	/**
	 * Read in-zip - not store on disk
	 */
	public static String readZipEntryText(File f, String expected)
	{
		// Lines are rejoined with "\n" and a trailing "\n", so the entry's own line endings are
		// replaced.
		StringBuilder content = new StringBuilder();
		for(String line : (List<String>) readZipEntryLines(f, expected))
		{
			content.append(line);
			content.append("\n");
		}
		return content.toString();
	}

	/**
	 * Read Properties into p, by its own loadFromXML - not store on disk
	 */
	@SneakyThrows
	public static Properties readZipProperties(File f, String expected, Properties p)
	{
		if(!f.exists())
			throw new IOException(f + " doesn't exist");

		ZipFile zf = null;
		try
		{
			try
			{
				zf = new ZipFile(f);
			}
			catch(Exception e)
			{
				throw new IOException(f + " is corrupt.", e);
			}
			Enumeration en = zf.getEntries();
			while(en.hasMoreElements())
			{
				ZipArchiveEntry ze = (ZipArchiveEntry) en.nextElement();
				// Only the first non-directory entry whose name ends with expected is loaded into
				// p, which is also the return value. Keys already in p stay unless the XML sets
				// them again.
				if(ze.isDirectory() || !ze.getName().endsWith(expected))
					continue;
				InputStream is = zf.getInputStream(ze);

				try
				{
					// On a parse error p is returned as it stands.
					p.loadFromXML(is);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return p;
				}
				finally
				{
					closeQuietly(is);
				}
				return p;

			}
		}
		finally
		{
			closeZipQuietly(zf);
		}
		throw new IOException(f + " doesn't contain the " + expected + " file");

	}

	/**
	 * Returns false for anything that is not a directory, so a plain file passed in directly is
	 * not deleted. Inside a directory it keeps deleting after a failure and returns false if any
	 * child, or the directory itself, could not be removed.
	 */
	public static boolean deleteRecursively(File dir)
	{
		boolean success = true;
		if(dir.isDirectory())
		{
			for(File f : dir.listFiles())
				if(f.isDirectory())
				{
					if(!deleteRecursively(f))
						success = false;
				}
				else
				{
					if(!f.delete())
						success = false;
				}
			if(!dir.delete())
				success = false;
			return success;
		}
		return false;
	}


	/**
	 * Copies a directory / file to a new location preserving the file dates.
	 *
	 * @return the number of files copied
	 */
	public static int copyRecursively(File sourceLocation, File targetLocation) throws IOException
	{
		// Only files are counted, not directories: a folder holding a.txt and sub/b.txt returns 2.
		// Each file goes through copyFile, which keeps its modification time.
		if(sourceLocation.isDirectory())
		{
			if(!targetLocation.exists())
			{
				targetLocation.mkdirs();
			}

			int cnt = 0;
			String[] children = sourceLocation.list();
			for(String child : children)
				cnt += FileUtils.copyRecursively(new File(sourceLocation, child), new File(targetLocation, child));
			return cnt;
		}
		copyFile(sourceLocation, targetLocation);
		return 1;
	}
}
