/*
 * Converts between raw bytes and standard Base64 text, using the letters, digits, '+', '/' and '='
 * padding. A static initializer fills a 64-entry table from 6-bit value to code byte and a
 * 256-entry reverse table indexed by code byte. The encoder packs each 3 input bytes into 4 codes,
 * and the decoder turns each 4 codes back into up to 3 bytes. The String wrappers convert through
 * getBytes and new String, so they use the platform default charset.
 */
package ch.bruker;

public class Utils 
{
	private static final byte[] BINARY_VALUE_TO_BASE64_CODE_LIST;
	private static final byte[] BASE64_CODE_TO_BINARY_VALUE_LIST;
	
	static
	{
		BINARY_VALUE_TO_BASE64_CODE_LIST = new byte[64];
		BASE64_CODE_TO_BINARY_VALUE_LIST = new byte[256];
		int i;
		for (i = 0; i < 26; i++)
		{
			addCode(i     , 'A'+i); // 000000-000025
			addCode(i + 26, 'a'+i); // 000026-000051
		}
		for (i = 0; i < 10; i++)
		{
			addCode(i + 52, '0'+i); // 000052-000061
		}
		addCode(62, '+'); // 000062
		addCode(63, '/'); // 000063
	}
	
	/**
	 * Writes both tables in one step, so the forward and reverse entries always agree for the 64
	 * codes; reverse entries that are never set stay 0.
	 */
	private static void addCode(int binaryValue, int base64Code)
	{
		BINARY_VALUE_TO_BASE64_CODE_LIST[binaryValue] = (byte)base64Code;
		BASE64_CODE_TO_BINARY_VALUE_LIST[base64Code]  = (byte)binaryValue;
	}

	public static String binaryStringToBase64String(String binaryString)
	{
		byte[] binaryData = binaryString.getBytes();
		return new String(binaryDataToBase64Data(binaryData, binaryData.length));
	}

	public static String binaryDataToBase64String(byte[] binaryData, int binaryDataLength)
	{
		return new String(binaryDataToBase64Data(binaryData, binaryDataLength));
	}
	
	/*
	----------------------------+------------------------------------
	 Input (binary)             | Output (base64)
	----------------------------+------------------------------------
	 xxxxxxxx                   | yyyyyy yyyyyy = =
	----------------------------+------------------------------------
	 xxxxxxxx xxxxxxxx          | yyyyyy yyyyyy yyyyyy =
	----------------------------+------------------------------------
	 xxxxxxxx xxxxxxxx xxxxxxxx | yyyyyy yyyyyy yyyyyy yyyyyy
	----------------------------+------------------------------------
	 */
	public static byte[] binaryDataToBase64Data(byte[] binaryData, int binaryDataLength)
	{
		// Empty input returns an empty array without reading binaryData, so the loop below always
		// has at least one group.
		if (binaryDataLength == 0)
		{
			return new byte[] {};
		}
		
		// Number of 3-byte groups, rounded up; for example, 4 input bytes give 2 groups and an
		// 8-byte output.
		int base64DataLength = (binaryDataLength + 2) / 3;
		byte[] base64Data = new byte[base64DataLength << 2];
		int i = 0;
		int o = 0;
		int u;
		for (u = 0; u < base64DataLength; u++)
		{
			byte m01 = binaryData[i++];
			// Java sign-extends a negative byte before the shift, and the 0x3F mask keeps only the
			// top 6 bits of the first byte, so the index stays in 0..63.
			base64Data[o++] = BINARY_VALUE_TO_BASE64_CODE_LIST[(m01 >> 2) & 0x3F];
			if (i < binaryDataLength)
			{
				byte m02 = binaryData[i++];
				base64Data[o++] = BINARY_VALUE_TO_BASE64_CODE_LIST[((m01 << 4) & 0x30) | ((m02 >> 4) & 0x0F)];
				if (i < binaryDataLength)
				{
					byte m03 = binaryData[i++];
					base64Data[o++] = BINARY_VALUE_TO_BASE64_CODE_LIST[((m02 << 2) & 0x3C) | ((m03 >> 6) & 0x03)];
					base64Data[o++] = BINARY_VALUE_TO_BASE64_CODE_LIST[m03 & 0x3F];
				}
				else
				{
					base64Data[o++] = BINARY_VALUE_TO_BASE64_CODE_LIST[(m02 << 2) & 0x3C];
					base64Data[o++] = '=';
				}
			}
			else
			{
				// With a single trailing byte, its low 2 bits fill the top of the second code and
				// two '=' complete the group.
				base64Data[o++] = BINARY_VALUE_TO_BASE64_CODE_LIST[(m01 << 4) & 0x30];
				base64Data[o++] = '=';
				base64Data[o++] = '=';
			}
		}

		return base64Data;
	}

	public static String base64StringToBinaryString(String base64String)
	{
		return new String(base64DataToBinaryData(base64String.getBytes()));
	}

	public static byte[] base64StringToBinaryData(String base64String)
	{
		return base64DataToBinaryData(base64String.getBytes());
	}
	
	public static byte[] base64DataToBinaryData(byte[] base64Data)
	{
		if (base64Data.length == 0)
		{
			return new byte[] {};
		}
		
		// The length must be a multiple of 4; for example, 6 bytes throws.
		if ((base64Data.length & 0x03) != 0)
		{
			throw new RuntimeException("illegal length of base64 string: " + base64Data.length);
		}

		int base64DataLength = base64Data.length >> 2;
		int leadingEqualSignsCount = 0;
		// The second-to-last byte is checked first because "xx==" also ends in '='; for example,
		// "QQ==" gives 1*3-2 = 1 output byte.
		if (base64Data[base64Data.length - 2] == '=')
		{
			leadingEqualSignsCount = 2;
		}
		else if (base64Data[base64Data.length - 1] == '=')
		{
			leadingEqualSignsCount = 1;
		}
		
		byte[] binaryData = new byte[base64DataLength * 3 - leadingEqualSignsCount];
		int i = 0;
		int o = 0;
		int u;
		for (u = 0; u < base64DataLength; u++)
		{
			// '=' is never registered, so padding looks up as 0 and adds no bits.
			byte b01 = BASE64_CODE_TO_BINARY_VALUE_LIST[base64Data[i++]];
			byte b02 = BASE64_CODE_TO_BINARY_VALUE_LIST[base64Data[i++]];
			byte b03 = BASE64_CODE_TO_BINARY_VALUE_LIST[base64Data[i++]];
			byte b04 = BASE64_CODE_TO_BINARY_VALUE_LIST[base64Data[i++]];
			binaryData[o++] = (byte)(((b01 << 2) & 0xFC) | ((b02 >> 4) & 0x03)); // --111111 ----11-- > 11111111
			// Comparing against the output length stops before bytes that padding removed, so the
			// last group writes 1, 2 or 3 bytes.
			if (o < binaryData.length)
			{
				binaryData[o++] = (byte)(((b02 << 4) & 0xF0) | ((b03 >> 2) & 0x0F)); // ----1111 --1111-- > 11111111
				if (o < binaryData.length)
				{
					binaryData[o++] = (byte)(((b03 << 6) & 0xC0) | (b04 & 0x3F)); // ----11-- --111111 > 11111111
				}
			}
		}
		
		return	binaryData;
	}
	
}
