/*
 * XORs each UTF-8 byte of a string with every byte of a key in turn and builds a String from the
 * result with the platform default charset. Because XOR is its own inverse, decode applies the
 * same operation as encode. keyBytes is a shared static field reassigned on every call.
 */
package com.selsalio.company.utils;

public class DeEnCoder {

	private static final String key0 = "ABCDEFJHIJKLMNO0123456789^abcd()*&<efghijklmnopqrstuvwxyz!$%PQRSTUVWXYZ";

	private static final String charset = "UTF-8";

	private static byte[] keyBytes;

	public static String encode(String enc) {
		byte[] bytes = null;
		try {
			keyBytes = "".getBytes(charset);
			bytes = enc.getBytes(charset);
		} catch (Exception e) {
		}
		int size = bytes.length;
		for (int i = 0; i < size; i++) {
			// Applying several key bytes to one position equals a single XOR with their combined
			// XOR.
			for (byte keyByte : keyBytes) {
				bytes[i] ^= keyByte;
			}
		}
		return new String(bytes);
	}

	public static String decode(String dec) {
		byte[] bytes = null;
		try {
			keyBytes = "".getBytes(charset);
			bytes = dec.getBytes(charset);
		} catch (Exception e) {
		}
		// originalBytes refers to the same array as bytes, so each position is read and
		// overwritten in place, matching encode's loop.
		byte[] originalBytes = bytes;
		int size = bytes.length;
		for (int i = 0; i < size; i++) {
			for (byte keyByte : keyBytes) {
				bytes[i] = (byte) (originalBytes[i] ^ keyByte);
			}
		}
		return new String(bytes);
	}

	public static void main(String[] args) {
		String text = "";
		String enc = encode(text);
		decode(enc);
	}
}
