/*
 * Contact with a single phone number whose search matches a key against the name, the number, the
 * full pinyin or the per-word pinyin prefix.
 */
package com.iflytek.utility;

/**
 * 单号码联系人信息
 *
 */
public class SingleNumContactInfo extends ContactInfo {
	
	private static final long serialVersionUID = -5687435111827676992L;
	/**电话号码*/
	public String mNumber;
	
	public String getPhoneNumber() {
		return mNumber;
	}
	
	public void setPhoneNumber(String mPhoneNumber) {
		this.mNumber = mPhoneNumber;
	}
	
	
	@Override
	public boolean isMatch(String strKeyInUpperCase) {
		boolean bIsMatch = false;
		if( strKeyInUpperCase != null )
		{
			// The key is trimmed but not upper-cased, so callers must pass it in upper case. Name
			// and pinyin are upper-cased before the substring test; the number is not. The first
			// field containing the key wins, a null key never matches, and an empty key matches
			// whenever the name is non-null.
			strKeyInUpperCase = strKeyInUpperCase.trim();
			if( mName != null )
			{
				String strName = mName.trim().toUpperCase();
				if( strName.contains(strKeyInUpperCase) )
				{
					bIsMatch = true;
					return bIsMatch;
				}
			}
			
			if( StringUtil.isNotEmpty(mNumber) )
			{
				String strNumber = mNumber.trim();
				if ( strNumber.contains(strKeyInUpperCase) )
				{
					bIsMatch = true;
					return bIsMatch;
				}
			}
			
			if( mFullPinYin != null )
			{
				String strFullPinYin = mFullPinYin.trim().toUpperCase();
				if ( strFullPinYin.contains(strKeyInUpperCase) )
				{
					bIsMatch = true;
					return bIsMatch;
				}
			}
			
			if( mWordPinYinPrefix != null )
			{
				String strWordPinYinPrefix= mWordPinYinPrefix.trim().toUpperCase();
				if ( strWordPinYinPrefix.contains(strKeyInUpperCase) )
				{
					bIsMatch = true;
					return bIsMatch;
				}
			}
		}
		return bIsMatch;
	}

}
