/*
 * Builds and reads a tree of named nodes and groups that is written out as nested XML-like tags,
 * and maps Java objects into that tree and back. Each group keeps its children in an
 * insertion-ordered map keyed by name. Adding a second group under a name turns that entry into a
 * PGroups holding every repetition, so code reading the map must expect a PGroup, a PGroups or a
 * plain PNode. Objects enter through addObject, addNodesWithObject and the related item methods,
 * which walk beans, maps, collections and arrays recursively and tag groups with "voclass",
 * "itemclass" and "name" attributes. getAsObject reads those tags to rebuild typed objects, and
 * toString walks the same map to write the tags.
 */
package com.mitetia.common.packet;

import com.mitetia.common.util.BeanUtils;
import com.mitetia.common.util.DateTimeUtils;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.log4j.Logger;

/**
 * A group is itself a PNode, so it can also carry a text value and attributes. When it has a
 * value, toString prints it in the plain-node form and leaves its children out.
 */
public class PGroup extends PNode implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 7853657815951886612L;
	/**
	 * 日志记录器.
	 */
	private static Logger logger = Logger.getLogger(PGroup.class);
	
	private static final String NODE_PROP = "prop";
	private static final String ATTRIBUTE_VALUE = "value";
	private static final String ATTRIBUTE_NAME = "name";
	
	public static final String NODE_REQUEST = "request";
	
	/**
	 * Container group for a collection, map or array. Its optional "name" attribute holds the
	 * field or key the container stands for.
	 */
	public static final String NODE_ITEMS = "items";
	private static final String NODE_ITEM = "item";
	/**
	 * Holds the element class name. It is put on the container when every non-null element has the
	 * same class, and otherwise on each item.
	 */
	private static final String ATTRIBUTE_ITEMCLASS = "itemclass";
	private static final String ATTRIBUTE_VOCLASS = "voclass"; // 带有该属性的 item 为value object
	
	/**
	 * 组名.
	 */
	private String groupname = null;
	/**
	 * NodeName 到 Node 的Map，保留首次添加的顺序.
	 */
	private Map mapNode = new LinkedMap();
	
	/**
	 * Owning packet. addGroup(String) asks it for each new group, and it is passed on to every
	 * PGroups this group creates.
	 */
	private Packet packet = null;
	
    /**
     * Package-private, so outside code gets groups through the Packet. groupname is kept here and
     * also passed to PNode as the node name.
     */
    PGroup(Packet packet, String groupname) {
    	super(groupname);
    	this.packet = packet;
    	this.groupname = groupname;
    }
    /**
	 * copy 目标组的值、属性、节点及子组到本组<br>
	 * 
	 * @param newGroup 目标组
	 */
	public void copy(final PGroup newGroup) {
		// Copies what PNode holds first. The loop below then merges the children, adding to any
		// repetitions that already exist under the same names rather than replacing them.
		super.copy(newGroup);
		if (newGroup.hasValue()) {
			this.setValue(newGroup.getValue());
		}
		
		if (newGroup.mapNode.size() > 0) {
			Iterator iter = newGroup.mapNode.values().iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				
				// The PGroup test must come before the PNode test, because a PGroup is also a
				// PNode and would otherwise be copied as a plain node, losing its children.
				if (obj instanceof PGroup) {
					PGroup group = this.addGroup(((PGroup) obj).getGroupname());
					group.copy((PGroup) obj);
				} else if (obj instanceof PGroups) {
					// Each repetition is re-added under the container's name, so with two source
					// repetitions this group ends up with a PGroups of at least two groups, each
					// deep-copied.
					List lst = ((PGroups) obj).getAllGroups();
					for (int i = 0; i < lst.size(); i++) {
						PGroup group = this.addGroup(((PGroups) obj).getGroupname());
						group.copy((PGroup) lst.get(i));
					}
				} else if (obj instanceof PNode) {
					// addNode returns an existing entry under the same name, so a node already
					// present is overwritten rather than duplicated.
					PNode node = this.addNode(((PNode) obj).getNodename());
					node.copy((PNode) obj);
					if (((PNode) obj).hasValue()) {
						node.setValue(((PNode) obj).getValue());
					}
				}
			}
		}
	}
	
	protected Packet getPacket() {
		return packet;
	}
	
	/**
	 * Only child entries count here. A group that holds just attributes or a value reports false.
	 */
	public boolean hasSubNode() {
		if (mapNode.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
    public String getGroupname() {
		return groupname;
	}
    void setGroupname(String groupname) {
		this.groupname = groupname;
	}
    
    public Object get(String namepath) {
    	int pos = namepath.indexOf('/');
    	String name;
    	// A slash at position 0 is not treated as a separator, so "/x" is looked up as the whole
    	// name "/x".
    	if (pos > 0) {
    		name = namepath.substring(0, pos);
    	} else {
    		name = namepath;
    	}

    	// An attribute segment ends the lookup, so any text after "@name/" is ignored.
    	if (name.charAt(0) == '@') {
    		return this.getAttribute(name.substring(1));
    	}
    	Object obj = mapNode.get(name);
    	if (obj == null) {
    		return obj;
    	} else if (obj instanceof PGroups) {
    		// A repeated group fans the rest of the path out over every repetition and returns a
    		// List. Repetitions where the rest resolves to null are left out, and a path that ends
    		// at the name returns the groups themselves.
    		name = namepath.substring(pos + 1);
    		List lstGroups = new ArrayList();
    		Iterator iter = ((PGroups)obj).getAllGroups().iterator();
    		while (iter.hasNext()) {
    			PGroup group = (PGroup) iter.next();
    			if (pos < 0) {
    				lstGroups.add(group);
    			} else {
    				obj = group.get(name);
    				if (obj != null) {
    					lstGroups.add(obj);
    				}
    			}
    		}
    		return lstGroups;
    	} else {
	    	if (pos < 0) {
	    		return obj;
	    	} else {
	    		// A path that continues past this entry requires the entry to be a PGroup, because
	    		// it is cast before recursing.
	    		return ((PGroup) obj).get(namepath.substring(pos + 1));
	    	}
    	}
    } 
    
    /**
     * Walks the same path syntax as get but creates what is missing. For example, on an empty
     * group, set("x/y", "v") adds group x, then group y under it with value "v".
     */
    public void set(String namepath, String value) {
    	int pos = namepath.indexOf('/');
    	String name;
    	if (pos > 0) {
    		name = namepath.substring(0, pos);
    	} else {
    		name = namepath;
    		// An empty path sets this group's own value, which is also where the recursion ends
    		// for a path with a trailing slash.
    		if (name.length() == 0) {
    			this.setValue(value);
    			return;
    		}
    	}

    	// "@name" writes an attribute on this group, whatever follows the attribute name in the
    	// path.
    	if (name.charAt(0) == '@') {
    		this.putAttribute(name.substring(1), value);
    	} else {
    		Object obj = mapNode.get(name);
    		if (obj == null) {
		    	// Missing segments are always created as groups through addGroup, never as plain
		    	// nodes, including the last segment.
		    	if (pos < 0) {
		    		this.addGroup(name).setValue(value);
		    	} else {
		    		this.addGroup(name).set(namepath.substring(pos + 1), value);
		    	}
    		} else {
    			// With a repeated group, the value or the rest of the path is applied to every
    			// repetition, not only the first.
    			if (obj instanceof PGroups) {
    	    		name = namepath.substring(pos + 1);
    	    		Iterator iter = ((PGroups) obj).getAllGroups().iterator();
    	    		while (iter.hasNext()) {
    	    			PGroup group = (PGroup) iter.next();
    	    			if (pos < 0) {
    	    				group.setValue(value);
    	    			} else {
    	    				group.set(name, value);
    	    			}
    	    		}
    	    	} else {
    				if (pos < 0) {
    					((PNode) obj).setValue(value);
    				} else {
    					((PGroup) obj).set(namepath.substring(pos + 1), value);
    				}
    			}
    		}
    	}
    }
    
	/**
	 * Groups are PNodes too, so this also returns a single child group. A repeated name yields
	 * null because its entry is a PGroups.
	 */
	public PNode getNode(String nodename) {
		Object node = mapNode.get(nodename);
		return node instanceof PNode ? (PNode) node : null;
	}
	
    public String getNodeValue(String nodename) {
		PNode node = this.getNode(nodename);
		if (node != null) {
			return node.getValue();
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the existing entry when the name is taken, so repeated calls never create
	 * duplicates. The cast requires that entry to be a PNode or PGroup and not a repeated group.
	 */
	public PNode addNode(String nodename) {
		PNode node = null;

		if (mapNode.containsKey(nodename)) {
			node = (PNode) mapNode.get(nodename);
		} else {
			node = new PNode(nodename);
			mapNode.put(nodename, node);
		}

		return node;
	}
	
	//
	// 增加子节点('nodename', 'nodevalue') 
	//
	public PNode addNode(String nodename, String nodevalue) {
		PNode node = this.addNode(nodename);
		node.setValue(nodevalue);
		return node;
	}

	public PNode addNode(String nodename, double nodevalue) {
		PNode node = this.addNode(nodename);
		node.setValue(Double.toString(nodevalue));
		return node;
	}
	
	public PNode addNode(String nodename, int nodevalue) {
		PNode node = this.addNode(nodename);
		node.setValue(Integer.toString(nodevalue));
		return node;
	}
	
	/**
	 * A null value leaves the node without a value, even when the node already existed. A Date is
	 * formatted through DateTimeUtils.formatDate, and anything else through toString.
	 */
	public PNode addNode(String nodename, Object nodevalue) {
		PNode node = this.addNode(nodename);
		if (nodevalue != null) {
			if (nodevalue instanceof Date) {
				node.setValue(DateTimeUtils.formatDate((Date)nodevalue));
			} else {
				node.setValue(nodevalue.toString());
			}
		}
		return node;
	}

	/**
	 * Has the same lookup-or-create rule as addNode, then marks the node as CDATA, which also
	 * affects a node that already existed.
	 */
	public PNode addCDataNode(String nodename) {
		PNode node = null;

		if (mapNode.containsKey(nodename)) {
			node = (PNode) mapNode.get(nodename);
		} else {
			node = new PNode(nodename);
			mapNode.put(nodename, node);
		}
		
		node.setCDataNode(true);

		return node;
	}
	
	//
	// 增加子节点('nodename', 'nodevalue') 
	//
	public PNode addCDataNode(String nodename, String nodevalue) {
		// Goes through addNode rather than addCDataNode, then sets the CDATA flag itself, so the
		// result matches addCDataNode(String) followed by setValue.
		PNode node = this.addNode(nodename);
		node.setValue(nodevalue);
		node.setCDataNode(true);
		return node;
	}

	/**
	 * 增加请求子组.
	 * 
	 * @param groupName 组名
	 * @return 组
	 */
	public PGroup addGroup(String groupName) {
		// The first group under a name is stored directly. The second replaces the entry with a
		// PGroups built from the existing group and the packet, and every later call appends
		// through that PGroups. For example, calling addGroup("item") three times leaves one
		// PGroups entry with three groups.
		if (mapNode.containsKey(groupName)) {
			Object obj = mapNode.get(groupName);
			if (obj instanceof PGroup) {
				obj = new PGroups(packet, (PGroup) obj);
				mapNode.put(groupName, obj);
			}
			
			return ((PGroups) obj).addGroup();
		} else {
			PGroup group = packet.newGroup(groupName);
			mapNode.put(groupName, group);
			return group;
		}
	}
	
	/**
	 * Follows the same repetition rule as addGroup(String) but inserts the caller's group instance
	 * instead of asking the packet for a new one.
	 */
	public PGroup addGroup(PGroup newGroup) {
		String groupName = newGroup.getGroupname();
		if (mapNode.containsKey(groupName)) {
			Object obj = mapNode.get(groupName);
			if (obj instanceof PGroup) {
				obj = new PGroups(packet, (PGroup) obj);
				mapNode.put(groupName, obj);
			}
			
			return ((PGroups) obj).addGroup(newGroup);
		} else {
			mapNode.put(groupName, newGroup);
			return newGroup;
		}
	}
	
	/**
	 * 获取子组，只适合非重复组.
	 * 
	 * @param groupName 组名
	 * @return 组
	 */
	public PGroup getGroup(String groupName) {
		// The cast throws ClassCastException once the name has been added twice, because the entry
		// is then a PGroups. It also throws for a plain PNode entry.
		return (PGroup) mapNode.get(groupName);
	}
	
	/**
	 * 获取重复子组，与 getGroup 搭配使用.
	 * 
	 * @param groupName 组名
	 * @return 组
	 */
	public PGroups getRepeatGroup(String groupName) {
		// Throws ClassCastException while the name has been added only once, because the entry is
		// then still a single PGroup.
		return (PGroups) mapNode.get(groupName);
	}
	
	/**
	 * 获取此元素下的所有子组，重复子组展开.
	 * 
	 * @return 所有子组
	 */
	public List getAllGroups() {
		// Flattens one level only: repeated groups are expanded in map order, and grandchildren
		// are not included.
		List lstGroups = new ArrayList();
		
		Iterator iter = mapNode.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			
			Object node = entry.getValue();
			// A plain PNode entry is not a PGroup, so leaf nodes are skipped here and are
			// collected by getAllNodes instead.
			if (node instanceof PGroup) {
				lstGroups.add(node);
			} else if (node instanceof PGroups) {
				lstGroups.addAll(((PGroups) node).getAllGroups());
			}
		}
		
		return lstGroups;
	}
	
	/**
	 * 获取此元素下的所有名称为groupName的子组.
	 * 
	 * @return 所有子组
	 */
	public List getAllGroups(String groupName) {
		List lstGroups = new ArrayList();
		
		Iterator iter = mapNode.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			
			Object node = entry.getValue();
			if (node instanceof PGroup && ((PGroup) node).getGroupname().equals(groupName)) {
				lstGroups.add(node);
			} else if (node instanceof PGroups && ((PGroups) node).getGroupname().equals(groupName)) {
				lstGroups.addAll(((PGroups) node).getAllGroups());
			}
		}
		
		return lstGroups;
	}
	
	/**
	 * 获取此元素下所有子节点
	 * 
	 * @return 所有子节点
	 */
	public List getAllNodes() {
		// Collects leaf nodes together with childless groups, so a group that holds only a value
		// is treated as a node. Repeated groups contribute through PGroups.getAllNodes.
		List lstNodes = new ArrayList();

		Iterator iter = mapNode.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			
			Object node = entry.getValue();
			if (node instanceof PNode) {
				// A group with children is left out here, because its contents are reached through
				// getAllGroups.
				if (!(node instanceof PGroup) || !((PGroup) node).hasSubNode()) {
					lstNodes.add(node);
				}
			} else if (node instanceof PGroups) {
				lstNodes.addAll(((PGroups) node).getAllNodes());
			}
		}
		
		return lstNodes;
	}
	
	
	/**
	 * 将本组的子属性节点或非组节点的值赋给目标对象.
	 * 先取得本组下所有子组及子节点的值构造Map，再将该Map赋给目标Bean。
	 */
	public Object populateObjectWithNodeValues(Object obj) {
		// Uses the untyped map, so every value is passed to BeanUtils.populate as a String or as
		// an attribute value.
		Map nodeValuesMap = this.getAllNodeValuesAsMap();
		BeanUtils.populate(obj, nodeValuesMap);
		return obj;
	}
	
	/**
	 * 将value object 的属性作为属性节点添加到本组中.
	 * 
	 * @param obj value object
	 */
	public void addPropertyNodesWithObject(Object obj) {
		Map properties = BeanUtils.getAllFieldValues(obj);
		addPropertyNodesWithMap(properties);
	}
	
	public void addPropertyNodesWithObject(Object obj, boolean ignoreNullProperties) {
		Map properties = BeanUtils.getAllFieldValues(obj);
		addPropertyNodesWithMap(properties, ignoreNullProperties);
	}

	/**
	 * 将Map添加到本的packet节点中.默认为忽略为空值的属性 不会将NULL节点添加到packet包中
	 * 
	 * @param properties
	 */
	public void addPropertyNodesWithMap(Map properties) {
		this.addPropertyNodesWithMap(properties, true);
	}
		
	/**
	 * 将Map添加到本的packet节点中.
	 * 
	 * @param properties Map
	 * @param ignoreNullProperties 对于不存在值(null或""空字串的属性)，是否添加到packet包中.
	 */
	public void addPropertyNodesWithMap(Map properties, boolean ignoreNullProperties) {
		// Keys must be Strings because each one is cast. Each key becomes one "prop" group whose
		// "name" attribute is the key and whose value is the text.
		Iterator iter = properties.keySet().iterator();
		
		while (iter.hasNext()) {
			String key = (String) iter.next();
			Object obj = properties.get(key);
			// For example, {"a":"1","b":"  "} gives one prop named "a" when blanks are ignored,
			// and two props (b keeping its spaces) when they are not. Only with ignoring off does
			// a null become "".
			if (ignoreNullProperties && (obj == null 
					|| (obj instanceof String && ((String)obj).trim().length() == 0))) {
				continue;
			} else {
				String value;
				if (obj == null) {
					value = "";
				} else if (obj instanceof String) {
					value = (String) obj;
				} else {
					value = String.valueOf(obj);
				}
				// Because every prop goes through addGroup under the same name, from the second
				// prop on the "prop" entry becomes a PGroups.
				PNode propNode = this.addGroup(PGroup.NODE_PROP);
				propNode.putAttribute(PGroup.ATTRIBUTE_NAME, key);
				propNode.setValue(value);
			}
		}
	}
	
	/*
	 * 将对象的属性直接作为本组的子节点添加，效果与 addNodesWithMap 相同，
	 * 即子节点集合不作为一个子组增加，而是直接作为本组节点.
	 */
	public void addNodesWithObject(Object bean) {
		// Simple values such as String or Integer have no properties to add, so they are dropped
		// without any trace in the tree.
		if (bean == null || BeanUtils.isBaseTypeOfObject(bean)) {
			return;
		}
		
		// A map of simple values becomes direct child nodes. A map with any complex value becomes
		// an "items" container without a name attribute.
		if (bean instanceof Map) {
			if (BeanUtils.isBaseTypeOfMap((Map)bean)) {
				this.addNodesWithMap((Map)bean);
			} else {
				this.addItemsWithMap(null, (Map)bean);
			}
		} else if (bean instanceof Collection) {
			this.addItemsWithCollection(null, (Collection)bean);
		} else {
			Map properties = BeanUtils.getAllFieldValues(bean);
			this.addNodesWithMap(properties);
		}
	}
	
	
	/**
	 * Keys must be Strings. Null values are skipped, so a null field produces no node rather than
	 * an empty one.
	 */
	public void addNodesWithMap(Map properties) {
		Iterator iter = properties.keySet().iterator();
		
		while (iter.hasNext()) {
			String key = (String) iter.next();
			Object value = properties.get(key);
			if (value == null) {
				continue;
			} else if (BeanUtils.isBaseTypeOfObject(value)){
				this.addNode(key, value);
			} else if (value instanceof Map) {
				// A map of simple values becomes one "item" group named by the key, holding a node
				// per entry. A map with complex values becomes an "items" container named by the
				// key.
				if (BeanUtils.isBaseTypeOfMap((Map)value)) {
					PGroup subItem = this.addItem(key);
					subItem.addNodesWithMap((Map)value);
				} else {
					this.addItemsWithMap(key, (Map)value);
				}
			} else if (value instanceof Collection) {
				this.addItemsWithCollection(key, (Collection)value);
			} else {
				this.addItemWithObject(key, value);
			}
		}
	}

	/**
	 * 添加一个"item"子组，以"name"属性标识，并带有记录对象类名的"voclass"属性，
	 * 对象的属性转为该子组的节点.
	 */
	public PGroup addItemWithObject(String name, Object obj) {
		// Records the runtime class in "voclass" so that getAsObject can later choose the class
		// without being told.
		PGroup itemGroup = this.addItem(name);
		itemGroup.putAttribute(ATTRIBUTE_VOCLASS, obj.getClass().getName());
		itemGroup.addNodesWithObject(obj);
		return itemGroup;
	}
	
	/**
	 * 添加一个array,使用"name"属性为itemsName的"items"组实现，其内部每个元素对应一个"item"子组.
	 */
	public PGroup addItemsWithArray(String itemsName, Object[] objs) {
		// getItems(name) reuses an existing "items" group with this name attribute or creates one,
		// so repeated calls with the same name add to one container.
		PGroup itemsGroup = this.getItems(itemsName);
		for (int i = 0 ; i < objs.length; i++) {
			Object itemObj = objs[i];
			// Null and simple-type elements are skipped silently, so the container may hold fewer
			// items than the array has elements.
			if (itemObj != null && !BeanUtils.isBaseTypeOfObject(itemObj)) {
				itemsGroup.addItemWithObject(null, itemObj);
			}
		}
		return itemsGroup;
	}

	/**
	 * 添加一个Map,使用"name"属性为itemsName的"items"组实现，其内部每个值对应一个"item"子组，
	 * 子组的"name"属性为map的Key.
	 */
	public PGroup addItemsWithMap(String itemsName, Map map) {
		// Keys must be Strings. Each complex value becomes an item whose "name" attribute is the
		// map key, which getAsMap later reads back as the key.
		PGroup itemsGroup = this.getItems(itemsName);
		Iterator ite = map.keySet().iterator();
		while (ite.hasNext()) {
			String itemKey = (String)ite.next();
			Object itemObj = map.get(itemKey);
			if (itemObj != null && !BeanUtils.isBaseTypeOfObject(itemObj)) {
				itemsGroup.addItemWithObject(itemKey, itemObj);
			}
		}
		return itemsGroup;
	}

	/**
	 * 添加一个collection,使用"name"属性为itemsName的"items"组实现，其内部每个元素对应一个"item"子组.
	 */	
	public PGroup addItemsWithCollection(String itemsName, Collection collection) {
		// Follows the same rules as the array form, so null and simple elements leave no item.
		PGroup itemsGroup = this.getItems(itemsName);
		Iterator ite = collection.iterator();
		while (ite.hasNext()) {
			Object itemObj = ite.next();
			if (itemObj != null && !BeanUtils.isBaseTypeOfObject(itemObj)) {
				itemsGroup.addItemWithObject(null, itemObj);
			}
		}
		return itemsGroup;
	}

	/**
	 * 转换对象obj中所有成员变量为子组
	 * 
	 * @param obj
	 */
	private void addAllChildrenGroups(Object obj) {
		// This is the recursive step of the addObject path. It differs from addNodesWithObject in
		// that it names child groups after fields and tags element classes, which makes the tree
		// readable by getAsObject.
		if (obj == null || BeanUtils.isBaseTypeOfObject(obj)) {
			return;
		}
		
		// A map of simple values is flattened into this group. Any other container is nested as a
		// child "items" group.
		if (obj instanceof Map && BeanUtils.isBaseTypeOfMap((Map)obj)) {
				this.addAllChildrenNodesWithMap((Map)obj);
		} else if ((obj instanceof Map) || (obj instanceof Collection) 
				|| obj.getClass().isArray()) {
			// Calls addGroupWithObject under "items" on this group, so the container sits one
			// level below the current object.
			this.addGroupWithObject(NODE_ITEMS, obj);
		} else {
			Map properties = BeanUtils.getAllFieldValues(obj);
			this.addAllChildrenNodesWithMap(properties);
		}
	}

	/**
	 * Keys must be Strings. Simple values become nodes, a simple-valued map becomes a same-named
	 * subgroup, and everything else is nested as a group named after the field.
	 */
	private void addAllChildrenNodesWithMap(Map properties) {
		Iterator iter = properties.keySet().iterator();
		
		while (iter.hasNext()) {
			String key = (String) iter.next();
			Object value = properties.get(key);
			if (value == null) {
				continue;
			} else if (BeanUtils.isBaseTypeOfObject(value)){
				this.addNode(key, value);
			} else if (value instanceof Map && BeanUtils.isBaseTypeOfMap((Map)value)) {
				// Unlike addNodesWithMap, this uses addGroup(key) and not addItem, so the subgroup
				// is named after the key itself.
				PGroup subItem = this.addGroup(key);
				subItem.addAllChildrenNodesWithMap((Map)value);
			} else {
				this.addGroupWithObject(key, value);
			}
		}
	}
	
	/**
	 * Returns null and adds nothing for null, for simple values, and for primitive arrays such as
	 * int[], which are not Object[].
	 */
	private PGroup addGroupWithObject(String groupName, Object obj) {
		if (obj == null || BeanUtils.isBaseTypeOfObject(obj)) {
			return null;
		} else if (obj.getClass().isArray()) {
            // 基本类型数组不处理
            if (Object[].class.isAssignableFrom(obj.getClass())) {
            	// Object[] is tested first because arrays are not Collections. Any array of
            	// references, such as String[], passes here.
            	return this.addGroupWithArray(groupName, (Object[])obj);
            } else {
            	return null;
            }
        } else if (obj instanceof Collection) {
			return this.addGroupWithCollection(groupName, (Collection)obj);
		} else if (obj instanceof Map) {
			return this.addGroupWithMap(groupName, (Map)obj);
		} else {
			PGroup itemGroup = this.addGroup(groupName);
			itemGroup.putAttribute(ATTRIBUTE_VOCLASS, obj.getClass().getName());
			itemGroup.addAllChildrenGroups(obj);
			return itemGroup;
		}
	}

	/**
	 * Builds a container group named groupName with one unnamed "item" per non-null element.
	 * Simple elements become item values, and others recurse through addAllChildrenGroups.
	 */
	private PGroup addGroupWithArray(String groupName, Object[] objs) {
		PGroup itemsGroup = this.addGroup(groupName);
		// For example, ["a","b"] gives the container itemclass java.lang.String, while [1,"x"]
		// gives no container attribute and itemclass Integer and String on the two items.
		Class commonType = getCommonTypeOfArray(objs);
		if (commonType != null) {
			itemsGroup.putAttribute(ATTRIBUTE_ITEMCLASS, commonType.getName());
		}
		for (int i = 0 ; i < objs.length; i++) {
			Object itemObj = objs[i];
			if (itemObj != null) {
				PGroup itemGroup = itemsGroup.addItem(null);
				// The per-item class is written only when the container could not name one shared
				// class, and getTypeOfCurrentNode reads it back for "item" groups.
				if (commonType == null) {
					itemGroup.putAttribute(ATTRIBUTE_ITEMCLASS, itemObj.getClass().getName());
				}
				if (BeanUtils.isBaseTypeOfObject(itemObj)) {
					itemGroup.setValue(itemObj.toString());
				} else {
					itemGroup.addAllChildrenGroups(itemObj);
				}
			}
		}
		return itemsGroup;
	}

	/**
	 * Same layout as the array form, except that each item's "name" attribute is the map key,
	 * which must be a String. Null values leave no item.
	 */
	private PGroup addGroupWithMap(String groupName, Map map) {
		PGroup itemsGroup = this.addGroup(groupName);
		Class commonType = getCommonTypeOfCollection(map.values());
		if (commonType != null) {
			itemsGroup.putAttribute(ATTRIBUTE_ITEMCLASS, commonType.getName());
		}
		Iterator ite = map.keySet().iterator();
		while (ite.hasNext()) {
			String itemKey = (String)ite.next();
			Object itemObj = map.get(itemKey);
			if (itemObj != null) {
				PGroup itemGroup = itemsGroup.addItem(itemKey);
				if (commonType == null) {
					itemGroup.putAttribute(ATTRIBUTE_ITEMCLASS, itemObj.getClass().getName());
				}
				if (BeanUtils.isBaseTypeOfObject(itemObj)) {
					itemGroup.setValue(itemObj.toString());
				} else {
					itemGroup.addAllChildrenGroups(itemObj);
				}
			}
		}
		return itemsGroup;
	}
	
	/**
	 * Same layout as the array form, with items taken in the collection's iteration order and null
	 * elements skipped.
	 */
	private PGroup addGroupWithCollection(String groupName, Collection collection) {
		PGroup itemsGroup = this.addGroup(groupName);
		Class commonType = getCommonTypeOfCollection(collection);
		if (commonType != null) {
			itemsGroup.putAttribute(ATTRIBUTE_ITEMCLASS, commonType.getName());
		}
		Iterator ite = collection.iterator();
		while (ite.hasNext()) {
			Object itemObj = ite.next();
			if (itemObj != null) {
				PGroup itemGroup = itemsGroup.addItem(null);
				if (commonType == null) {
					itemGroup.putAttribute(ATTRIBUTE_ITEMCLASS, itemObj.getClass().getName());
				}
				if (BeanUtils.isBaseTypeOfObject(itemObj)) {
					itemGroup.setValue(itemObj.toString());
				} else {
					itemGroup.addAllChildrenGroups(itemObj);
				}
			}
		}
		return itemsGroup;
	}
	/**
	 * With no name, the group name is picked from the object's kind by
	 * getDefaultNodeNameForObject.
	 */
	public void addObject(Object obj) {
		this.addObject(obj, null);
	}
	
	/**
	 * 添加任意Object,obj对象的Javabean各个层次的成员属性都成递归成子节点，并且保留所有层次数据结构
	 * 当obj是java基础数据类型(String/Integer等)时，不做任何处理<br>
	 * 当obj是自定义对象，则将obj的javabean所有属性递归转为packet子节点，子节点名称为属性名称<br>
	 * 当obj为array,则使用group<组名为nodeName>+item<子属性绑定组>来表示 <br>
	 * 当obj为Collection,则使用group<组名为nodeName>+item<子属性绑定组>来表示<br>
	 * 当obj为Map,则使用group<组名为nodeName>+item<子属性绑定组>来表示<br>
	 * @param obj
	 * @param nodeName 用作对象的名称,尽量描述本对象用途，可以为空，程序内部自动转为默认名称
	 */
	public void addObject(Object obj, String nodeName) {
		// A blank name counts as missing. For example, addObject(list, " ") nests the list under
		// "items", and a bean is nested under "item".
		if (obj == null || BeanUtils.isBaseTypeOfObject(obj)) {
			return;
		}
		if (nodeName == null || nodeName.trim().length() == 0) {
			nodeName = getDefaultNodeNameForObject(obj);
		}
		this.addGroupWithObject(nodeName, obj);
	}

	/**
	 * Arrays of references, maps and collections map to "items" and every other object to "item".
	 * A primitive array would map to "item", but addGroupWithObject adds nothing for it.
	 */
	private String getDefaultNodeNameForObject(Object obj) {
		if (obj instanceof Object[]) {
			return NODE_ITEMS;
		} else if (obj instanceof Map) {
			return NODE_ITEMS;
		} else if (obj instanceof Collection) {
			return NODE_ITEMS;
		} else {
			return NODE_ITEM;
		}
	}

	/**
	 * Returns the exact runtime class shared by every non-null element, or null when there are no
	 * non-null elements or two classes differ. Subclasses count as different.
	 */
	private Class getCommonTypeOfCollection(Collection collection){
    	Class clazz = null;
    	Iterator ite = collection.iterator();
		while (ite.hasNext()) {
			Object itemObj = ite.next();
			if (itemObj != null) {
				if (clazz == null) {
					clazz = itemObj.getClass();
				} else if (!clazz.equals(itemObj.getClass())) {
					// Stops at the first mismatch, so for [Integer, String, Integer] the result is
					// null after the second element.
					return null;
				}
			}
		}
		return clazz;
    }
	
	private Class getCommonTypeOfArray(Object[] objs) {
    	Class clazz = null;
    	for (int i = 0 ; i < objs.length; i++) {
			Object itemObj = objs[i];
			if (itemObj != null) {
				if (clazz == null) {
					clazz = itemObj.getClass();
				} else if (!clazz.equals(itemObj.getClass())) {
					return null;
				}
			}
		}
		return clazz;
	}
	
	/**
	 * 自动获取组所代表的对象clazz,如果发现有voclass属性，且没有传入clazz，则自动使用voclass代表的类
	 * @param clazz
	 * @return
	 */
	private Class getTypeOfCurrentNode(Class clazz) {
		// Order of precedence: a caller-given class, then this group's "voclass", then "itemclass"
		// but only when this group is named "item". Every choice is passed through
		// BeanUtils.getDefaultImplementClass.
		if (clazz != null) {
			clazz = BeanUtils.getDefaultImplementClass(clazz);
		} else if (getAttribute(ATTRIBUTE_VOCLASS) != null) {
			clazz = BeanUtils.getDefaultImplementClass(getAttribute(ATTRIBUTE_VOCLASS).trim());
		} else if (getGroupname().equals(NODE_ITEM) && getAttribute(ATTRIBUTE_ITEMCLASS) != null) {
        	clazz = BeanUtils.getDefaultImplementClass(getAttribute(ATTRIBUTE_ITEMCLASS).trim());
        }
		return clazz;
	}

    /**
     * For a non-String target, a blank or missing value returns null instead of being converted,
     * and the trimmed text is converted otherwise. With no class or a String target the raw
     * untrimmed value is returned.
     */
    private Object getAsSimpleObject(Class clazz) {
    	String nodeValue = this.getValue();
    	// isAssignableFrom also lets Object and CharSequence targets take the raw string.
    	if (clazz != null && !String.class.isAssignableFrom(clazz)) {
    		if (nodeValue == null || nodeValue.trim().length() == 0) {
    			return null;
    		}
			return BeanUtils.convertObjectType(nodeValue.trim(), clazz);
		} else {
			return nodeValue;
		}
    }

    /**
     * Entry point for rebuilding an object from this group. The class is resolved first, then
     * arrays, maps, collections and beans are tried in that order, and each container recursion
     * calls back into getAsObject for its items.
     */
    public Object getAsObject(Class clazz) {
        //确定当前组的真实返回类型
        clazz = getTypeOfCurrentNode(clazz); 
        // An unresolved class falls back to returning the text value, so an untagged group without
        // a class argument comes back as a String or null.
        if (clazz == null || BeanUtils.isBasicTypeOfClass(clazz)) {
			return getAsSimpleObject(clazz);
        }
        
        // attention: if clazz is array,clazz.getName() is [Ljava.lang.String;
		if (Object[].class.isAssignableFrom(clazz)) {
			// Arrays are checked before Map and Collection because Object[] is neither of them.
			return getAsArray(clazz);
        }
        
        if (Map.class.isAssignableFrom(clazz)) {
			return getAsMap(clazz);
        }
        
        if (Collection.class.isAssignableFrom(clazz)) {
        	return getAsCollection(clazz);
        }
        
        // Returns null when BeanUtils cannot create the bean, so callers may get null for a group
        // that has children.
        Object bean = BeanUtils.createBean(clazz);
		if (bean == null) {
			return null;
		}
		//将当前PGroup下的子节点名称转换为Map,将所有子节点参数的PGroup转换为Map(递归获取Value)
		Map nodeValuesMap = this.getAllNodeValuesAsMap(clazz);
		BeanUtils.populate(bean, nodeValuesMap);
		return bean;
    }

	/**
	 * Returns null rather than an empty collection when there are no "item" children. Null item
	 * results are still added, so the size always matches the item count.
	 */
	private Object getAsCollection(Class clazz) {
        List allItems = this.getAllItem();
        if (allItems == null || allItems.isEmpty()) {
        	return null;
        }
        // The element class comes from this container's "itemclass" attribute. When that is
        // absent, each item falls back to its own tags.
        Class itemClazz = this.getItemClass();
        
        Collection itemsList = BeanUtils.createCollectionInstance(clazz);
        if (itemsList == null) {
        	return null;
        }
        
        // getAllItem takes every "item" child whatever its name attribute, in map order, so this
        // is the order the items were added.
        for (int i = 0; i < allItems.size(); i++) {
        	PGroup itemGroup = (PGroup) allItems.get(i);
        	Object bean = itemGroup.getAsObject(itemClazz);
        	itemsList.add(bean);
        }
        
        return itemsList;
	}
	
	/**
	 * Same item rules as getAsCollection, but each value is stored under the item's "name"
	 * attribute. An item without that attribute is stored under a null key, and later duplicates
	 * overwrite earlier ones.
	 */
	private Object getAsMap(Class clazz) {
        List allItems = this.getAllItem();
        if (allItems == null || allItems.isEmpty()) {
        	return null;
        }
        Class itemClazz = this.getItemClass();
        
        Map itemsMap = BeanUtils.createMapInstance(clazz);
        if (itemsMap == null) {
        	return null;
        }
        
        for (int i = 0; i < allItems.size(); i++) {
        	PGroup itemGroup = (PGroup) allItems.get(i);
			String itemName = itemGroup.getAttribute(ATTRIBUTE_NAME);
        	Object bean = itemGroup.getAsObject(itemClazz);
        	itemsMap.put(itemName, bean);
        }
        
        return itemsMap;
	}
	
	/**
	 * The element type comes from the array class and not from "itemclass". Items that convert to
	 * null are dropped, so a container with three items and one blank value yields a two-element
	 * array.
	 */
	private Object getAsArray(Class clazz) {
		List allItems = this.getAllItem();
		if (allItems == null || allItems.isEmpty()) {
			return null;
		}
		Class itemClazz = clazz.getComponentType();
		
		List itemsList = new ArrayList();
        for (int i = 0; i < allItems.size(); i++) {
        	PGroup itemGroup = (PGroup) allItems.get(i);
        	Object bean = itemGroup.getAsObject(itemClazz);
        	if (bean != null) {
        		itemsList.add(bean);
        	}
        }
        // The array is created with the component type so that the result is, for example, a real
        // String[] and not an Object[].
        Object[] objArray = (Object[]) Array.newInstance(clazz.getComponentType(), itemsList.size());
		return itemsList.toArray(objArray);
	}

	/**
	 * A blank attribute is treated the same as a missing one and yields null.
	 */
	private Class getItemClass() {
        Class itemClazz = null;
        if (this.getAttribute(ATTRIBUTE_ITEMCLASS) != null && this.getAttribute(ATTRIBUTE_ITEMCLASS).trim().length() > 0) {
        	itemClazz = BeanUtils.getDefaultImplementClass(this.getAttribute(ATTRIBUTE_ITEMCLASS).trim());
        }
        return itemClazz;
	}

    /**
     * Groups are gathered before leaf nodes and results go into a HashMap, so when two entries
     * share a key the later one wins. A childless group appears in both lists.
     */
    public Map getAllNodeValuesAsMap(Class clazz) {
        List allNodes = this.getAllGroups();
        allNodes.addAll(this.getAllNodes());
        Map nodeValueMap = new HashMap();
        for (Iterator iter = allNodes.iterator(); iter.hasNext();) {
            PNode pnode = (PNode) iter.next();
            String nodeName = pnode.getNodename();
			// A named "items" container fills the field named by its "name" attribute, and only
			// when that field is declared exactly as List or Map. Other field types are skipped.
			if (nodeName.equals(NODE_ITEMS) && pnode instanceof PGroup && 
					pnode.getAttribute(ATTRIBUTE_NAME) != null) {
				String itemsName = pnode.getAttribute(ATTRIBUTE_NAME);
				Class fieldClass = BeanUtils.getFieldType(clazz, itemsName);
				if (fieldClass != null) {
                	if (fieldClass != List.class && fieldClass != Map.class) {
                		continue;
                	}
            		nodeValueMap.put(itemsName, ((PGroup)pnode).getAsObject(fieldClass));
				}
			} else if (pnode.getNodename().equals(NODE_ITEM)
						&& pnode instanceof PGroup 
						&& pnode.getAttribute(ATTRIBUTE_NAME) != null) {
            	String propName = pnode.getAttribute(ATTRIBUTE_NAME);
				// A named "item" is converted to the declared type of the field named by its
				// attribute. Items whose field is not found on the class are dropped.
				Class fieldClass = BeanUtils.getFieldType(clazz, propName);
				if (fieldClass != null && pnode instanceof PGroup) {
					Object bean = ((PGroup) pnode).getAsObject(fieldClass);
					nodeValueMap.put(propName, bean);
				}
            } else if (pnode.getNodename().equals(NODE_PROP)
            			&& pnode.getAttribute(ATTRIBUTE_NAME) != null) {
            	String propName = pnode.getAttribute(ATTRIBUTE_NAME);
                if (propName == null || propName.equals("")) { 
                    continue;
                } 
                // A prop's explicit "value" attribute takes precedence over its text value.
                String propValue = pnode.getAttribute(ATTRIBUTE_VALUE);
                if (propValue == null) {
                	propValue = pnode.getValue();
                }
                nodeValueMap.put(propName, propValue);
            } else {
            	// Any other entry is matched to a field by its own node name, and names with no
            	// such field are skipped.
            	Class fieldClass = BeanUtils.getFieldType(clazz, nodeName);
        		if (fieldClass == null) {
                	continue;
        		}
        		// A simple field gets the raw string, which BeanUtils.populate converts. A null
        		// value is left out so that the field keeps its default.
        		if (BeanUtils.isBasicTypeOfClass(fieldClass)) {
            		if (pnode.getValue() != null) {
            			nodeValueMap.put(nodeName, pnode.getValue());
            		}
        		} else {
        			// A non-simple field is filled by converting the entry as a group, using the
        			// field's declared type.
        			nodeValueMap.put(nodeName, ((PGroup)pnode).getAsObject(fieldClass));
				} 
            }
        }
        return nodeValueMap;
    } 
    	
    /**
	 * 以Map的格式返回groups和nodes对产生的Properties.
	 * 
	 * @return Map
	 */
	public Map getAllNodeValuesAsMap() {
		// The untyped version: props map their "name" attribute to their value, and every other
		// entry with a value maps its node name to that string. Groups without a value are
		// skipped, so nested structures are lost.
		List allNodes = this.getAllGroups();
		allNodes.addAll(this.getAllNodes());
		Map nodeValueMap = new HashMap();
		for (Iterator iter = allNodes.iterator(); iter.hasNext();) {
			PNode pnode = (PNode) iter.next();
			// A prop with a missing or empty "name" attribute contributes nothing.
			if (pnode.getNodename().equals(NODE_PROP)) {
				String propName = pnode.getAttribute(ATTRIBUTE_NAME);
				if (propName == null || propName.equals("")) {
					continue;
				} 
				String propValue = pnode.getAttribute(ATTRIBUTE_VALUE);
				if (propValue == null) {
					propValue = pnode.getValue();
				}
				nodeValueMap.put(propName, propValue);
			} else {
				// Skipping null values means that a name present only as an empty group never
				// appears as a key.
				if (pnode.getValue() == null) {
					continue;
				}
				nodeValueMap.put(pnode.getNodename(), pnode.getValue());
			}
		}
		return nodeValueMap;
	}
	
	/**
	 * 获得节点下面的所有节点的值.
	 * 
	 * @return 所有节点值List
	 */
	public List getAllNodeValues() {
		// The list follows the getAllNodes order and can contain null for nodes that have no
		// value.
		List values = new ArrayList();
		Iterator allNodesIte = this.getAllNodes().iterator();
		while (allNodesIte.hasNext()) {
			values.add(((PNode) allNodesIte.next()).getValue());
		}
		return values;
	}
    
	/**
     * 获得入参组.
     * 
     * @return 入参组
     */
    public PGroup getRequest() {
    	// Creates the request group on first access, so a getter call can change the tree.
    	return this.addRequest();
    }
    
	/**
     * 获得出参组.
     * 
     * @return 出参组
     */
    public PGroup getResponse() {
    	return this.addResponse();
    }
    
    /**
     * 获得集合组，集合组和其子集合组下的组均表示集合，组名为默认"items"，子项组名默认为"item".
     * 此方法只适合于在原来已存在一个或者无相同名称集合组时使用，否则可以使用getAllItems
     * 来获得所有集合
     * 
     * @return 第一个默认名称为"items"的集合组
     */
    public PGroup getItems() {
    	// Returns the first "items" group regardless of its name attribute, and creates an unnamed
    	// one when there is none.
    	return getFirstGroup(NODE_ITEMS, null, false, true);
    }
    
    /**
     * 不存在时生成该集合组.集合组和其子集合组下的组均表示集合，组名为默认"items"，其“子项”
     * 属性组名也为默认"item".
     * 此方法只适合于在原来已存在一个或者无相同名称集合组时使用，否则可以使用getAllItems
     * 来获得所有集合
     * 
     * @return 第一个默认名称为"items"的集合组
     * @see PGroup#getItems()
     */
    public PGroup getItems(String name) {
    	// Passing mustMatchNullAttrName as true makes getItems(null) match only a container
    	// without a name attribute, creating one if needed, while a non-blank name matches on the
    	// attribute.
    	return getFirstGroup(NODE_ITEMS, name, true, true);
    }
    
	/**
     * 获得所有的集合组，集合组和其子集合组下的组均表示集合，组名为默认"items"，其"子项"
     * 属性组名也为默认"item".
     *
     * @return 所有默认名称为"items", 属于集合标记的组
     */
    public List getAllItems() {
    	// Returns every "items" group, named or not. The three-argument getAllGroups gives null
    	// only for a blank node name, so this never returns null.
    	return this.getAllGroups(NODE_ITEMS, null, false);
    }
    
    /**
     * 获得所有的名称为name的集合组，集合组和其子集合组下的组均表示集合，组名为默认"items"，其"子项"
     * 属性组名也为默认"item".
     *
     * @return 所有默认名称为"items", 属于集合标记的组
     * @see PGroup#getAllItems()
     */
    public List getAllItems(String name) {
    	return this.getAllGroups(NODE_ITEMS, name, true);
    }

    /**
     * 获得任意名称为"item"的组.组名固定为"item"
     * 此方法只适合于在原来已存在一个或者无相同名称子项组时使用，否则可以使用getAllItem
     * 来获得所有子项
     * 
     * @return 第一个默认名称为"item"的子项组
     * @see PGroup#getAllItem()
     */
    public PGroup getItem() {
    	// Never creates anything, so it returns null when no "item" child exists.
    	return getFirstGroup(NODE_ITEM, null, false, false);
    }
    
    /**
     * 获得任意名称为"item"但"name"属性为name的组.组名固定为"item"，属性名固定为"name"
     * 此方法只适合于在原来已存在一个或者无相同名称子项组时使用，否则可以使用getAllItem
     * 来获得所有子项
     * 
     * @return 第一个默认名称为"item"的子项组
     * @see PGroup#getAllItem(String)
     */
    public PGroup getItem(String name) {
    	return getFirstGroup(NODE_ITEM, name, true, false);
    }
    
    /**
     * 获得所有的子项.子项组为组名为"item"的节点组，属于默认属性表示子项的组
     *
     * @return 所有默认名称为"item", 属于子项标记的组
     */
    public List getAllItem() {
    	return this.getAllGroups(NODE_ITEM, null, false);
    }

    /**
     * 获得所有名称为name的子项.子项组为组名为"item"的节点组，属于默认属性表示子项的组
     * @see PGroup#getAllItem()
     * 
     * @return 所有默认名称为"item", 属于子项标记的组
     */
    public List getAllItem(String name) {
    	return this.getAllGroups(NODE_ITEM, name, true);
    }
    
    /**
     * 获得入参组.入参组为组名为"request"的节点组，如果存在可以返回，否则将自动新增
     *
     * @return 
     */
    public PGroup addRequest() {
		// getGroup casts the entry, so a "request" name that has been added twice throws
		// ClassCastException here.
		PGroup request = this.getGroup(PGroup.NODE_REQUEST);
    	if (request == null) {
    		request = this.addGroup(PGroup.NODE_REQUEST);
    	}
    	return request;
    }
    
    /**
     * 获得出参组.出参组为组名为"response"的节点组，如果存在可以返回，否则将自动新增
     * 
     * @return 的节点组
     */
    public PGroup addResponse() {
    	PGroup response = this.getGroup("response");
    	if (response == null) {
    		response = this.addGroup("response");
    	}
    	return response;
    }
    
    /**
     * 增加集合组,如果存在则自动返回第一个集合组.如果要确保求唯一，请使用getItems.
     *
     * @return 所有默认名称为"items", 属于集合标记的组
     */
    public PGroup addItems() {
    	return getFirstGroup(NODE_ITEMS, null, false, true);
    }

    /**
     * 增加集合组,如果存在则自动返回第一个集合组.如果要确保求唯一，请使用getItems
     *
     * @return 所有默认名称为"items", 属于集合标记的组
     * @see PGroup#addItems()
     */
    public PGroup addItems(String name) {
    	return getFirstGroup(NODE_ITEMS, name, true, true);
    }
    
    /**
     * 获取第一个组名为groupNodeName的组，可以限定该组名为groupAttrName（name属性），
     * 找不到时，根据autoAddIfNotFound自动建立新的.
     * 
     * @param groupNodeName 所要获取的组的节点名
     * @param groupAttrName 所要获取的组节点名属性"name"值，此值为null时不限制属性名必须为null，
     * 也就是如果节点组有"name"值存在时，仍可以返回
     * @return 对应的请求组
     */
    private PGroup getFirstGroup(String groupNodeName, String groupAttrName, 
    		boolean mustMatchNullAttrName, boolean autoAddIfNotFound) {
    	// A blank node name yields null before any search, and a blank attribute name is treated
    	// as no attribute filter.
    	if (groupNodeName != null && groupNodeName.trim().length() == 0) {
    		groupNodeName = null;
    	}
    	if (groupNodeName == null) {
    		return null;
    	}
    	
    	if (groupAttrName != null && groupAttrName.trim().length() == 0) {
    		groupAttrName = null;
    	}
    	
    	// Searches only the direct children, with repeated groups expanded, and returns the first
    	// match in insertion order.
    	List allGroups = this.getAllGroups();
    	for (Iterator iter = allGroups.iterator(); iter.hasNext();) {
    		PGroup group = (PGroup) iter.next();
			// A child whose own group name equals the requested attribute value is returned before
			// the node-name test. For example, getItem("x") returns a child group named "x" if one
			// comes first.
			if (groupAttrName != null && group.getGroupname().equals(groupAttrName)) {
    			return group; 
			}
    		// Three cases: no attribute and no strict flag matches any group with the node name,
    		// no attribute with the strict flag matches only groups without "name", and a given
    		// attribute must equal the group's "name".
    		if (group.getGroupname().equals(groupNodeName)
    				&& ((groupAttrName == null && !mustMatchNullAttrName)
    				|| (groupAttrName == null && group.getAttribute(ATTRIBUTE_NAME) == null)
		    		|| (groupAttrName != null && groupAttrName.equals(group.getAttribute(ATTRIBUTE_NAME))))
    				) {
    			return group;
    		}
    	}
    	// A newly added group goes through addGroup, so if the node name already exists the result
    	// becomes another repetition of it.
    	if (autoAddIfNotFound) {
	    	PGroup group = this.addGroup(groupNodeName);
	    	if (groupAttrName != null) {
	    		group.putAttribute(ATTRIBUTE_NAME, groupAttrName);
	    	}
	    	return group;
    	} else {
    		return null;
    	}
    }
    
    /**
     * 获得所有名称为groupNodeName的组，可以限定该组名为groupAttrName（name属性）
     * 
	 * @return 所有名称为groupNodeName且符合"name"属性限定的组
     */
    private List getAllGroups(String groupNodeName, String groupAttrName, boolean mustMatchNullAttrName) {
    	// Uses the same matching rules as getFirstGroup but collects every match. A child whose
    	// group name equals the attribute value is taken once, without the node-name test.
    	if (groupNodeName != null && groupNodeName.trim().length() == 0) {
    		groupNodeName = null;
    	}
    	if (groupNodeName == null) {
    		return null;
    	}
    	
    	if (groupAttrName != null && groupAttrName.trim().length() == 0) {
    		groupAttrName = null;
    	}
    	
    	List allFoundGroups = new ArrayList();
    	List allGroups = this.getAllGroups();
    	for (Iterator iter = allGroups.iterator(); iter.hasNext();) {
    		PGroup group = (PGroup) iter.next();
			if (groupAttrName != null && group.getGroupname().equals(groupAttrName)) {
    			allFoundGroups.add(group);
    			continue;
			}
    		if (group.getGroupname().equals(groupNodeName)
    				&& ((groupAttrName == null && !mustMatchNullAttrName)
    				|| (groupAttrName == null && group.getAttribute(ATTRIBUTE_NAME) == null)
		    		|| (groupAttrName != null && groupAttrName.equals(group.getAttribute(ATTRIBUTE_NAME))))
    				) {
    			allFoundGroups.add(group);
    		}
    	}
    	return allFoundGroups;
    }
    
    /**
     * 新增子项，子项为组名为"item"的节点组，属于默认属性表示子项的组
     * 
     * @param name 子项对应的"name"属性值
     * @return 新增的名称为"item"的子项组
     */
    public PGroup addItem(String name) {
    	// Each call adds a new "item", so the second call turns the entry into a PGroups. A null
    	// name leaves the item without a "name" attribute.
    	PGroup group = this.addGroup(NODE_ITEM);
    	if (name != null) {
    		group.putAttribute(ATTRIBUTE_NAME, name);
    	}
    	return group;
    }

    /**
     * 获得指定名称的子节点的值.
     * 不存在该子节点时，返回"name"属性为nodeName的"prop"子组的值
     * @param nodeName 所要获得字节点的名称
     * @return 子节点的值，找不到时为null
     */
    public String getChildNodeValue(String nodeName) {
    	// A direct child with this name wins, whether a node or a single group. Its value is
    	// returned even when it is null, so the prop search then never runs.
    	PNode node = this.getNode(nodeName);
    	if (node != null) {
    		return node.getValue();
    	}
    	// The fallback scans child groups, repeated ones included, for the first "prop" whose
    	// "name" attribute equals nodeName. Unlike the bean-mapping methods, it ignores any
    	// "value" attribute.
    	List allNodes = this.getAllGroups();
        for (Iterator iter = allNodes.iterator(); iter.hasNext();) { 
		    PNode pnode = (PNode) iter.next();
		    if (pnode.getNodename().equals(NODE_PROP)) {
	            String propName = pnode.getAttribute(ATTRIBUTE_NAME);
	            if (propName != null && propName.equals(nodeName)) {
	            	return pnode.getValue();
	            }
	        }
        }
        return null;
    }
    
    /**
     * 获得指定名称所对应的属性节点.
     * 从本组的子组列表中查找"name"属性为nodeName的"prop"组
     * @param nodeName 所要获得属性的key值
     * @return 第一个名称为nodeName的属性
     */
    public PNode getPropertyNode(String nodeName) {
    	// Only "prop" groups are searched, with repetitions in insertion order. A plain child node
    	// with the same name is not returned.
    	List allNodes = this.getAllGroups();
        for (Iterator iter = allNodes.iterator(); iter.hasNext();) { 
		    PNode pnode = (PNode) iter.next();
		    if (pnode.getNodename().equals(NODE_PROP)) {
	            String propName = pnode.getAttribute(ATTRIBUTE_NAME);
	            if (propName != null && propName.equals(nodeName)) {
	            	return pnode;
	            }
	        }
        }
        return null;
    }
    
	/**
	 * 向当前组中增加一个属性节点(<prop name="nodeName"></prop>)
	 * @param nodeName
	 * @return
	 */
	public PNode addPropertyNode(String nodeName) {
		// Each call adds a new prop, even for a name that is already present, so duplicates are
		// possible and lookups return the first.
		PNode pnode = this.addGroup(NODE_PROP);
		pnode.putAttribute(ATTRIBUTE_NAME, nodeName);
		return pnode;
	}
	
	public String toString() {
		return this.toString(new StringBuffer()).toString();
	}
	
	/**
	 * Appends to the caller's buffer and returns it, so nested groups and PGroups can write into
	 * one shared buffer.
	 */
	StringBuffer toString(StringBuffer sb) {
		// A group with a value is written by PNode, so its attributes and children follow PNode's
		// rules and not the ones below.
		if (this.hasValue()) {
			return super.toString(sb);
		}
		
		// For example, a group "a" with attribute id=1 and no children gives <a id="1" />, and one
		// with neither gives <a/>.
		if (mapNode.size() > 0 || this.getAttributeMap().size() > 0) {
			sb.append("<").append(groupname);
			
			Iterator iter = this.getAttributeMap().entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();

				// Attribute values pass through escapeAttribute, and the map's iteration order
				// sets the attribute order.
				sb.append(" ").append(entry.getKey()).append("=\"").append(escapeAttribute(entry.getValue())).append("\"");
			}
			
			// Children are written in insertion order. A repeated group writes all its repetitions
			// at the position where its name was first added.
			if (mapNode.size() > 0) {
				sb.append(">");
				
				iter = mapNode.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();

					Object node = entry.getValue();
					if (node instanceof PNode) {
						((PNode) node).toString(sb);
					} else if (node instanceof PGroups) {
						((PGroups) node).toString(sb);
					}
				}

				sb.append("</").append(groupname).append(">");
			} else {
				sb.append(" />");
			}
		} else {
			sb.append("<").append(groupname).append("/>");
		}
		
		return sb;
	}
}
