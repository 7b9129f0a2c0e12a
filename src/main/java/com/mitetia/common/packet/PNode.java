/*
 * Represents one XML leaf element with a name, an optional string value and string attributes, and
 * writes itself as XML text. toString appends the start tag and the escaped attributes. It then
 * writes a self-closing end when no value is set, a CDATA section, or escaped text followed by the
 * end tag.
 */
package com.mitetia.common.packet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PNode implements Serializable  {
	
	private static final long serialVersionUID = 5834630954438568203L;
	/**
	 * A HashMap, so the attributes are written in no fixed order.
	 */
	private Map mapAttr = new HashMap();
	private String nodename;
	private String value;
	private boolean isCDataNode;
	
	public PNode(String nodename){
		this.nodename = nodename;
		this.isCDataNode = false;
	}
	
	
	/**
	 * Merges the other node's attributes into this map, replacing the values of keys already
	 * present; the name, value and CDATA flag are left as they are.
	 */
	public void copy(PNode newNode){

		 if (newNode.getAttributeMap() != null)
			 mapAttr.putAll(newNode.getAttributeMap());
		
	}	

	public String getNodename() {
		return nodename;
	}

	// 注意，不能返回对象，只能返回字符串型
	public String getValue() {
		return value;
	}

	// 注意，不能传入对象，只能传入字符串型
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * An empty string counts as a value, so such a node is written as <name></name> rather than
	 * self-closing.
	 */
	public boolean hasValue(){
		if (value != null)
			return true;
		return false;
	}

	public void setNodename(String nodename) {
		this.nodename = nodename;
	}

	public String getAttribute(String name){
			return (String) mapAttr.get(name);
	}

	public void putAttribute(String name, String value){
				mapAttr.put(name, value);
	}

	/**
	 * Returns the live map, so changes made through it show up in later output.
	 */
	public Map getAttributeMap(){
		return mapAttr;
	}

	public boolean hasAttribute(){
		if (mapAttr.size()>0) {
			return true;
		} else {
			return false;
		}	
	}

	public String toString(){
		return toString(new StringBuffer()).toString();
	}


	StringBuffer toString(StringBuffer sb){
		sb.append("<").append(nodename);
		if(mapAttr.size()>0){
			Iterator iter = mapAttr.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object objValue = entry.getValue();
				String value;
				// A null attribute is written as name="".
				if (objValue == null) {
					value = "";
				} else {
					value = objValue.toString();	
					
					// '&' must be replaced first, or the '&' in later entities such as &lt; would
					// be escaped again.
					if(value.indexOf('&') >=0)
						value= value.replaceAll("&", "&amp;");
					if(value.indexOf('<') >=0)
						value= value.replaceAll("<", "&lt;");
					if(value.indexOf('>') >=0)
						value=value.replaceAll(">", "&gt;");
					if(value.indexOf('\"') >=0)
						value= value.replaceAll("\"", "&quot;");						
		

				}
				sb.append(" ").append(entry.getKey()).append("=\"")
				.append(value)
				.append("\"");
			}
		}
		// With no value the node is written as <name attrs />, even when attributes are present.
		if (this.value == null) {
			sb.append(" />");
		} else {
			if(isCDataNode){
				// CDATA content is appended unescaped.
				sb.append(">").append("<![CDATA[").append(this.value).append("]]>")
				.append("</").append(nodename).append(">");
			} else {
					String xmlValue = this.value;
					// Text is escaped with & first, so a<b&c becomes a&lt;b&amp;c; double quotes
					// are left as they are in text.
					if(xmlValue.indexOf('&') >=0)
						xmlValue= xmlValue.replaceAll("&", "&amp;");
					if(xmlValue.indexOf('<') >=0)
						xmlValue= xmlValue.replaceAll("<", "&lt;");
					if(xmlValue.indexOf('>') >=0)
						xmlValue=xmlValue.replaceAll(">", "&gt;");
						
					sb.append(">").append(xmlValue)
				.append("</").append(nodename).append(">");
			}
		}
		return sb;		
	}

	/**
	 * Escapes an attribute value written by PGroup and Packet as PNode does its own; '&' first.
	 */
	static String escapeAttribute(Object value) {
		// Here a null value becomes the text null, whereas toString writes a null attribute as an
		// empty string.
		return String.valueOf(value).replaceAll("&", "&amp;").replaceAll("<", "&lt;")
				.replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
	}

	/**
	 * @return Returns the isCDataNode.
	 */
	public boolean isCDataNode() {
		return isCDataNode;
	}

	/**
	 * @param isCDataNode
	 *            The isCDataNode to set.
	 */
	public void setCDataNode(boolean isCDataNode) {
		this.isCDataNode = isCDataNode;
	}

}
