/*
 * Converts Chinese text to pinyin with pinyin4j, leaving other characters as they are.
 * parsePinYinAndPrefix pushes three results through a callback: the full uppercase pinyin, the
 * first letter of each character, and a one-character index prefix. The two getPingYin overloads
 * return lowercase toneless spellings, and converterToFirstSpell returns initials only. Only
 * parsePinYinAndPrefix uses the static per-character cache.
 */
package com.iflytek.utility;

import android.util.SparseArray;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PingYinUtil {
	/**
	 * Maps a char code to its first uppercase toneless reading; it is static, unbounded and not
	 * synchronized.
	 */
	private static SparseArray<String> mPinYinCache = new SparseArray<String>();
	
    /**
     * For non-null input, each callback method is called once; for null input only setPrefix is
     * called, with "#".
     */
    public interface PinYinInterface{
    	public void setFullPinYin(String fullPinYin);
    	public void setAllWordsPrefix(String allWordsPrefix);
    	public void setPrefix(String prefix);
    }
    
    /**
     * Example: "张3" gives full pinyin "ZHANG3", initials "Z3" and prefix "Z". An empty string
     * gives "" for both strings and prefix "#".
     */
    public static void parsePinYinAndPrefix(String chines, PinYinInterface obj){
    	if(chines == null){
    		obj.setPrefix("#");
    	}else{
    		boolean setPrefix = false;
        	/**取chines中的字符*/
        	char[] nameChar = chines.toCharArray();
        	/**设置转换参数*/
            HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
            defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            StringBuilder fullPY = new StringBuilder();
            StringBuilder wordPrefix = new StringBuilder();
            
            /**开始转换*/
            for(int i = 0; i < nameChar.length; i++){
            	/**大于128的字符是非ASCII码，需要转换为拼音*/
            	if(nameChar[i] > 128){
	            	try{
	            		if(String.valueOf(nameChar[i]) != null){
		    	               String wordPY  = mPinYinCache.get(nameChar[i]);
		    	               if(wordPY == null){
		    	            	   // Polyphonic characters take only their first reading. A
		    	            	   // character with no reading makes the lookup fail, and the
		    	            	   // Exception branch below then copies the raw character.
		    	            	   wordPY = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat)[0];
		    	            	   mPinYinCache.put(nameChar[i], wordPY);
		    	               }else{
		    	            	   // Logs each cache hit at error level.
		    	            	   IFlytekLog.e("XXX", "命中");
		    	               }
		    	               
		    	               fullPY.append(wordPY);
		    	               wordPrefix.append(wordPY.charAt(0));
		    	               
		    	               // Only the first character decides the prefix: its pinyin initial
		    	               // when that is an ASCII letter, otherwise "#".
		    	               if(setPrefix == false){
		    	            	   if(isLetter(wordPY.charAt(0))){
		    	            		   obj.setPrefix(String.valueOf(wordPY.charAt(0)));
		    	            	   }else{
		    	            		   obj.setPrefix("#");
		    	            	   }

		    	            	   setPrefix = true;
		    	               }
		    	           }
	            		
	            	}catch (BadHanyuPinyinOutputFormatCombination e) {
	            		e.printStackTrace();
	            		fullPY.append(nameChar[i]);
		            	wordPrefix.append(nameChar[i]);
		            	if(setPrefix == false){
		            		obj.setPrefix("#");
		            		setPrefix = true;
	            		}
	            	}catch(Exception em){
	            		em.printStackTrace();
	            		fullPY.append(nameChar[i]);
		            	wordPrefix.append(nameChar[i]);
	                	if(setPrefix == false){
	                		obj.setPrefix("#");
	                		setPrefix = true;
	            		}
	            	}
            	}else{
            		fullPY.append(nameChar[i]);
	            	wordPrefix.append(nameChar[i]);
	            	if(setPrefix == false){
	            		// For an ASCII first character the prefix keeps its case, e.g. "abc" gives
	            		// "a", while digits or punctuation give "#".
	            		if(isLetter(nameChar[i])){
	            			obj.setPrefix(String.valueOf(nameChar[i]));
	            		}else{
	            			obj.setPrefix("#");
	            		}
	            		
	            		setPrefix = true;
            		}
            	}
            }
            
            obj.setFullPinYin(fullPY.toString());
            obj.setAllWordsPrefix(wordPrefix.toString());
            
            // Reached only for an empty string, where the loop never sets a prefix.
            if(!setPrefix){
            	obj.setPrefix("#");
            }
    	}
    }
    
	/**
	 * 输入字符串得到汉字拼音，默认情况下,拼音字母是小写的.
	 * 输入为空时返回默认值，异常时返回空字符串。
	 * @param inputString 要做汉字到拼音转换的字符串;
	 * @return 小写的拼音字符串;
	 */
	public static String getPingYin(String inputString, String defaultStrValue) {
		// Input that StringUtil reports as empty or blank returns defaultStrValue. If the trimmed
		// text starts with an ASCII letter, only that letter is returned in lowercase, e.g. "Bob"
		// gives "b". Otherwise characters in U+4E00–U+9FA5 become lowercase toneless pinyin with ü
		// written as v, and other characters are copied, so "北京1" gives "beijing1". Any other
		// exception returns "".
		try{
			if(!StringUtil.isEmptyOrWhiteBlack(inputString)){
				HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
				format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
				format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
				format.setVCharType(HanyuPinyinVCharType.WITH_V);

				char[] input = inputString.trim().toCharArray();
				String output = "";

				if (input != null) {
					char firstLetter = input[0];

					// This early return skips conversion entirely, so "A北京" yields just "a".
					if ((firstLetter >= 'a' && firstLetter <= 'z')
							|| (firstLetter >= 'A' && firstLetter <= 'Z')) {
						return String.valueOf(firstLetter).toLowerCase();
					}

					try {
						for (int i = 0; i < input.length; i++) {
							if (Character.toString(input[i]).matches(
									"[\\u4E00-\\u9FA5]+")) {
								String[] temp = PinyinHelper
										.toHanyuPinyinStringArray(input[i],
												format);
								output += temp[0];
							} else
								output += Character.toString(input[i]);

						}
					} catch (BadHanyuPinyinOutputFormatCombination e) {
						e.printStackTrace();
					}
				}
				return output.toString();
			}else{
				return defaultStrValue;
			}
		}catch(Exception e){
			return "";
		}
	}
	
	/**
	 * 输入字符串得到汉字拼音，默认情况下,拼音字母是小写的.
	 * 输入为null时返回#，异常时返回空字符串。
	 * @param inputString 要做汉字到拼音转换的字符串;
	 * @return 小写的拼音字符串;
	 */
	public static String getPingYin(String inputString) {
		// Same conversion as the overload above, but only null is special-cased (returning "#"),
		// and there is no blank check before reading the first character.
		try{
			HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
			format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			format.setVCharType(HanyuPinyinVCharType.WITH_V);

			if(inputString == null){
				return "#";
			}else{
				char[] input = inputString.trim().toCharArray();
				String output = "";
	
				if (input != null) {
					char firstLetter = input[0];
	
					if ((firstLetter >= 'a' && firstLetter <= 'z')
							|| (firstLetter >= 'A' && firstLetter <= 'Z')) {
						return String.valueOf(firstLetter).toLowerCase();
					}
	
					try {
						for (int i = 0; i < input.length; i++) {
							if (Character.toString(input[i]).matches(
									"[\\u4E00-\\u9FA5]+")) {
								String[] temp = PinyinHelper
										.toHanyuPinyinStringArray(input[i],
												format);
								output += temp[0];
							} else
								output += Character.toString(input[i]);
	
						}
					} catch (BadHanyuPinyinOutputFormatCombination e) {
						e.printStackTrace();
					}
				}
				return output.toString();
			}
		}catch(Exception e){
			return "";
		}
	}

	/**
	 * 将字符串中的中文转化为拼音首字母,其他字符不变
	 * 
	 * @param chines
	 */
	public static String converterToFirstSpell(String chines) {
		
		// Replaces each character above 128 with the first letter of its uppercase reading and
		// copies the rest, e.g. "张三abc" gives "ZSabc"; null gives "#".
		String pinyinName = "";
		
		if(chines == null){
			pinyinName = "#";
		}else{
			char[] nameChar = chines.toCharArray();
	        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
	        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
	        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	        
	        for(int i = 0; i < nameChar.length; i++){
	        	if(nameChar[i] > 128){
		            try{
		            	if(String.valueOf(nameChar[i]) != null){
			               String[] wordPY  = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
			               pinyinName += wordPY[0].charAt(0);
			              
		            	}
		            }catch (BadHanyuPinyinOutputFormatCombination e) {
		            	e.printStackTrace();
		                // A failed character adds "#" only when nothing has been output yet; later
		                // failures are simply dropped.
		                if(pinyinName.equalsIgnoreCase("")){
		                	pinyinName += "#";
		                }
		            }catch(Exception em){
		            	em.printStackTrace();
		                if(pinyinName.equalsIgnoreCase("")){
		                	pinyinName += "#";
		                }
		            }
		        }else{
		        	pinyinName += nameChar[i];
		        }
	        }
		}
        
        return pinyinName;
    }
	
	/**
	 * True only for a single ASCII letter; the pattern is compiled again on each call.
	 */
	public static boolean isLetter(char c) { 
		 Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		 return pattern.matcher(""+c).matches();
	} 
	
	public static boolean isNumeric(char c){
		// "[0-9]*" tested against a one-character string, so this is true only for an ASCII digit.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(""+c);
		return isNum.matches();
	}
}
