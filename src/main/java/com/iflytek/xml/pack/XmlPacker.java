/*
 * Turns an XmlDoc tree into an XML string by recursion: pack writes the root, packSubElements
 * visits each child group in insertion order, and packElement writes each element with its
 * attributes, value and children. All helpers append to the static _xmlString, which is why pack
 * is synchronized and the helpers are called only under it. No XML declaration is produced.
 */
package com.iflytek.xml.pack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 将封装好的xml文档打包成最终的字符串
 *
 *
 */
public class XmlPacker {

    private static String _xmlString = "";// 全局静态变量，不允许并发
    private static String equal_mark = "=";
    private static String double_quotation_marks = "\"";
    private static String left_acuity_bracket = "<";
    private static String right_acuity_bracket = ">";
    private static String space = " ";
    private static String slash = "/";

    /**
     * 把最终封装好的数据封装成字符串
     *
     * @return 打包后的字符串，文档或根节点为空时返回null
     */
    public synchronized static String pack(XmlDoc doc) {
        if (doc == null || doc.getRoot() == null)
            return null;

        String returnString = "";
        // Resetting the shared buffer first keeps text from an earlier call out of this result.
        _xmlString = returnString;

        XmlElement ele = doc.getRoot();

        // The root is always written with an open and a close tag, never self-closing, and only
        // its attributes and children are written: root r with k="v" and child c valued 1 gives <r
        // k="v"><c>1</c></r>.
        _xmlString += (left_acuity_bracket + ele.getName());
        packAttributes(ele.getAttributes());
        _xmlString += right_acuity_bracket;
        packSubElements(ele.getSubElements());
        _xmlString += (left_acuity_bracket + slash + ele.getName() + right_acuity_bracket);

        returnString = _xmlString;

        return returnString;
    }

    private static void packElement(XmlElement ele) {
        _xmlString += left_acuity_bracket + ele.getName();
        packAttributes(ele.getAttributes());
        String value = ele.getValue();
        LinkedHashMap<String, List<XmlElement>> subGroupElements = ele.getSubElements();
        // An element with no value and no children collapses to <name .../>; otherwise the value
        // precedes the children, e.g. <c>1<d/></c>.
        if ((value == null || value.equals("")) && (subGroupElements == null || subGroupElements.isEmpty())) {// 该节点下没有值也没有子节点
            _xmlString += (slash + right_acuity_bracket);
        } else {
            _xmlString += right_acuity_bracket;
            packValue(value);
            packSubElements(subGroupElements);
            _xmlString += (left_acuity_bracket + slash + ele.getName() + right_acuity_bracket);
        }
    }

    /**
     * 属性封装成字符串
     *
     * @param attributes LinkedHashMap<String, XmlAttribute>
     */
    private static void packAttributes(LinkedHashMap<String, XmlAttribute> attributes) {
        if (attributes == null || attributes.isEmpty())
            return;

        Set<String> keySet = attributes.keySet();
        for (String key : keySet) {
            // Attributes with null or empty values are dropped; values are escaped.
            if (key != null && attributes.get(key).getValue() != null && !attributes.get(key).getValue().equals("")) {
                _xmlString += (space + key + equal_mark + double_quotation_marks + escape(attributes.get(key).getValue()) + double_quotation_marks);
            }
        }
    }

    /**
     * 子节点封装成字符串
     *
     * @param subGroupElements LinkedHashMap<String, List<XmlElement>>
     */
    private static void packSubElements(LinkedHashMap<String, List<XmlElement>> subGroupElements) {
        if (subGroupElements == null || subGroupElements.isEmpty())
            return;

        Set<String> sub_keySet = subGroupElements.keySet();
        List<XmlElement> subElements;
        for (String key : sub_keySet) {
            subElements = subGroupElements.get(key);

            // Empty groups, such as those left by removeSubElement, add nothing.
            if (subElements == null || subElements.isEmpty()) {
                continue;
            }
            for (XmlElement xmlElement : subElements) {
                packElement(xmlElement);
            }
        }
    }

    private static void packValue(String value) {
        if (value != null && !value.equals("")) {
            _xmlString += value;
        }
    }

    private static String escape(String s) {
        // & is replaced first so the & inside entities added by later replacements is not escaped
        // again: a<b&c becomes a&lt;b&amp;c.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
