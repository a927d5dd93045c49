/*
 * Static helpers that turn BIS text into group objects, write text to disk and check its trailing
 * checksum. parseBisFileText cuts the text into "$...#" pieces with splitIntoGroups and hands each
 * to generateBISGroupForLine. That method reads the name before the first comma and passes the
 * comma-separated fields from parseGroup to the matching group class, or keeps the raw piece as
 * GrpUnknown. bisCalcCheckSum and isCheckSumCorrect work on the text around the "$endbis" marker.
 * Number and date formatters are held per thread because SimpleDateFormat and DecimalFormat keep
 * mutable state and are not thread-safe.
 */
package bch.mics.bis.parser;

import bch.mics.bis.parser.groups.AbstractGrp;
import bch.mics.bis.parser.groups.GrpBis;
import bch.mics.bis.parser.groups.GrpBmms_Cal;
import bch.mics.bis.parser.groups.GrpBmms_Op;
import bch.mics.bis.parser.groups.GrpBmms_Para;
import bch.mics.bis.parser.groups.GrpBmms_Reg;
import bch.mics.bis.parser.groups.GrpCryofac;
import bch.mics.bis.parser.groups.GrpCryostat;
import bch.mics.bis.parser.groups.GrpEnd;
import bch.mics.bis.parser.groups.GrpHeData;
import bch.mics.bis.parser.groups.GrpHeSensor;
import bch.mics.bis.parser.groups.GrpJob;
import bch.mics.bis.parser.groups.GrpMagnet;
import bch.mics.bis.parser.groups.GrpN2Data;
import bch.mics.bis.parser.groups.GrpN2Sensor;
import bch.mics.bis.parser.groups.GrpNam;
import bch.mics.bis.parser.groups.GrpProd;
import bch.mics.bis.parser.groups.GrpUnknown;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class BisUtils {
	/**
	 * Formats dates as four-digit year, month and day with no separators.
	 */
	public static final ThreadLocal<DateFormat> formatter = new ThreadLocal<DateFormat>() {
		@Override
		protected DateFormat initialValue() {
			return new SimpleDateFormat("yyyyMMdd");
		}
	};
	
	/**
	 * Whole numbers only, using the default locale's symbols. Under DecimalFormat's default
	 * half-even rounding, 52.5 formats as "52" and 53.5 as "54".
	 */
	public static final ThreadLocal<DecimalFormat> df0 = new ThreadLocal<DecimalFormat>() {
		@Override
		protected DecimalFormat initialValue() {
			return new DecimalFormat("0");
		}
	};
	/**
	 * The decimal separator is always a dot, whatever the default locale, so 1.5 is written
	 * "1.5" and never clashes with the group field delimiter.
	 */
	public static final ThreadLocal<DecimalFormat> df1 = new ThreadLocal<DecimalFormat>() {
		@Override
		protected DecimalFormat initialValue() {
			return new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
		}
	};
	/**
	 * Same fixed-dot rule as df1 with two decimals, so 3.14159 gives "3.14" and 2 gives "2.00".
	 */
	public static final ThreadLocal<DecimalFormat> df2 = new ThreadLocal<DecimalFormat>() {
		@Override
		protected DecimalFormat initialValue() {
			return new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
		}
	};
	public static final ThreadLocal<DecimalFormat> df3 = new ThreadLocal<DecimalFormat>() {
		@Override
		protected DecimalFormat initialValue() {
			return new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.ENGLISH));
		}
	};

	public static void saveBisFile(BisData bis, File targetFile)  throws IOException {
		// Regenerates the text first, so the written file carries checksums recomputed from the
		// current field values, and the checksum flag of bis is updated as a side effect.
		saveBisFileText(bis.generateBisText(), targetFile);
	}
	
	public static void saveBisFileText(String bisText, File targetFile)  throws IOException {
		saveTextFile(targetFile, bisText);
	}
	
	/**
	 * parses a BIS file text and returns all found groups as objects.
	 * 
	 * @param bisText
	 * @throws BisFormatException
	 */
	public static AbstractGrp[] parseBisFileText(String bisText) throws BisFormatException {
		// Any failure while cutting or building groups, such as a group with no comma after its
		// name, is rethrown as BisFormatException with the original as its cause.
		try {
			String[] groupTxts = splitIntoGroups(bisText);
			
			// One result per "$...#" piece, in text order; text without any such piece yields an
			// empty array rather than an error.
			AbstractGrp[] result = new AbstractGrp[groupTxts.length];
			for (int i=0;i<groupTxts.length;i++) {
				result[i] = generateBISGroupForLine(groupTxts[i]);
			}
			return result;
		} catch (Exception e) {
			throw new BisFormatException(e);
		}
	}
	
	private static String[] splitIntoGroups(String bisText) {
		
		List<String> grpLines = new ArrayList<String>();
		
		// Pairs each "$" with the next "#" after the previous group end, so characters outside
		// such pairs, such as line breaks between groups, are skipped. For "$A,1#\r\n$B,2#" the
		// pieces are "$A,1#" and "$B,2#". The loop ends when either marker runs out, so a final
		// "$C,3" without "#" is dropped.
		int startGrp = bisText.indexOf("$");
		int endGrp = bisText.indexOf("#");
		while(startGrp >= 0 && endGrp >= 0) {
			String line = bisText.substring(startGrp, endGrp+1);
			grpLines.add(line);
			
			// Both searches restart after the last "#", so a "$" inside an already consumed group
			// is never taken as a new group start.
			startGrp = bisText.indexOf("$", endGrp+1);
			endGrp = bisText.indexOf("#", endGrp+1);
		}
		
		return grpLines.toArray(new String[grpLines.size()]);
	}
	
	/*
	 * parses a group text and returns it as selected object
	 */
	public static final AbstractGrp generateBISGroupForLine(String line) throws BisFormatException {
		// The name runs from "$" up to the first comma, with tabs, line breaks and surrounding
		// spaces removed and the result lower-cased. For example, "$Magnet\t," becomes "$magnet",
		// so matching ignores the case used in the file.
		int startGrp = line.indexOf("$");
		int endGrp = line.indexOf(",");
		String groupName = line.substring(startGrp, endGrp);
		groupName = groupName.replace('\t', ' '); // clean
		groupName = groupName.replace("\n", "").replace("\r", ""); // clean
		groupName = groupName.trim().toLowerCase();

		//parse
		if (groupName.equals("$bis")) {
			return new GrpBis(parseGroup(line));
		} else if (groupName.equals("$production") || groupName.equals("$prod")) {
			return new GrpProd(parseGroup(line));
		} else if (groupName.equals("$name") || groupName.equals("$nam")) {
			return new GrpNam(parseGroup(line));
		} else if (groupName.equals("$endbis")) {
			return new GrpEnd(parseGroup(line));
		} else if (groupName.equals("$job")) {
			return new GrpJob(parseGroup(line));
		} else if (groupName.equals("$magnet")) {
			return new GrpMagnet(parseGroup(line));
		} else if (groupName.equals("$cryostat")) {
			return new GrpCryostat(parseGroup(line));
		} else if (groupName.equals("$hedata")) {
			return new GrpHeData(parseGroup(line));
		} else if (groupName.equals("$hesensor")) {
			return new GrpHeSensor(parseGroup(line));
		} else if (groupName.equals("$n2data")) {
			return new GrpN2Data(parseGroup(line));
		} else if (groupName.equals("$n2sensor")) {
			return new GrpN2Sensor(parseGroup(line));
		} else if (groupName.equals("$cryofac")) {
			return new GrpCryofac(parseGroup(line));
		} else if (groupName.equals("$bmms_para")) {
			return new GrpBmms_Para(parseGroup(line));
		} else if (groupName.equals("$bmms_op")) {
			return new GrpBmms_Op(parseGroup(line));
		} else if (groupName.equals("$bmms_reg")) {
			return new GrpBmms_Reg(parseGroup(line));
		} else if (groupName.equals("$bmms_cal")) {
			return new GrpBmms_Cal(parseGroup(line));
		} 
		
		//UNKNOWN / NOT SUPPORTED GROUPS
		return new GrpUnknown(line);

	}

	/**
	 * parses single bis group like $Bis,1,20160720,133741,Apple+Pie+2,1#
	 * 
	 * @param line
	 */
	private static String[] parseGroup(final String line) {
		// Returns the fields between the first comma and the first "#", each trimmed, so "$Job,1,
		// 7,,#" gives ["1","7","",""]. Returns null when the piece lacks either marker, as in
		// "$X#".
		String subStr = line.trim();
		int firstDelPos = subStr.indexOf(",");
		if (firstDelPos < 0) {
			return null;
		}
		int endPos = subStr.indexOf("#");
		if (endPos < 0) {
			return null;
		}
		subStr = subStr.replace('\t', ' '); // clean
		subStr = subStr.replace("\n", "").replace("\r", ""); // clean
		subStr = subStr.substring(firstDelPos + 1, endPos);
		String[] parts = splitStringArray(subStr, ",");
		if (parts != null) { // clean up
			for (int i = 0; i < parts.length; i++) {
				parts[i] = parts[i].trim();
			}
		}
		return parts;
	}

	/**
	 * splits string by given delimiter like split function, but ignores
	 * "regular expressions"....
	 * 
	 * @param str
	 * @param delimiter
	 * @return String[]
	 */
	public static final String[] splitStringArray(final String str, final String delimiter) {
		// Pattern.quote makes the delimiter literal, so "." or "|" split on that character. The
		// limit -1 keeps trailing empty fields: "a,,b," gives ["a","","b",""], where plain
		// split(",") would drop the last one.
		return str.split(Pattern.quote(delimiter), -1);
	}

	/**
	 * 
	 * @param _str  bis file content, e.g. 
	 * 			$Bis,1,20141117,101740,Dummy#$Magnet,DUMMY,100,1,0,50,-1.0,-1,-1,NMR,-1,-1#$Cryostat,0,-1,0#$EndBis,2D,59#
	 */
	public static int bisCalcCheckSum(String _str) {
		// $Bis,1,20101001,100000,DUMMY,1#$Production,Z102134,01253,,,BCH,20101001#$Name,BZH060'70F01_C465/54-25670#$Job,1,0ULBOS[x/1]#$Magnet,1,BZH,60,700,14.1,-100,0,PR-NMR,F,13#
		// $Cryostat,1,C465,2757,19.4,0#$HeData,1,70,500,50,600,31.1,36.5,50#
		// $HeSensor,1,563017,1477587,40,30,50.8,35.1,661,33.1,40,737,85#
		// $N2Data,2,100,0,7,1820#$Cryofac,1,0,0,0,0,0,0,0,0,0,0#$EndBis,2D,59#
		//
		// $Bis,1,20141117,101740,DUMMY,1#$Production,Z102134,01253,,,BCH,20101001#$Name,BZH060'70F01_C465/54-2567O#$Job,1,0ULBOS[x/1]#$Magnet,1,BZH,60,700,14.1,-100,0,PR-NMR,F,13#$Cryostat,1,C465,2757,19.4,0#
		// $HeData,1,70,500,50,600,31.1,36.5,50#$HeSensor,1,563017,1477587,40,30,50.8,35.1,661,33.1,40,737,85#$N2Data,2,100,0,7,1820#$Cryofac,1,0,0,0,0,0,0,0,0,0,0#$EndBis,2D,59#

		int index = _str.toLowerCase(Locale.ENGLISH).lastIndexOf("$endbis,");
		// Sums everything up to and including the last "$endbis," marker, found
		// case-insensitively, so the checksum fields after it never feed into their own value.
		String s = _str.substring(0, index + "$endbis,".length());
		// getBytes uses the platform default charset, so non-ASCII text can give different sums on
		// machines with different defaults.
		byte[] by = s.getBytes();
		int a = 0;
		int b = 0;
		// Keeps two running sums modulo 256: a adds each byte and b adds each new a, so b also
		// depends on byte order. Java bytes are signed, so a byte above 127 adds a negative value,
		// and the sums can go negative until they are corrected after the loop.
		for (int i = 0; i < by.length; i++) {
			a = (a + by[i]) % 256;
			b = (b + a) % 256;
		}
		// The high byte becomes -(a+b) mod 256. Worked example: a=10 and b=20 give -30, corrected
		// to 226, and the result is 226*256+20 = 57876, which is hex E214.
		a = (-a - b) % 256;
		if (a < 0) {
			a += 256;
		}
		if (b < 0) {
			b += 256;
		}
		return a * 256 + b;
	}

	public static boolean isCheckSumCorrect(String content) {
		// test checksum
		String s2 = content.toLowerCase(Locale.ENGLISH).trim();
		// $Endbis, = 8chars
		String[] sa = s2.split(Pattern.quote("$endbis"));
		// Takes the part of the lower-cased text that follows "$endbis". Text with no such marker
		// leaves only sa[0], and this index then throws ArrayIndexOutOfBoundsException.
		s2 = sa[1].replaceAll("#", "");
		s2 = s2.replaceAll(",", "");
		s2 = s2.replaceAll(" ", ""); //remove spaces
		
		// The stored checksum is the hex digits left after dropping "#", commas and spaces, so
		// ",E2,14#" becomes "e214", which is 57876 and must equal bisCalcCheckSum of the same
		// text. Non-hex leftovers make parseInt throw NumberFormatException.
		int csfile = Integer.parseInt(s2, 16);
		int cs = bisCalcCheckSum(content);
		
		if (cs == csfile)
			return true;
		return false;
	}

	/**
	 * reads the complete file and returns its content
	 * 
	 * @param fileName
	 * @param maxLength if length of file is greater, the end of the file is used
	 */
	public static String getFileContent(String fileName, int maxLength) throws IOException {
		RandomAccessFile raf = null;
		File file = new File(fileName);
		StringBuilder sb = new StringBuilder();
		try {
			raf = new RandomAccessFile(file, "r");
			long length = raf.length();
			// A limit of -1 means the whole file; otherwise only the last maxLength bytes are
			// read, so a 100-byte file with maxLength 30 is read from offset 70. A file no longer
			// than maxLength is read whole.
			if (maxLength != -1 && length > maxLength) {
				raf.seek(length - maxLength);
			}

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int l = 0;
			while ((l = raf.read(buffer)) != -1) {
				bos.write(buffer, 0, l);
			}
			// Bytes are decoded with the platform default charset, the same one bisCalcCheckSum
			// encodes with.
			sb.append(bos.toString());
			return sb.toString();
		} catch (final Exception e) {
			// Any failure, including a missing file, becomes an IOException that names the
			// absolute path and keeps the cause; the finally block still closes the file.
			throw new IOException("Cannot read " + file.getAbsolutePath() + "\n   err=" + e.getMessage(), e);
		} finally {
			closeIgnoringExceptions(raf);
		}
	}

	/**
	 * saves a String to file
	 * 
	 * @param f
	 * @param txt
	 * @throws IOException
	 */
	public static void saveTextFile(final File f, final String txt) throws IOException {
		// FileWriter replaces any existing file and encodes with the platform default charset;
		// close runs in finally even when write fails.
		final FileWriter filewriter = new FileWriter(f);
		try {
			filewriter.write(txt);
			filewriter.flush();
		} finally {
			filewriter.close();
		}
	}
	
	/**
	 * Closes Closeable
	 * 
	 * @param c
	 */
	public static void closeIgnoringExceptions(final Closeable c) {
		// Null is accepted so callers can pass a resource whose opening failed; exceptions from
		// close are swallowed.
		if (c != null) {
			try {
				c.close();
			} catch (final Exception e) {
			}
		}
	}

	/**
	 * returns true if value is between start and end.
	 * 
	 * @param value
	 * @param start
	 * @param end
	 */
	public static final synchronized boolean valueBetween(final double value, final double start, final double end) {
		// Bounds may come in either order and both are inclusive, so valueBetween(5, 10, 0) orders
		// them to 0..10 and returns true, as does a value of 10.
		final double s = (start < end) ? start : end;
		final double e = (end > start) ? end : start;
		return ((value <= e) && (value >= s));
	}
	
	public static String[] prepend(String[] a, String b) {
		// Builds a new array one longer, with b first and the elements of a shifted by one, so
		// prepend({"x","y"}, "z") gives {"z","x","y"}; a itself is not modified.
		String[] c = new String[a.length + 1];
		for (int i = 0; i < a.length; i++) { 
			c[i + 1] = a[i];
		}
		c[0] = b;
		return c;
	}	

	// TESTS
	public static void main(final String[] args) {
		try {
			// The $Pump and $Pumpcontrol pieces match no known name and become GrpUnknown, which
			// generateBisText writes after all known groups, so the regenerated order differs from
			// this input.
			String bStrOld = "$Bis,1,20101001,100000,MAGNET,1#$Production,Z102134,01253,,,BCH,20101001#$Name,BZH043'60'70F09_D355-54-6766#$Job,1.0,1178109#$Magnet,1.0,BZH,43,600.0,14.1,,,,70.0,0.0,NMR,F,13#$Cryostat,1.0,D355,6766,54.0,0.0#$HeData,1.0,133.1,750.0,100.8,150.0,28.0,35.4,69.1#$HeSensor,1.0,Z58114,Z28630,688.0,0.0,18.7,398.0,35.3,32.1,641.4,99.7,133.1,1086.0#$N2Data,1.1,241.4,18.0,400.0,28.4,1124#$Cryofac,1.0,0.00,1.00,7.24,-0.50,-1.09,-1.22,3.56,0.91,-1.03,-0.08#$Pump,1.0,0.0,0.0,0.0,0.0,0.0,0.0#$Pumpcontrol,1.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0#$EndBis,2D,59#";
			System.out.println(
					"$Bis,1,20101001,100000,MAGNET,1#$Production,Z102134,01253,,,BCH,20101001#$Name,BZH043'60'70F09_D355-54-6766#$Job,1.0,1178109#$Magnet,1.0,BZH,43,600.0,14.1,,,,70.0,0.0,NMR,F,13#$Cryostat,1.0,D355,6766,54.0,0.0#$HeData,1.0,133.1,750.0,100.8,150.0,28.0,35.4,69.1#$HeSensor,1.0,Z58114,Z28630,688.0,0.0,18.7,398.0,35.3,32.1,641.4,99.7,133.1,1086.0#$N2Data,1.1,241.4,18.0,400.0,28.4,1124#$Cryofac,1.0,0.00,1.00,7.24,-0.50,-1.09,-1.22,3.56,0.91,-1.03,-0.08#$Pump,1.0,0.0,0.0,0.0,0.0,0.0,0.0#$Pumpcontrol,1.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0#$EndBis,2D,59#");
			
			BisData bis = new BisData("$Bis,1,20101001,100000,MAGNET,1#$Production,Z102134,01253,,,BCH,20101001#$Name,BZH043'60'70F09_D355-54-6766#$Job,1.0,1178109#$Magnet,1.0,BZH,43,600.0,14.1,,,,70.0,0.0,NMR,F,13#$Cryostat,1.0,D355,6766,54.0,0.0#$HeData,1.0,133.1,750.0,100.8,150.0,28.0,35.4,69.1#$HeSensor,1.0,Z58114,Z28630,688.0,0.0,18.7,398.0,35.3,32.1,641.4,99.7,133.1,1086.0#$N2Data,1.1,241.4,18.0,400.0,28.4,1124#$Cryofac,1.0,0.00,1.00,7.24,-0.50,-1.09,-1.22,3.56,0.91,-1.03,-0.08#$Pump,1.0,0.0,0.0,0.0,0.0,0.0,0.0#$Pumpcontrol,1.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0#$EndBis,2D,59#");
			System.out.println("checksum1=" + bis.isCheckSumCorrect());
			
			String bStrConverted = bis.generateBisText();
			System.out.println(bStrConverted);
			
			
			// Re-parsing the regenerated text and regenerating again should give an identical
			// string if parsing and writing are inverse to each other.
			BisData bis2 = new BisData(bStrConverted);
			System.out.println("checksum1=" + bis2.isCheckSumCorrect());
			
			String bStrNew = bis2.generateBisText();
			System.out.println("equal=" + bStrConverted.equals(bStrNew));
					
			// Editing a field leaves the parsed end group stale until generateBisText recomputes
			// it from the edited fields and resets the flag on the new text.
			bis2.grpmagnet.serial.set(123);
			String bStrNew2 = bis2.generateBisText();
			System.out.println(bStrNew2);
			System.out.println("checksum3=" + bis2.isCheckSumCorrect());
			
		} catch (BisFormatException e) {
			e.printStackTrace();
		}
	}

}
