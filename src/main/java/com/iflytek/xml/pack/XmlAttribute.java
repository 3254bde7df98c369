/*
 * Holds one attribute as a name and a value; the name is fixed at construction while the value can
 * be replaced through setValue.
 */
package com.iflytek.xml.pack;

/**
 * xml属性封装
 *
 *
 */
public final class XmlAttribute {
    private String _name;
    private String _value;

    public final String getName() {
        return _name;
    }

    public final String getValue() {
        return _value;
    }

    public final void setValue(String value) {
        this._value = value;
    }

    public XmlAttribute(String name, String value) {
        this._name = name;
        this._value = value;
    }
}
