/*
 * Turns an XML list of share accounts into CommunityAccount objects. The stream overload sets up a
 * namespace-aware pull parser reading UTF-8 and hands it to the parser overload, which
 * CommunityAccountManager also calls directly with a resource parser. Each item start tag begins a
 * new account that the following field tags fill in. The list is returned at the
 * share_account_list end tag, or at document end if that tag never comes.
 */
package com.iflytek.ui.sharehelper;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShareAccountListParser
{

	public ShareAccountListParser()
	{
		
	}
	
	public List<CommunityAccount> parse(InputStream iStream)
		throws XmlPullParserException, IOException
	{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(iStream, "utf-8");
		
		return parse(parser);
	}
	
	/** 解析Xml，创建CommunityAccount列表 */
	protected List<CommunityAccount> parse(XmlPullParser parser)
		throws XmlPullParserException, IOException
	{
        List<CommunityAccount> list = new ArrayList<CommunityAccount>();
        CommunityAccount ca = null;
        // 标签名称
        String tag = "";
        // 事件类型
        int event = parser.getEventType();

        //标签值
        String value;
        boolean status = false;

        // 直到文档结束，执行循环操作。
        while ( event != XmlPullParser.END_DOCUMENT )
        {
            // Events without a name, such as text and document start, are skipped before the
            // switch.
            tag = parser.getName();
            if( tag == null )
            {
                event = parser.next();
                continue;
            }

            switch ( event )
            {
                case XmlPullParser.START_TAG:

                    // item is matched case-sensitively while the field tags ignore case; tags that
                    // match none of them are ignored.
                    if( "item".equals( tag ) )
                    {
                        ca = new CommunityAccount();
                        list.add( ca );
                    }
                    else if( "id".equalsIgnoreCase( tag ) )
                    {
                        // Field tags fill the most recent item; one appearing before any item
                        // finds ca null and throws NullPointerException.
                        ca.setId(XmlResourceParserHelper.getTextValue( parser, tag ));
                    }
					else if( "logo".equalsIgnoreCase( tag ) )
					{
						ca.setLogoPath(XmlResourceParserHelper.getTextValue( parser, tag ));
					}
					else if( "logofrom".equalsIgnoreCase( tag ) )
					{
						ca.setLogoFrom(XmlResourceParserHelper.getTextValue( parser, tag ));
					}
					else if( "shareweb_name".equalsIgnoreCase( tag ) )
					{
						ca.setShareWebName(XmlResourceParserHelper.getTextValue( parser, tag ));
					}
                    else if( "bind_url".equalsIgnoreCase( tag ) )
                    {
                        ca.setBindUrl(XmlResourceParserHelper.getTextValue( parser, tag ));
                    }
                    else if( "nick_name".equalsIgnoreCase( tag ) )
                    {
                        ca.setUserName(XmlResourceParserHelper.getTextValue( parser, tag ));
                    }
                    else if( "passwd".equalsIgnoreCase( tag ) )
                    {
                        ca.setPassword(XmlResourceParserHelper.getTextValue( parser, tag ));
                    }
                    else if( "status".equalsIgnoreCase( tag ) )
                    {
                        value = XmlResourceParserHelper.getTextValue( parser, tag );
                        
                        //解析本地是否是绑定过的设备
                        try
                        {
                        	// parseBoolean doesn't throw here: text other than true in some letter
                        	// case, or null, simply gives false.
                        	status = Boolean.parseBoolean(value);
                        }
                        catch(Exception e)
                        {
                        	e.printStackTrace();
                        	status = false;
                        }
                        
                        ca.setBindStatus( status);
                    }

                    break;

                case XmlPullParser.END_TAG:

                    // Returning at the list's end tag stops reading anything after it.
                    if ("share_account_list".equalsIgnoreCase(tag)) {
                        return list;
                    }

            }
            event = parser.next();
        }

		
		// Reached only when the document ends without a share_account_list end tag.
		return list;
	}
}
