/*
 * Computes a hex digest of an installed package's signing certificate. getPackageSignatureDigest
 * fetches the package's signatures through PackageManager and hashes only the first one with
 * digestSignature.
 */
package app.startup.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 应用签名工具类
 */
public class SignatureUtils {
	
	/**
	 * 对应用的签名信息做摘要，转为十六进制字符串
	 * @param digestAlgorithm 摘要算法
	 */
	public static String digestSignature(Signature signature, String digestAlgorithm) {
		byte[] array = signature.toByteArray();
		
		// Returned unchanged when MessageDigest does not know the algorithm name.
		String value = "error!";
		MessageDigest messageDigest;
		byte[] digest;
		StringBuilder hexString;
		int b;
		try {
			messageDigest = MessageDigest.getInstance(digestAlgorithm);
			if (null != messageDigest) {
				digest = messageDigest.digest(array);
				
				hexString = new StringBuilder();  
		        for (byte aDigest : digest) {  
		        	// OR-ing with 0x100 keeps two hex digits per byte: 0x0A becomes 0x10A, i.e.
		        	// "10a", and substring(1, 3) gives "0a".
		        	b = (aDigest & 0xFF) | 0x100;  
		            hexString.append(Integer.toHexString(b).substring(1, 3));
		        }
		        value = hexString.toString();
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace(); 
		}

		return value;
	}
	
	/**
	 * 获取包的指纹信息
	 * @param pkgName 包名
	 * @return 包的指纹数据
	 */
	public static Signature[] getPackageSignatures(Context context, String pkgName) {
		Signature[] signatures = null;
		try {
			// An unknown package name is caught and yields null.
			PackageInfo packageInfo =  context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			signatures = packageInfo.signatures;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		return signatures;
	}
	
	/**
	 * 对包指纹信息做摘要
	 * @param pkgName 包名
	 * @param digestAlgorithm 摘要算法
	 * @return 摘要后的指纹数据，没有指纹时为null
	 */
	public static String getPackageSignatureDigest(Context context, String pkgName, String digestAlgorithm) {
		Signature[] signatures = getPackageSignatures(context, pkgName);
		// Null or empty signatures give null; with several signers only index 0 is digested.
		if (null != signatures && signatures.length > 0) {
			return digestSignature(signatures[0], digestAlgorithm);
		} else {
			return null;
		}
	}
}
