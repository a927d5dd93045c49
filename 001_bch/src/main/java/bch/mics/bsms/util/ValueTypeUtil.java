/*
 * Helpers that turn a BsmsValueType union into text: either the name of the member its
 * discriminator selects, or that member's value as a string. Both switches accept discriminator
 * values 0 to 6 and throw RuntimeException for anything else. urlEncode leaves letters, digits and
 * a fixed set of punctuation as they are and percent-encodes every other byte with two uppercase
 * hex digits.
 */
package bch.mics.bsms.util;

import talveVio.BsmsValueType;

/**
 * ValueTypeUtil provides helper methods for dealing with BsmsValueTypes.
 */
public class ValueTypeUtil {
	public static String typeName(BsmsValueType valueType) {
		// the discriminator value selects the member of the BsmsValueType union
		final int type=valueType.discriminator().value();
		String result = "";
		switch(type) {
		case 0:
			result = "EmptyVal";
			break;
		case 1:
			result = "LongVal";
			break;
		case 2:
			result = "UsLongVal";
			break;
		case 3:
			result = "FloatVal";
			break;
		case 4:
			result = "DoubleVal";
			break;
		case 5:
			result = "StringVal";
			break;
		case 6:
			result = "BooleanVal";
			break;
		default:
			throw new RuntimeException("CorbaUtils.getValueTypeString:  UNKNOWN TYPE "+type);
		}
		return result;
	}

	/**
	 * The empty member (0) yields the empty string. The others use Java string concatenation, so a
	 * FloatVal of 1.5f gives "1.5" and a BooleanVal gives "true" or "false".
	 */
	public static String valueAsString(BsmsValueType valueType) {
		final int type=valueType.discriminator().value();
		String result = "";
		switch(type) {
		case 0:
			result = "";
			break;
		case 1:
			result = ""+valueType.LongVal();
			break;
		case 2:
			result = ""+valueType.UsLongVal();
			break;
		case 3:
			result = ""+valueType.FloatVal();
			break;
		case 4:
			result = ""+valueType.DoubleVal();
			break;
		case 5:
			result = ""+valueType.StringVal();
			break;
		case 6:
			result = ""+valueType.BooleanVal();
			break;
		default:
			throw new RuntimeException("CorbaUtils.getStringValue:  UNKNOWN TYPE "+type);
		}

		return result;
	}

	public static String urlEncode(byte[] obj) {
		// Percent-encodes every byte that is not URL safe
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < obj.length; i++) {
			if (isUrlSafe(obj[i])) {
				sb.append((char)obj[i]);
			} else {
				// Java bytes are signed, so a byte of -1 becomes 255 here. The shift and mask then
				// give a high nibble of 15 and a low nibble of 15, which produces %FF.
				int v = obj[i];
				if (v < 0) {
					v += 256;
				}
				sb.append("%");
				sb.append(hexDigit((byte)(v >> 4)));
				sb.append(hexDigit((byte)(v & 0xf)));
			}
		}
		return sb.toString();
	}

	private static char hexDigit(byte d) {
		// Only values 0..15 are valid hex digits
		if ((d & 0xf0) != 0) {
			throw new IllegalArgumentException("Hex digit out of range "+d);
		}
		// Values 10 to 15 map to 'A' to 'F', so 12 gives 'C'.
		return (char)(d < 10 ? '0' + (char)d : 'A' + (char)d - 10);
	}

	private static boolean isUrlSafe(byte b) {
		// '0'..'9'
		if (b >= 48 && b <= 57) {
			return true;
		}
		// 'a'..'z'
		if (b >= 97 && b <= 122) {
			return true;
		}
		// 'A'..'Z'
		if (b >= 65 && b <= 90) {
			return true;
		}
		// ';', '/', ':', '?', '@', '&', '=', '+', '$', ','
		if (b == 59 || b == 47 || b == 58 || b == 63 || b == 64 || b == 38 || b == 61 || b == 43 || b == 36 || b == 44) {
			return true;
		}
		// '-', '_', '.', '!', '~', '(', ')'
		if (b == 45 || b == 95 || b == 46 || b == 33 || b == 126 || b == 45 || b == 40 || b == 41) {
			return true;
		}
		return false;
	}
}
