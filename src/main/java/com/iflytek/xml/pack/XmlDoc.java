package com.iflytek.xml.pack;

/**
 * 解析后的xml文档 主要封装的是xml文档根节点（子节点挂在根节点下）
 *
 *
 */
public class XmlDoc {
    private XmlElement _root_element;

    /**
     * @param name 为节点起一个名字
     * @return 新建的根节点
     */
    public XmlElement addRoot(String name) {
        // Replaces any earlier root; the old tree is no longer reachable from this document.
        _root_element = new XmlElement(name);
        return _root_element;
    }

    /**
     * 获取根节点封装
     *
     * @return 根节点封装
     */
    public XmlElement getRoot() {
        return _root_element;
    }

    /**
     * 删除根节点
     *
     * @return 被删除的根节点
     */
    public XmlElement removeRoot() {
        // Returns null when there was no root.
        XmlElement removed_ele = _root_element;
        _root_element = null;
        return removed_ele;
    }
}
