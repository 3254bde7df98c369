/*
 * Encrypts and decrypts byte arrays with single DES in ECB mode under a key the caller supplies.
 * Each call gets a fresh Cipher from getInstance and stores it in the shared static field. It then
 * initializes that cipher for its mode and runs doFinal, so the field holds the cipher of the
 * latest call. Failures are printed and the method returns null.
 */
package com.iflytek.utility;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DESEncrypter {
	 static final String Algorithm = "DES/ECB/PKCS7Padding"; //定义 加密算法
     
     static Cipher cipher= null;
     
     public static byte[] desEncrypt(byte[] bySrc,byte[] key){
   	  // The key bytes are wrapped as given, without a length check at this point, so a key of the
   	  // wrong length only fails later at init.
   	  SecretKey deskey = new SecretKeySpec( key, Algorithm );  
   	  try {
   			cipher = Cipher.getInstance(Algorithm);
   		} catch (NoSuchAlgorithmException e) {
   			e.printStackTrace();
   		} catch (NoSuchPaddingException e) {
   			e.printStackTrace();
   		}
    	  try {
    		// If init throws InvalidKeyException, it is printed and doFinal then runs on the
    		// uninitialized fresh cipher.
    		cipher.init(Cipher.ENCRYPT_MODE, deskey);
    	} catch (InvalidKeyException e1) {
    		e1.printStackTrace();
    	}
     
    	try {
    		return cipher.doFinal(bySrc);
    	} catch (IllegalBlockSizeException e) {
    		e.printStackTrace();
    	} catch (BadPaddingException e) {
    		e.printStackTrace();
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
        
    	return null;
     }
     
     public static byte[] desDecrypt(byte[] bySrc,byte[] key){  
   	  byte[] byMi =null;
   	  try{
   			SecretKey deskey = new SecretKeySpec( key, Algorithm );
   			try {
   				// Replaces the shared field with a new cipher, so a cipher left by an earlier
   				// encrypt call is not reused here.
   				cipher = Cipher.getInstance(Algorithm);
   			} catch (NoSuchAlgorithmException e) {
   				e.printStackTrace();
   			} catch (NoSuchPaddingException e) {
   				e.printStackTrace();
   			}
   			cipher.init(Cipher.DECRYPT_MODE, deskey);
   			byMi = cipher.doFinal(bySrc);
   		}
		    catch (Exception e3) {
		    	e3.printStackTrace();
		    }
         return byMi;
     }
     
     // placeholder: ten 24-byte keys
     private static byte[][] Des3KEY= new byte[10][24];
}
