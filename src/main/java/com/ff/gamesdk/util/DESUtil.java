/*
 * Symmetric encryption helpers over javax.crypto: single DES keyed from a string's bytes, and
 * triple DES (desede) keyed from raw bytes in ECB or CBC mode. The string wrappers chain the
 * byte-level calls with Android Base64: encrypt and des3encrypt encrypt the text's default-charset
 * bytes and then Base64-encode, while decrypt and des3decrypt Base64-decode, decrypt and rebuild a
 * String with the default charset. Each call builds a new key and Cipher, so nothing is cached or
 * shared between calls. Crypto failures propagate as the checked exceptions declared on each
 * method.
 */
package com.ff.gamesdk.util;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密/解密工具类
 * 
 */

final public class DESUtil {

	/**
	 * Base64编码
	 * @param data 将要进行编码的字节数组。
	 * @return 编码后的字符串
	 */
	public static String base64Encode(byte[] data) {
		if (data == null){
			return null;
		}
		// Base64.DEFAULT wraps output lines at 76 characters and ends with a newline; base64Decode
		// accepts that form.
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	/**
	 * Base64解码
	 * @param data 字符串
	 * @return 解码后字节数组
	 */
	public static byte[] base64Decode(String data) {
		if (data == null){
			return null;
		}
		// Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is unchecked
		// and outside the declared exceptions of decrypt and des3decrypt.
		return Base64.decode(data, Base64.DEFAULT);
	}

	/**
	 * 功能：加密，用key，将byte[]加密
	 * @param content 将被加密的明文数据
	 * @param key 密钥
	 * @return 密文数据
	 */
	public static byte[] desEncrypt(byte[] content, String key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		// The SecureRandom is only handed to init; ECB mode uses no IV.
		SecureRandom sr = new SecureRandom();
		// DESKeySpec uses the first 8 key bytes and throws InvalidKeyException when fewer than 8
		// are given; further bytes are ignored.
		byte rawKeyData[] = key.getBytes();
		DESKeySpec dks = new DESKeySpec(rawKeyData);

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(dks);
		// PKCS5 padding rounds the output up to the next multiple of 8 bytes: 5 plaintext bytes
		// give 8, and 8 give 16.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);
		return cipher.doFinal(content);
	}

	/**
	 * 功能：解密，用key，将byte[]解密
	 * @param content 将被解密的密文数据
	 * @param key 密钥
	 * @return 明文数据
	 */
	public static byte[] desDecrypt(byte[] content, String key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		SecureRandom sr = new SecureRandom();
		byte rawKeyData[] = key.getBytes();
		DESKeySpec dks = new DESKeySpec(rawKeyData);

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, secretKey, sr);
		return cipher.doFinal(content);
	}

	/**
	 * 功能：加密 用key，将String加密
	 * @param plaintext 明文
	 * @param key 密钥
	 * @return 经过Base64编码后的字符串
	 */
	public static String encrypt(String plaintext, String key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// getBytes() uses the platform default charset, so non-ASCII text comes back intact only
		// when decrypt runs with the same default charset.
		byte[] ciphertext = desEncrypt(plaintext.getBytes(), key);
		return base64Encode(ciphertext);
	}

	/**
	 * 功能：解密 用key，将String解密
	 * @param cipherText 密文
	 * @param key 密钥
	 * @return 解密后的字符串
	 */
	public static String decrypt(String cipherText, String key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		byte[] cipherByte = base64Decode(cipherText);
		// The decrypted bytes are decoded with the default charset, mirroring encrypt.
		return new String(desDecrypt(cipherByte, key));
	}

	/**
	 * 使用向量 3des加密
	 * @param keyBytes
	 * @param ivBytes
	 * @param plainData
	 * @return
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static byte[] des3EncodeCBC(byte[] keyBytes, byte[] ivBytes, byte[] plainData)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// DESedeKeySpec needs at least 24 key bytes and uses the first 24; fewer throw
		// InvalidKeyException.
		DESedeKeySpec spec = new DESedeKeySpec(keyBytes);
		SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
		SecretKey deskey = keyfactory.generateSecret(spec);
		// Output is padded to a multiple of 8 bytes, the desede block size.
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS7Padding");
		// CBC needs an 8-byte IV, and des3DecodeCBC must be given the same IV to recover the data.
		IvParameterSpec ips = new IvParameterSpec(ivBytes);
		cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
		return cipher.doFinal(plainData);
	}

	/**
	 * 无向量 3des加密
	 * @param keyBytes
	 * @param plainData
	 * @return
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static byte[] des3EncodeECB(byte[] keyBytes, byte[] plainData)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		DESedeKeySpec spec = new DESedeKeySpec(keyBytes);
		SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
		SecretKey deskey = keyfactory.generateSecret(spec);
		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS7Padding");
		// No IV is passed because ECB encrypts each 8-byte block on its own.
		cipher.init(Cipher.ENCRYPT_MODE, deskey);
		return cipher.doFinal(plainData);
	}

	/**
	 * 无向量 3des解密
	 * @param keyBytes
	 * @param plainData
	 * @return
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static byte[] des3DecodeECB(byte[] keyBytes, byte[] plainData)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Inverse of des3EncodeECB with the same key bytes; the input length must be a multiple of
		// 8, otherwise doFinal throws IllegalBlockSizeException.
		DESedeKeySpec spec = new DESedeKeySpec(keyBytes);
		SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
		SecretKey deskey = keyfactory.generateSecret(spec);
		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS7Padding");
		cipher.init(Cipher.DECRYPT_MODE, deskey);
		return cipher.doFinal(plainData);
	}

	/**
	 * 使用向量 3DES解密
	 * @param keyBytes
	 * @param ivBytes
	 * @param plainData
	 * @return
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static byte[] des3DecodeCBC(byte[] keyBytes, byte[] ivBytes, byte[] plainData)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Inverse of des3EncodeCBC; the key bytes and the IV must both match those used to
		// encrypt.
		DESedeKeySpec spec = new DESedeKeySpec(keyBytes);
		SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
		SecretKey deskey = keyfactory.generateSecret(spec);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS7Padding");
		IvParameterSpec ips = new IvParameterSpec(ivBytes);
		cipher.init(Cipher.DECRYPT_MODE, deskey, ips);
		return cipher.doFinal(plainData);
	}
	
	public static String des3encrypt(String msg, String key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		byte[] block = msg.getBytes();
		// key.getBytes() must give at least 24 bytes for DESedeKeySpec; e.g. a 24-character ASCII
		// key gives exactly 24.
		block = des3EncodeECB(key.getBytes(), block);
		return base64Encode(block);
	}
	
	public static String des3decrypt(String msg, String key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Reverses des3encrypt: Base64-decode, decrypt with the same key bytes, then decode with
		// the default charset.
		byte[] block = base64Decode(msg);
		block = des3DecodeECB(key.getBytes(), block);
		return new String(block);
	}

}
