/*
 * Builds an XmlDoc tree from a SAX parse of a response whose root is result, copying a fixed set
 * of known elements with their attributes and text and skipping all other tags. startElement
 * matches each tag's local or qualified name case-insensitively, creates the node under its parent
 * and records which constant is open. characters appends text to a shared buffer and rewrites the
 * value of the recorded node, and endElement clears the record. SMS child tags attach to the most
 * recently opened sms or smscategory node, so those parents must start first. After parsing,
 * getDoc returns the tree, and clearHandler nulls the document and several element references.
 */
package com.iflytek.bli;

import com.iflytek.xml.pack.XmlDoc;
import com.iflytek.xml.pack.XmlElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Only the three overridden callbacks do anything; every other SAX event falls to DefaultHandler's
 * no-op methods. Because the fields hold parse state, one instance serves one parse at a time.
 */
public class XmlContentHandler extends DefaultHandler {
	/**
	 * Created anew at each result start tag; it is null before that and after clearHandler, which
	 * is what getDoc returns in those cases.
	 */
	private XmlDoc _doc;
	
	/**
	 * Parent of every first-level node; any recognized tag other than result dereferences it
	 * directly or through an SMS parent, so result must open before them.
	 */
	private XmlElement _result_element_root_level;
	/**
	 * Each start tag of a given name calls addSubElement again and reassigns its field to the
	 * returned node, so each field refers to the newest element of that name.
	 */
	private XmlElement _sid_element_1st_level;
	private XmlElement _baseurl_element_1st_level;
	private XmlElement _userinfo_element_1st_level;
	private XmlElement _adstitle_element_1st_level;//广告头
	private XmlElement _adscontent_element_1st_level;//广告内容
	private XmlElement _needupdate_element_1st_level;//升级
	private XmlElement _updateinfo_element_1st_level;
	private XmlElement _downloadurl_element_1st_level;
	private XmlElement _updateversion_element_1st_level;
	private XmlElement _status_element_1st_level;
	private XmlElement _descinfo_element_1st_level;//通用描述信息
	private XmlElement _count_element_1st_level;
	private XmlElement _dicturl_element_1st_level;
	private XmlElement _sysmsg_element_1st_level;
	
	private XmlElement _uid_element_1st_level;
	
	private XmlElement _feeurl_element_1st_level;
	private XmlElement _feetype_element_1st_level;
	private XmlElement _feedesc_element_1st_level;
	
	//SMS
	private XmlElement _sms_element_lst_level;
	/**
	 * Parent for the categoryid, haschild, categorytype, name and desc nodes, which attach to
	 * whichever smscategory opened last, even when they appear outside it.
	 */
	private XmlElement _smscategory_element_lst_level;
	/**
	 * Second-level nodes; characters writes their values the same way it does for first-level
	 * ones.
	 */
	private XmlElement _categoryid_element_2st_level;
	private XmlElement _haschild_element_2st_level;
	private XmlElement _categorytype_element_2st_level;
	private XmlElement _name_element_2st_level;
	private XmlElement _desc_element_2st_level;	
	private XmlElement _title_element_2st_level;
	private XmlElement _content_element_2st_level;
	
	/**
	 * Holds the TagName constant rather than the incoming tag, so a tag written "SID" still
	 * matches the equals tests in characters; "" means nothing is captured, and it is null after
	 * clearHandler.
	 */
	private String _currentElementName;
	
	/**
	 * Text gathered for the current element across all characters calls since its start tag.
	 */
	private StringBuilder _currentText = new StringBuilder();
	
	/**
	 * Both localName and the qualified name are tested because a parser without namespace
	 * processing may pass an empty localName, leaving the tag only in the qualified name. Branches
	 * are tried in order and the first match wins; each recognized branch creates the node,
	 * presets its value, copies the attributes and records the constant.
	 */
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
        // Clearing at every start tag, unrecognized ones included, keeps only a parent's text
        // before its first child: for <userinfo>ab<x/>cd</userinfo>, userinfo gets "ab", because
        // <x> clears the buffer and blanks the name before "cd" arrives.
        _currentText.setLength(0);
        if (localName.equalsIgnoreCase(TagName.result) || name.equalsIgnoreCase(TagName.result)) {
        	_currentElementName = TagName.result;
        	
        	// A second result tag replaces _doc, so getDoc then returns only the new tree. This
        	// branch sets no value and characters has no result case, so text directly under the
        	// root is not stored.
        	_doc = new XmlDoc();
        	_result_element_root_level = _doc.addRoot(TagName.result);
        	
        	putAttribute(attributes,_result_element_root_level);
        }else if (localName.equalsIgnoreCase(TagName.sid) || name.equalsIgnoreCase(TagName.sid)){
        	_currentElementName = TagName.sid;
        	
        	_sid_element_1st_level = _result_element_root_level.addSubElement(TagName.sid);
        	// Preset so an element with no text, such as <sid/>, keeps this value, since
        	// characters may never be called for it.
        	_sid_element_1st_level.setValue("");
        	
        	putAttribute(attributes,_sid_element_1st_level);
        }else if (localName.equalsIgnoreCase(TagName.baseurl) || name.equalsIgnoreCase(TagName.baseurl)){
        	_currentElementName = TagName.baseurl;
        	
        	_baseurl_element_1st_level = _result_element_root_level.addSubElement(TagName.baseurl);
        	_baseurl_element_1st_level.setValue("");
        	
        	putAttribute(attributes,_baseurl_element_1st_level);
        }else if (localName.equalsIgnoreCase(TagName.userinfo) || name.equalsIgnoreCase(TagName.userinfo)){
        	_currentElementName = TagName.userinfo;
        	
        	_userinfo_element_1st_level = _result_element_root_level.addSubElement(TagName.userinfo);
        	_userinfo_element_1st_level.setValue("");
        	
        	putAttribute(attributes,_userinfo_element_1st_level);
        }else if (localName.equalsIgnoreCase(TagName.adstitle) || name.equalsIgnoreCase(TagName.adstitle)){
        	_currentElementName = TagName.adstitle;
        	
        	_adstitle_element_1st_level = _result_element_root_level.addSubElement(TagName.adstitle);
        	_adstitle_element_1st_level.setValue("");
        	
        	putAttribute(attributes,_adstitle_element_1st_level);
        }else if (localName.equalsIgnoreCase(TagName.adscontent) || name.equalsIgnoreCase(TagName.adscontent)){
        	_currentElementName = TagName.adscontent;
        	
        	_adscontent_element_1st_level = _result_element_root_level.addSubElement(TagName.adscontent);
        	_adscontent_element_1st_level.setValue("");
        	
        	putAttribute(attributes,_adscontent_element_1st_level);
        } else if (localName.equalsIgnoreCase(TagName.needupdate) || name.equalsIgnoreCase(TagName.needupdate)) {
        	_currentElementName = TagName.needupdate;
        	
        	_needupdate_element_1st_level = _result_element_root_level.addSubElement(TagName.needupdate);
        	_needupdate_element_1st_level.setValue("");
        	
        	putAttribute(attributes,_needupdate_element_1st_level);
        }else if (localName.equalsIgnoreCase(TagName.updateinfo) || name.equalsIgnoreCase(TagName.updateinfo)){
        	_currentElementName = TagName.updateinfo;
        	
        	_updateinfo_element_1st_level = _result_element_root_level.addSubElement(TagName.updateinfo);
        	_updateinfo_element_1st_level.setValue("");
        	
        	putAttribute(attributes,_updateinfo_element_1st_level);
        }else if (localName.equalsIgnoreCase(TagName.downloadurl) || name.equalsIgnoreCase(TagName.downloadurl)){
        	_currentElementName = TagName.downloadurl;
        	
        	_downloadurl_element_1st_level = _result_element_root_level.addSubElement(TagName.downloadurl);
        	_downloadurl_element_1st_level.setValue("");
        	
        	putAttribute(attributes,_downloadurl_element_1st_level);
        }else if (localName.equalsIgnoreCase(TagName.updateversion) || name.equalsIgnoreCase(TagName.updateversion)){
        	_currentElementName = TagName.updateversion;
        	
        	_updateversion_element_1st_level = _result_element_root_level.addSubElement(TagName.updateversion);
        	_updateversion_element_1st_level.setValue("");
        	
        	putAttribute(attributes,_updateversion_element_1st_level);
        }else if (localName.equalsIgnoreCase(TagName.status) || name.equalsIgnoreCase(TagName.status)){
        	_currentElementName = TagName.status;
        	
        	_status_element_1st_level = _result_element_root_level.addSubElement(TagName.status);
        	_status_element_1st_level.setValue("");
        	
        	putAttribute(attributes,_status_element_1st_level);
        }else if (localName.equalsIgnoreCase(TagName.descinfo) || name.equalsIgnoreCase(TagName.descinfo)){
        	_currentElementName = TagName.descinfo;
        	
        	_descinfo_element_1st_level = _result_element_root_level.addSubElement(TagName.descinfo);
        	_descinfo_element_1st_level.setValue("");
        	
        	putAttribute(attributes,_descinfo_element_1st_level);
        }else if (localName.equalsIgnoreCase(TagName.count) || name.equalsIgnoreCase(TagName.count)){
        	_currentElementName = TagName.count;
        	
        	_count_element_1st_level = _result_element_root_level.addSubElement(TagName.count);
        	_count_element_1st_level.setValue("");
        	
        	putAttribute(attributes,_count_element_1st_level);
        }else if (localName.equalsIgnoreCase(TagName.dictURL) || name.equalsIgnoreCase(TagName.dictURL)){
        	_currentElementName = TagName.dictURL;
        	
        	_dicturl_element_1st_level = _result_element_root_level.addSubElement(TagName.dictURL);
        	_dicturl_element_1st_level.setValue("");
        	
        	putAttribute(attributes,_dicturl_element_1st_level);
        }else if (localName.equalsIgnoreCase(TagName.sysmsg) || name.equalsIgnoreCase(TagName.sysmsg)){
        	_currentElementName = TagName.sysmsg;
        	
        	_sysmsg_element_1st_level = _result_element_root_level.addSubElement(TagName.sysmsg);
        	_sysmsg_element_1st_level.setValue("");
        	
        	putAttribute(attributes,_sysmsg_element_1st_level);
        }else if (localName.equalsIgnoreCase(TagName.Uid) || name.equalsIgnoreCase(TagName.Uid)){
        	_currentElementName = TagName.Uid;
        	
        	_uid_element_1st_level = _result_element_root_level.addSubElement(TagName.Uid);
        	_uid_element_1st_level.setValue("");
        	
        	putAttribute(attributes,_uid_element_1st_level);
        } else if (localName.equalsIgnoreCase(TagName.feeUrl) || name.equalsIgnoreCase(TagName.feeUrl)){
        	_currentElementName = TagName.feeUrl;
        	
        	_feeurl_element_1st_level = _result_element_root_level.addSubElement(TagName.feeUrl);
        	_feeurl_element_1st_level.setValue("");
        	
        	putAttribute(attributes,_feeurl_element_1st_level);
        } else if (localName.equalsIgnoreCase(TagName.feeType) || name.equalsIgnoreCase(TagName.feeType)){
        	_currentElementName = TagName.feeType;
        	
        	_feetype_element_1st_level = _result_element_root_level.addSubElement(TagName.feeType);
        	_feetype_element_1st_level.setValue("");
        	
        	putAttribute(attributes,_feetype_element_1st_level);
        } else if (localName.equalsIgnoreCase(TagName.feeDesc) || name.equalsIgnoreCase(TagName.feeDesc)){
        	_currentElementName = TagName.feeDesc;
        	
        	_feedesc_element_1st_level = _result_element_root_level.addSubElement(TagName.feeDesc);
        	_feedesc_element_1st_level.setValue("");
        	
        	putAttribute(attributes,_feedesc_element_1st_level);
        }
        
        //SMS
        else if (localName.equalsIgnoreCase(TagName.smscategory) || name.equalsIgnoreCase(TagName.smscategory)){
        	_currentElementName = TagName.smscategory;
        	
        	_smscategory_element_lst_level = _result_element_root_level.addSubElement(TagName.smscategory);
        	_smscategory_element_lst_level.setValue("");
        	
        	putAttribute(attributes,_smscategory_element_lst_level);
        } else if (localName.equalsIgnoreCase(TagName.categoryid) || name.equalsIgnoreCase(TagName.categoryid)){
        	_currentElementName = TagName.categoryid;
        	
        	// The parent is the latest smscategory; if none has opened on this handler yet, the
        	// field is null and this call throws a NullPointerException.
        	_categoryid_element_2st_level = _smscategory_element_lst_level.addSubElement(TagName.categoryid);
        	_categoryid_element_2st_level.setValue("");
        	
        	putAttribute(attributes,_categoryid_element_2st_level);
        } else if (localName.equalsIgnoreCase(TagName.haschild) || name.equalsIgnoreCase(TagName.haschild)){
        	_currentElementName = TagName.haschild;
        	
        	_haschild_element_2st_level = _smscategory_element_lst_level.addSubElement(TagName.haschild);
        	_haschild_element_2st_level.setValue("");
        	
        	putAttribute(attributes,_haschild_element_2st_level);
        } else if (localName.equalsIgnoreCase(TagName.categorytype) || name.equalsIgnoreCase(TagName.categorytype)){
        	_currentElementName = TagName.categorytype;
        	
        	_categorytype_element_2st_level = _smscategory_element_lst_level.addSubElement(TagName.categorytype);
        	_categorytype_element_2st_level.setValue("");
        	
        	putAttribute(attributes,_categorytype_element_2st_level);
        } else if (localName.equalsIgnoreCase(TagName.name) || name.equalsIgnoreCase(TagName.name)){
        	// TagName.name in the test above is the constant "name", separate from the name
        	// parameter, which holds the qualified tag name.
        	_currentElementName = TagName.name;
        	
        	_name_element_2st_level = _smscategory_element_lst_level.addSubElement(TagName.name);
        	_name_element_2st_level.setValue("");
        	
        	putAttribute(attributes,_name_element_2st_level);
        } else if (localName.equalsIgnoreCase(TagName.desc) || name.equalsIgnoreCase(TagName.desc)){
        	_currentElementName = TagName.desc;
        	
        	_desc_element_2st_level = _smscategory_element_lst_level.addSubElement(TagName.desc);
        	_desc_element_2st_level.setValue("");
        	
        	putAttribute(attributes,_desc_element_2st_level);
        } else if (localName.equalsIgnoreCase(TagName.sms) || name.equalsIgnoreCase(TagName.sms)){
        	_currentElementName = TagName.sms;
        	
        	// sms is tested after the category children but is itself first-level. characters has
        	// no case for sms or smscategory, so those parent nodes keep "" and only their
        	// children carry text.
        	_sms_element_lst_level = _result_element_root_level.addSubElement(TagName.sms);
        	_sms_element_lst_level.setValue("");
        	
        	putAttribute(attributes,_sms_element_lst_level);
        } else if (localName.equalsIgnoreCase(TagName.title) || name.equalsIgnoreCase(TagName.title)){
        	_currentElementName = TagName.title;   
        	
        	// Like the category children, this needs an sms node to have opened first; otherwise
        	// the parent field is null.
        	_title_element_2st_level = _sms_element_lst_level.addSubElement(TagName.title);
        	_title_element_2st_level.setValue("");
        	
        	putAttribute(attributes,_title_element_2st_level);
        } else if (localName.equalsIgnoreCase(TagName.content) || name.equalsIgnoreCase(TagName.content)){
        	_currentElementName = TagName.content;
        	
        	_content_element_2st_level = _sms_element_lst_level.addSubElement(TagName.content);
        	_content_element_2st_level.setValue("");
        	
        	putAttribute(attributes,_content_element_2st_level);
        }
        
        else {
        	// Unrecognized tags blank the name, so their text, and any later text of the enclosing
        	// known element, is written nowhere.
        	_currentElementName = "";
        }
	}
	
	/**
	 * Copies every attribute under its local name; when namespace processing is off, SAX may
	 * report an empty local name, and the attribute would then be stored under "".
	 */
	private void putAttribute(Attributes attributes,XmlElement element_root){
		if (attributes != null && attributes.getLength() > 0) {
	        for (int i = 0; i < attributes.getLength(); i++) {
	        	element_root.addAttribute(attributes.getLocalName(i), attributes.getValue(i));
	        }
	    }
	}

	/**
	 * Any end tag stops capture, even that of an unrelated child. Whitespace between elements
	 * still goes into the buffer but reaches no node, and the buffer is cleared only at the next
	 * start tag.
	 */
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
        _currentElementName = "";
	}

	/**
	 * SAX may split one element's text across several calls, so the buffer accumulates and each
	 * call overwrites the value with everything gathered so far: "abc" delivered as "ab" then "c"
	 * sets "ab" and then "abc".
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		_currentText.append(ch, start, length);
		// A null or "" name, or the constant for result, sms or smscategory, matches none of the
		// tests below, so text arriving then is dropped.
		String content = _currentText.toString();
		
		// Each branch writes the text gathered so far into the element opened by the matching start tag. That
		// element was created in startElement, so it exists whenever the name matches.
		if (TagName.sid.equals(_currentElementName)) {
			_sid_element_1st_level.setValue(content);
			
        }else if (TagName.baseurl.equals(_currentElementName)) {
        	_baseurl_element_1st_level.setValue(content);
			
        }else if (TagName.userinfo.equals(_currentElementName)) {
        	_userinfo_element_1st_level.setValue(content);
			
        }else if (TagName.adstitle.equals(_currentElementName)) {
        	_adstitle_element_1st_level.setValue(content);
			
        }else if (TagName.adscontent.equals(_currentElementName)) {
        	_adscontent_element_1st_level.setValue(content);
			
        }else if (TagName.needupdate.equals(_currentElementName)) {
        	_needupdate_element_1st_level.setValue(content);
			
        }else if (TagName.updateinfo.equals(_currentElementName)) {
        	_updateinfo_element_1st_level.setValue(content);
			
        }else if (TagName.downloadurl.equals(_currentElementName)) {
        	_downloadurl_element_1st_level.setValue(content);
			
        }else if (TagName.updateversion.equals(_currentElementName)) {
        	_updateversion_element_1st_level.setValue(content);
			
        }else if (TagName.status.equals(_currentElementName)) {
        	_status_element_1st_level.setValue(content);
			
        }else if (TagName.descinfo.equals(_currentElementName)) {
        	_descinfo_element_1st_level.setValue(content);
			
        }else if (TagName.count.equals(_currentElementName)) {
        	_count_element_1st_level.setValue(content);
			
        }else if (TagName.dictURL.equals(_currentElementName)) {
        	_dicturl_element_1st_level.setValue(content);
			
        }else if (TagName.sysmsg.equals(_currentElementName)) {
        	_sysmsg_element_1st_level.setValue(content);
			
        }else if (TagName.Uid.equals(_currentElementName)) {
        	_uid_element_1st_level.setValue(content);
			
        }else if (TagName.categoryid.equals(_currentElementName)) {
        	_categoryid_element_2st_level.setValue(content);
			
        }else if (TagName.haschild.equals(_currentElementName)) {
        	_haschild_element_2st_level.setValue(content);
			
        }else if (TagName.categorytype.equals(_currentElementName)) {
        	_categorytype_element_2st_level.setValue(content);
			
        }else if (TagName.name.equals(_currentElementName)) {
        	_name_element_2st_level.setValue(content);
			
        }else if (TagName.desc.equals(_currentElementName)) {
        	_desc_element_2st_level.setValue(content);
			
        }else if (TagName.title.equals(_currentElementName)) {
        	_title_element_2st_level.setValue(content);
			
        }else if (TagName.content.equals(_currentElementName)) {
        	_content_element_2st_level.setValue(content);
			
        }else if (TagName.feeUrl.equals(_currentElementName)) {
        	_feeurl_element_1st_level.setValue(content);
			
        }else if (TagName.feeType.equals(_currentElementName)) {
        	_feetype_element_1st_level.setValue(content);
			
        }else if (TagName.feeDesc.equals(_currentElementName)) {
        	_feedesc_element_1st_level.setValue(content);
			
        }
		
		 // The name stays set until the end tag, so every chunk of the element's text is kept.
	}
	
	/**
	 * Returns the tree from the latest result tag, still being filled if called mid-parse, or null
	 * if no result tag has been seen or after clearHandler.
	 */
	public XmlDoc getDoc(){
		return _doc;
	}
	
	/**
	 * Nulls the document, the root, the first-level fields from sid through descinfo and the
	 * current name. The other element fields keep their references, and the buffer is left as is
	 * because startElement clears it at the next tag.
	 */
	public void clearHandler()
	{ 
		_doc = null;
		
		_result_element_root_level = null;
		_sid_element_1st_level = null;
		_baseurl_element_1st_level = null;
		_userinfo_element_1st_level = null;
		_adstitle_element_1st_level = null;
		_adscontent_element_1st_level = null;
		_needupdate_element_1st_level = null;
		_updateinfo_element_1st_level = null;
		_downloadurl_element_1st_level = null;
		_updateversion_element_1st_level = null;
		_status_element_1st_level = null;
		_descinfo_element_1st_level = null;
		
		// Null rather than ""; this is harmless because each equals test in characters is false
		// for null and startElement overwrites the name at the next tag.
		_currentElementName = null;
	}

}
