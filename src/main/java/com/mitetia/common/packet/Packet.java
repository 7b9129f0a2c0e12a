/*
 * Models a transaction message with fixed head, base, approve and body sections, extra named
 * groups and root attributes, and renders it as XML text in toString. The get and set methods
 * route a path by its first segment to one section, which handles the rest; a path with no slash
 * reaches the identity or version through an @ name. The setObject, addObject and getAsObject
 * methods move Java objects into and out of the body section. Groups made through addGroup are
 * created by the shared trees object and kept in mapNode in insertion order.
 */
package com.mitetia.common.packet;

import com.mitetia.common.util.BeanUtils;
import com.mitetia.common.util.UUID;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/*
 * 交易数据的传输控制格式如下： 
 * <?xml version="1.0" encoding="UTF-8" ?>
 * <packet identity="2008413182211792200">
 * 		<head/>
 * 		<base/>
 * 		<approve/>
 * 		<body/>
 * </packet>
 */
public class Packet implements Serializable {

	/**
	 * Keeps the serialized form stable for Java serialization of packets.
	 */
	private static final long serialVersionUID = -4185923708947557377L;

	/**
	 * Written into the XML declaration by toString when no encoding was set.
	 */
	private static final String DEFAULT_ENCODING = "UTF-8";

    /** 当前系统版本号 */
    public static final String CURRENT_VERSION = "1.0";

    /** root node name */
    private String rootNodeName;

    /** xml标准版本号 */
    private String version;

    /**
     * Stays null until setEncoding or toString runs; toString stores the default into this field.
     */
    private String encoding;

    /** 交易标识 */
    private String identity;

    /**
     * Each section gets a back-reference to this packet when it is created.
     */
    private PHead head = new PHead(this);

    private PGroup base = new PGroup(this, "base");

    private PGroup approve = new PGroup(this, "approve");

    private PGroup body = new PGroup(this, "body");
    
    /**
     * While true, checkAndInitBody will not recreate a null body.
     */
    private boolean isBodyLazyLoad;

    /**
     * Factory for groups made through newGroup and removed through destroyGroup; replacing it with
     * setTrees changes where later groups come from.
     */
    private PTrees trees = new PTrees(this);

    /**
     * Extra top-level groups by name; a value is a PGroup, or a PGroups once the same name has
     * been added twice. LinkedMap keeps insertion order for output.
     */
    private Map mapNode = new LinkedMap();

    /**
     * Root element attributes, written by toString in insertion order after identity.
     */
    private Map mapAttr = new LinkedMap();

    /**
     * 创建默认电文对象。
     */
    public Packet() {
        // Only this constructor assigns a fresh identity and stamps the head creation time in
        // milliseconds.
        identity = UUID.getUUID();
        this.head.setCreateTime(String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 创建电文对象。
     * 
     * @param rootNodeName
     *            根路径节点名称
     */
    public Packet(String rootNodeName) {
        // Leaves identity null, so toString writes no identity attribute until set(@identity) or
        // setIdentity supplies one.
        this.rootNodeName = rootNodeName;
    }

    /**
     * 获取电文head节点的引用。
     * 
     * @return 预留的功能节点。
     */
    public PHead getHead() {
        return head;
    }

    /**
     * 获取电文base节点的引用。
     * 
     * @return 公共字段节点
     */
    public PGroup getBase() {
        return base;
    }

    /**
     * 获取电文approve节点的引用。
     * 
     * @return 审批域数据
     */
    public PGroup getApprove() {
        return approve;
    }

    /**
     * 获取电文body节点的引用。
     * 
     * @return 业务体数据
     */
    public PGroup getBody() {
    	// A null body is created on first access unless lazy loading is flagged.
    	if(body == null){
    		checkAndInitBody();
    	}
        return body;
    }
    
    /**
     * Synchronized and re-checks null so concurrent callers create at most one body.
     */
    synchronized void checkAndInitBody(){
    	if(body == null && !isBodyLazyLoad){
    		body = new PGroup(this, "body");
    	}
    }

    PGroup newGroup(String nodename) {
        return trees.newGroup(nodename);
    }

    void destroyGroup(PGroup group) {
        trees.destroyGroup(group);
    }

    /**
     * 按指定的路径名称读取字段值，关于路径名称的说明见{@link Packet#set(String,
     * String)}
     * 
     * @param namepath
     *            路径名称
     * @return 指定名称的字段值。
     */
    public Object get(String namepath) {
        String firstNode = null;
        // The search starts at index 1 so a leading slash is skipped: for "/body/request/a", pos
        // is 5, the first node is "body" and "request/a" goes to the body group.
        int pos = namepath.indexOf('/', 1);
        if (pos < 0) {
            // With no slash, the text after '@' must be identity or version; "@identity" gives pos
            // 0 and the first node "identity". Any other name falls through to null.
            pos = namepath.indexOf('@');
            if (pos < 0) {
                return null;
            } else {
                firstNode = namepath.substring(pos + 1);
                if (firstNode.equals("identity")) {
                    return this.identity;
                } else if (firstNode.equals("version")) {
                    return this.version;
                }
            }
        } else {
            if (namepath.charAt(0) == '/') {
                firstNode = namepath.substring(1, pos);
            } else {
                firstNode = namepath.substring(0, pos);
            }

            if (firstNode.equals("head")) {
                return this.head.get(namepath.substring(pos + 1));
            } else if (firstNode.equals("base")) {
                return this.base.get(namepath.substring(pos + 1));
            } else if (firstNode.equals("approve")) {
                return this.approve.get(namepath.substring(pos + 1));
            } else if (firstNode.equals("body")) {
                return this.body.get(namepath.substring(pos + 1));
            }
        }
        // Unknown section names and unknown @ names both end here with null.
        return null;
    }

    /**
     * 按指定的路径名称设置字段值，路径名称以/分节，第一节名称是head, base, approve
     * 或 body，其余部分交由对应节点处理。不含/的路径用@引导数据包属性，支持@identity
     * 和@version。 <p>
     * body节中以request为编号的节中的a节中编号0的节的b属性：
     * 
     * <pre>
     * &lt;body id=&quot;40.1.003.1&quot;&gt;
     *   &lt;request&gt;
     *     &lt;a&gt;
     *     	 &lt;a k=&quot;0&quot;&gt;
     *         &lt;b k=&quot;0&quot;&gt;&lt;/b&gt;
     *       &lt;/a&gt;
     *     &lt;/a&gt;
     *   &lt;/request&gt;
     * &lt;/body&gt;
     * </pre>
     * 
     * body/request/a:a[0]/b:b[0]@title
     * 
     * @param namepath
     *            字段实体的路径名称
     * @param value
     *            字段的值
     */
    public void set(String namepath, String value) {
        String firstNode = null;
        // Splits the path the same way as get; an unknown section or @ name is ignored without
        // error.
        int pos = namepath.indexOf('/', 1);
        if (pos < 0) {
            pos = namepath.indexOf('@');
            if (pos < 0) {
                return;
            } else {
                firstNode = namepath.substring(pos + 1);
                if (firstNode.equals("identity")) {
                    this.identity = value;
                } else if (firstNode.equals("version")) {
                    this.version = value;
                }
            }
        } else {
            if (namepath.charAt(0) == '/') {
                firstNode = namepath.substring(1, pos);
            } else {
                firstNode = namepath.substring(0, pos);
            }

            if (firstNode.equals("head")) {
                this.head.set(namepath.substring(pos + 1), value);
            } else if (firstNode.equals("base")) {
                this.base.set(namepath.substring(pos + 1), value);
            } else if (firstNode.equals("approve")) {
                this.approve.set(namepath.substring(pos + 1), value);
            } else if (firstNode.equals("body")) {
                this.body.set(namepath.substring(pos + 1), value);
            }
        }
    }

    /**
     * 获取数据包的某个属性的值。
     * 
     * @param name
     *            属性名称
     * @return 属性值
     */
    public String getAttribute(String name) {
        return (String) this.mapAttr.get(name);
    }

    /**
     * 设置数据包的属性值。
     * 
     * @param name
     *            属性名称。
     * @param value
     *            属性值。
     */
    public void putAttribute(String name, String value) {
        this.mapAttr.put(name, value);
    }

    public PGroup addGroup(String groupName) {
        // A repeated name turns the stored single group into a PGroups, and each later call
        // appends another group to it. For example, the first call stores G1, and the second
        // stores PGroups(G1) and returns the new group.
        if (this.mapNode.containsKey(groupName)) {
            Object obj = this.mapNode.get(groupName);
            if (obj instanceof PGroup) {
                obj = new PGroups(this, (PGroup) obj);
                this.mapNode.put(groupName, obj);
            }

            return ((PGroups) obj).addGroup();
        } else {
            PGroup group = newGroup(groupName);
            this.mapNode.put(groupName, group);
            return group;
        }
    }

    public PGroup getGroup(String groupName) {
        // Returns null for a name never added.
        return (PGroup) this.mapNode.get(groupName);
    }

    public void setObject(Object obj) {
        setObject(obj, null);
    }

    public void setObject(Object obj, String nodeName) {
        // Nulls and objects that BeanUtils counts as base types add nothing.
        if (obj == null || BeanUtils.isBaseTypeOfObject(obj)) 
            return;
        
        if (Object[].class.isAssignableFrom(obj.getClass())) {
            this.getBody().addItemsWithArray(null, (Object[]) obj);
        } else if (obj instanceof Map) {
            this.getBody().addItemsWithMap(null, (Map) obj);
        } else if (obj instanceof Collection) {
            this.getBody().addItemsWithCollection(null, (Collection) obj);
        } else {
            // A plain bean becomes one new item under the body items, and its nodes are filled
            // from the object.
            this.getBody().getItems().addItem(null).addNodesWithObject(obj);
        }
    }

    public void addObject(Object obj) {
        this.getBody().addObject(obj, null);
    }

    public void addObject(Object obj, String nodeName) {
        this.getBody().addObject(obj, nodeName);
    }

    public Object getAsObject(Class cls) {
        // Returns null for a null class or a class that BeanUtils counts as basic.
        if (cls == null || BeanUtils.isBasicTypeOfClass(cls)) {
            return null;
        }

        PGroup groupItems = null;
        // Picks the source group in order: the items of the request group, then the body items,
        // then the first of all body groups.
        if (this.getBody().getGroup(PGroup.NODE_REQUEST) != null) {
            groupItems = this.getBody().getGroup(PGroup.NODE_REQUEST).getItems();
        } else if (this.getBody().getGroup(PGroup.NODE_ITEMS) != null) {
            groupItems = this.getBody().getItems();
        } else {
            List listGroups = this.getBody().getAllGroups();
            if (listGroups.size() > 0) {
                return ((PGroup) listGroups.get(0)).getAsObject(cls);
            }
            
            return null;
        }

        // Array, map and collection targets are built from the whole items group. Any other class
        // uses the single item from getItem, or null when there is none.
        if (Object[].class.isAssignableFrom(cls)) {
            return groupItems.getAsObject(cls);
        }

        if (Map.class.isAssignableFrom(cls)) {
            return groupItems.getAsObject(cls);
        }

        if (Collection.class.isAssignableFrom(cls)) {
            return groupItems.getAsObject(cls);
        }

        PGroup groupItem = groupItems.getItem();
        if (groupItem != null) {
            return groupItem.getAsObject(cls);
        }

        return null;
    }

    
    public String getIdentity() {
        return identity;
    }

    
    void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * 获取xml版本号属性
     * 
     * @return xml版本号
     */
    public String getVersion() {
        return version;
    }

    /**
     * 设置xml版本号属性
     * 
     * @param version
     *            xml版本号
     */
    void setVersion(String version) {
        this.version = version;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * 将电文对象生成XML。
     * 
     * @return 包含xml的字符串。
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The defaults are stored into the fields, so getEncoding and getVersion return them after
        // the first toString.
        if (this.encoding == null) {
            this.encoding = DEFAULT_ENCODING;
        }
        if (this.version == null) {
            version = CURRENT_VERSION;
        }
        sb.append("<?xml version=\"").append(this.version).append("\" encoding=\"").append(this.encoding).append(
                "\" ?>");
        // A blank or null root name is replaced by "root" and kept.
        if (this.rootNodeName == null || this.rootNodeName.trim().equals("")) {
            this.rootNodeName = "root";
        }
        sb.append("<").append(this.rootNodeName);
        if (this.identity != null) {
        	// The identity and each attribute value are escaped before being placed in quotes.
        	sb.append(" identity=\"").append(PNode.escapeAttribute(this.identity)).append("\"");
        }
        if (this.mapAttr.size() > 0) {
            Iterator iter = this.mapAttr.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                sb.append(" ").append(entry.getKey()).append("=\"").append(PNode.escapeAttribute(entry.getValue())).append("\"");
            }
        }
        sb.append(">");

        // Head is always written; base, approve and body are written only when they hold sub-nodes
        // or attributes.
        this.head.toString(sb);

        if (this.base.hasSubNode() ||this.base.hasAttribute()) {
            this.base.toString(sb);
        }

        if (this.approve.hasSubNode() ||this.approve.hasAttribute()) {
            this.approve.toString(sb);
        }

        if (this.body.hasSubNode() ||this.body.hasAttribute()) {
            this.body.toString(sb);
        }

        // Extra groups follow the four sections in insertion order. A repeated name is written
        // through its PGroups.
        if (this.mapNode.size() > 0) {
            Iterator iter = this.mapNode.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object node = entry.getValue();
                if (node instanceof PNode) {
                    ((PNode) node).toString(sb);
                } else if (node instanceof PGroups) {
                    ((PGroups) node).toString(sb);
                }
            }
        }

        sb.append("</").append(this.rootNodeName).append(">");

        return sb.toString();
    }

    public PTrees getTrees() {
        return trees;
    }

    public void setTrees(PTrees trees) {
        this.trees = trees;
    }
}
