/*
 * Encrypts and decrypts byte arrays through the core ByteCipher factories, with a random 16-byte
 * initialization vector. Each call builds the cipher's two string arguments with decodeLiteral,
 * runs the data through the cipher once, then gives the cipher back to its factory.
 * decryptToString expects the vector as the first 16 bytes of its input, while decryptToText takes
 * the vector as its own argument. Both read the output bytes as UTF-8.
 */
package com.calldorado.util;

import core.ByteCipher;
import core.DecryptorFactory;
import core.EncryptorFactory;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

public final class SecureCipherUtil {

	private static final String TAG = SecureCipherUtil.class.getSimpleName();
	/**
	 * Character pool that decodeLiteral slices by offset and length.
	 */
	private static char[] encodedChars = {};

	/**
	 * @return a byte array (16 bytes length)
	 */
	public static byte[] generateRandomBytes() {
		//16 bytes initialization vector
		SecureRandom secureRandomNumberGenerator = new SecureRandom();
		// Sixteen bytes matches the prefix length that decryptToString splits off.
		byte[] iv = new byte[16];
		secureRandomNumberGenerator.nextBytes(iv);
		return iv;
	}

	/**
	 * @param string the data to transform
	 * @param initVector the initialization vector
	 * @return encrypted byte array
	 */
	public static byte[] transformBytes(byte[] string, byte[] initVector) {
		ByteCipher cb = EncryptorFactory.create(decodeLiteral(false, "", new int[]{}).intern(), decodeLiteral(false, "", new int[]{}).intern().getBytes(), initVector);
		byte[] out = cb.process(string);
		// The cipher is released right after its single process call and is not kept between
		// calls.
		EncryptorFactory.release(cb);

		return out;
	}

	public static String decryptToString(byte[] string) throws UnsupportedEncodingException {
		// Null or empty input returns the four-character text "null", not a null reference; a null
		// result from the cipher returns null.
		if(string == null || string.length == 0) {
			return "null";
		}
		// the first 16 bytes hold the initialization vector
		byte[] initVector = new byte[16];
		// Splits the input: a 40-byte array gives a 16-byte vector and 24 bytes of data. Input
		// shorter than 16 bytes makes this length negative, which throws
		// NegativeArraySizeException.
		byte[] dat = new byte[string.length - initVector.length];
		System.arraycopy(string, 0, initVector, 0, initVector.length);
		System.arraycopy(string, initVector.length, dat,0, string.length - 16);

		ByteCipher cb =
				DecryptorFactory.create(decodeLiteral( false,
				"", new int[]{})
				.intern(), decodeLiteral(false, "", new int[]{}).intern().getBytes(), initVector);

		byte[] bsoBytes = cb.process(dat);
		DecryptorFactory.release(cb);

		return bsoBytes != null? new String(bsoBytes, 0, bsoBytes.length, "UTF-8") : null;
	}

	public static String decryptToText(byte[] string, byte[] iv) throws UnsupportedEncodingException {
		ByteCipher cb = DecryptorFactory.create(decodeLiteral( false, "", new int[]{}).intern(), decodeLiteral(false, "", new int[]{}).intern().getBytes(), iv);
		byte[] bsoBytes = cb.process(string);
		DecryptorFactory.release(cb);
		return bsoBytes == null ? null : new String(bsoBytes, 0, bsoBytes.length, "UTF-8");
	}


	// Decodes a string literal from encodedChars: params are offset, length, shift and rotation
	private static String decodeLiteral(boolean encode, String flags, int[] params){
		try{
			byte[] c=flags.getBytes("ISO-8859-1");
			int offset=params[0], encodeLength=params[1], f=params[2], rotation=params[3];
			char[] source=encodedChars;
			char[] array=new char[encodeLength];
			System.arraycopy(source, offset, array, 0, encodeLength);
			if (c!=null) {
				char[] array3=new char[encodeLength];
				char previous='\0';
				for(int i=0; i<encodeLength; i++) {
					// Each output char is twice the source char, plus one where the flag byte is
					// 1, minus the previous output char; for example, source 5 with flag 1 and
					// previous 3 gives 10 + 1 - 3 = 8.
					if(c[i] == 1) array3[i] = (char)((array[i]<<1)+1 - previous); else array3[i]=(char)((array[i]<<1) - previous);
					previous=array3[i];
				}
				array=array3;
			}
			if(rotation > 0) {
				char[] array3=new char[encodeLength];
				System.arraycopy(array,0, array3,0, encodeLength);
				// Rotates left by rotation places: with length 5 and rotation 2, the chars at 2..4
				// move to 0..2 and the chars at 0..1 move to 3..4.
				int g=encodeLength-rotation;
				System.arraycopy(array3,0,array,g,rotation);
				System.arraycopy(array3, rotation,array,0, g);
			}
			if (encode) {
				char[] reversed=new char[encodeLength];
				for (int i=0; i<encodeLength; i++) reversed[i]=array[encodeLength-i-1];
				array=reversed;
			}
			if (f>0){
				for (int i=0; i<encodeLength; i++) array[i]-=params[2];
			}
			return new String(array);
		}catch (Throwable thrown){
			// rethrow throws any Throwable unchecked, so checked exceptions such as
			// UnsupportedEncodingException get out without a throws clause.
			throw rethrow(thrown);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}



}
