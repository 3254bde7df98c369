/*
 * Reads values from a DOM element tree by tag name: searchNode returns the matching descendants,
 * and searchValue turns each match into the trimmed, joined text of its direct children. Each call
 * overwrites the shared _nodes field.
 */
package com.iflytek.xml;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM解析
 * 
 */
public class XMLParse
{
	Element _element;// 根节点
	NodeList _nodes;// 接收节点列表的列表
	Node _node;
	ArrayList<String> _value;// 节点值

	/**
	 * 构造函数
	 * 
	 * @param element 根节点
	 */
	public XMLParse(Element element)
	{
		_element = element;
	}

	/**
	 * 返回NodeList类型，通过Node对象可进一步操作此节点
	 * 
	 * @param NodeTag 要返回的节点名称
	 * @return NodeList 所有同名节点
	 */
	public NodeList searchNode(String NodeTag)
	{
		_nodes = _element.getElementsByTagName(NodeTag);

		return _nodes;
	}

	/**
	 * 返回要查找的所有同名节点的值
	 * 
	 * @param NodeTag 要查找的节点名称
	 * @return 各节点的值，无子节点时为null
	 */
	public ArrayList<String> searchValue(String NodeTag)
	{
		_value = new ArrayList<String>();
		_nodes = _element.getElementsByTagName(NodeTag);

		if (_nodes != null && _nodes.getLength() != 0)
		{
			for (int i = 0; i < _nodes.getLength(); i++)
			{
				Node node = _nodes.item(i);

				if (node.hasChildNodes())
				{
					NodeList textNodes = node.getChildNodes();

					String value = "";
					// Only direct children count, and element children have a null node value and
					// are skipped, so <a> x <b>y</b> z</a> yields "xz".
					for (int n = 0; n < textNodes.getLength(); n++)
					{
						if (textNodes.item(n).getNodeValue() != null)
						{
							value = value.concat(textNodes.item(n).getNodeValue().trim());
						}

					}
					_value.add(value);
				}
				else
				{
					_value.add(null);
				}
			}
		}
		else
		{
			// No match still yields a one-element list holding null, so callers see size 1, not an
			// empty list.
			_value.add(null);
		}

		return _value;
	}
}
