/*
 * Builds an in-memory XML element tree: each element keeps attributes keyed by name and children
 * grouped by tag name, both in insertion order, and XmlPacker walks these maps to produce text.
 * The getters return the live maps and lists, so changes made through them affect packing.
 */
package com.iflytek.xml.pack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 节点元素
 *
 *
 */
public class XmlElement {
    private String _name;
    private String _value;

    /**
     * Keyed by name, so adding an attribute with an existing name replaces it but keeps its
     * original position.
     */
    private LinkedHashMap<String, XmlAttribute> _attributes = new LinkedHashMap<String, XmlAttribute>();
    /**
     * Children are grouped by name: adding a, b, a stores {a:[a1,a2], b:[b1]}, so packing emits
     * a1, a2, b1 and the interleaving is not kept.
     */
    private LinkedHashMap<String, List<XmlElement>> _subElements = new LinkedHashMap<String, List<XmlElement>>();

    /**
     * @param name 给节点起一个名字
     */
    public XmlElement(String name) {
        this._name = name;
    }

    /**
     * 获取节点名称
     *
     * @return 节点名称
     */
    public String getName() {
        return _name;
    }

    /**
     * 给节点赋值
     *
     * @param value 节点值
     */
    public void setValue(String value) {
        this._value = value;
    }

    /**
     * 获取节点值
     *
     * @return 节点值
     */
    public String getValue() {
        return _value;
    }

    /**
     * 为节点添加属性
     *
     * @return 新建的属性
     */
    public XmlAttribute addAttribute(String name, String value) {
        XmlAttribute attribute = new XmlAttribute(name, value);
        _attributes.put(name, attribute);

        return attribute;
    }

    /**
     * 根据属性名称获取节点属性
     *
     * @param name 属性名称
     */
    public XmlAttribute getAttribute(String name) {
        return _attributes.get(name);
    }

    /**
     * 获取该节点下所有属性，按添加顺序排列
     */
    public LinkedHashMap<String, XmlAttribute> getAttributes() {
        return _attributes;
    }

    /**
     * 删除当前节点下的某个属性
     *
     * @param name 属性名称
     * @return 如果相等属性存在，删除成功返回删除的属性，不存在返回null
     */
    public XmlAttribute removeAttribute(String name) {
        return _attributes.remove(name);
    }

    /**
     * 为某节点添加子节点
     *
     * @return 新建的子节点，同名子节点放在同一个list中
     */
    public XmlElement addSubElement(String name) {
        XmlElement ele = new XmlElement(name);
        List<XmlElement> ele_list = _subElements.get(name);
        if (ele_list == null) {
            // A copy-on-write list lets callers add or remove siblings while the list is being
            // iterated, since iterators work on a snapshot.
            ele_list = new CopyOnWriteArrayList<XmlElement>();
            ele_list.add(ele);
        } else {
            ele_list.add(ele);
        }
        // Re-putting an existing key leaves its position in the LinkedHashMap unchanged.
        _subElements.put(name, ele_list);
        return ele;
    }

    /**
     * 获取某一节点的子节点
     *
     * @return 获取某节点名称下的的所有同名子节点，无返回null
     */
    public List<XmlElement> getSubElement(String name) {
        return _subElements.get(name);
    }

    /**
     * 获取某节点下的所有子节点，按添加顺序排列
     *
     * @return 子节点的map显示
     */
    public LinkedHashMap<String, List<XmlElement>> getSubElements() {
        return _subElements;
    }

    /**
     * 根据节点名字删除其子节点 删除子节点map中所有该节点名字的节点
     *
     * @param name 子节点名称
     * @return 删除的子节点数组
     */
    public List<XmlElement> removeSubElement(String name) {
        return _subElements.remove(name);
    }

    /**
     * 根据XmlElement删除：必须是该节点下的同一个子节点对象
     *
     * @param ele 要删除的节点封装
     * @return 是否删除成功
     */
    public boolean removeSubElement(XmlElement ele) {
        boolean isDeleted = false;
        if (ele == null) {
            return isDeleted;
        }
        List<XmlElement> ele_list = _subElements.get(ele.getName());

        if (ele_list == null || ele_list.isEmpty()) {
            return isDeleted;
        }
        // List.remove uses equals, which XmlElement does not override, so only the same object is
        // removed; an emptied list stays in the map and the packer skips it.
        isDeleted = ele_list.remove(ele);

        return isDeleted;
    }
}
