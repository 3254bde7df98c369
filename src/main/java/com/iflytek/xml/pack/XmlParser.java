/*
 * Parses an XML string with one SAX reader built at class load, feeding events to a shared
 * XmlContentHandler and returning the XmlDoc it builds. Since reader and handler are static and
 * reused, parse is synchronized and clears the handler before each run.
 */
package com.iflytek.xml.pack;

import com.iflytek.bli.XmlContentHandler;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 使用SAX解析器解析CS模式接口返回的xml文档，主要封装xml节点对象
 * 
 * 
 */
public class XmlParser
{

	public static XmlContentHandler _contentHandler;
	public static XMLReader _reader;

	static
	{
		try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 禁止解析外部实体，不支持这些特性的解析器照常使用
			try
			{
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (Exception e)
			{
			}
			SAXParser sp = spf.newSAXParser();
			_reader = sp.getXMLReader();
			_contentHandler = new XmlContentHandler();
			_reader.setContentHandler(_contentHandler);
		}
		catch (Exception e)
		{
		}

	}

	public synchronized static XmlDoc parse(String xml)
	{
		// If class setup failed, _reader is null and no parsing is attempted.
		if (_reader != null)
		{

			// 传递到本地封装的handler类，使用sax查找的封装为所需要的数据
			try
			{
				_contentHandler.clearHandler();
				// getBytes encodes with the platform default charset.
				ByteArrayInputStream input = new ByteArrayInputStream(xml.getBytes());
				_reader.parse(new InputSource(input));
			}
			catch (Exception e)
			{
				return null;
			}
		}

		// A parse error returns null, so a partial document is never returned as a result.
		return _contentHandler.getDoc();
	}
}
