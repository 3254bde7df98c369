/*
 * Encrypts and decrypts byte arrays with DESede in ECB mode, using one of ten 24-byte keys chosen
 * by index. One Cipher is created when the class loads and both methods share it. Each call
 * re-initializes it with its own mode and key before doFinal, so the cipher's state is whatever
 * the latest call set. Failures are printed and turn into a null result.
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

public class DES3Encrypter {
      static final String Algorithm = "DESede/ECB /PKCS5Padding"; //定义 加密算法
     
      /**
       * Stays null if getInstance fails in the static block, so a later init call on it throws.
       */
      static Cipher cipher= null;
      
      static{
    	  try {
			cipher = Cipher.getInstance(Algorithm);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
      }
      
      // placeholder: ten 24-byte DESede keys, selected by index
      private static byte[][] KEY= new byte[10][24];
      
      public static byte[] encrypt(byte[] bySrc,int keyid){
    	  // keyid indexes KEY, so it must be 0 to 9; the transformation string is also used as the
    	  // key's algorithm name.
    	  SecretKey deskey = new SecretKeySpec( KEY[keyid], Algorithm );  
    	  try {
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
    	}
        
    	// Reached only after doFinal threw one of the two caught exceptions.
    	return null;
      }
      
      public static byte[] decrypt(byte[] bySrc,int keyid){  
    	  byte[] byMi =null;
    	  try{
    			SecretKey deskey = new SecretKeySpec( KEY[keyid], Algorithm );
    			cipher.init(Cipher.DECRYPT_MODE, deskey);
    			// Every Exception is caught here, including a keyid outside 0 to 9, so decrypt
    			// returns null instead of throwing.
    			byMi = cipher.doFinal(bySrc);
    		}
		    catch (Exception e3) {
		    	e3.printStackTrace();
		    }
          return byMi;
      }

}
