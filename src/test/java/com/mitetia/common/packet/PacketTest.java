/*
 * Tests XML output, reading and writing values by slash paths, head and service fields, reply
 * codes, and navigation through groups, items and property nodes.
 */
package com.mitetia.common.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.mitetia.common.util.DateTimeUtils;

/**
 * Writing XML, values by path, the head envelope and navigating a group.
 */
public class PacketTest {

    @Test
    public void writesPacketAsXml() {
        // A packet built with a name has no head and no identity attribute, so the expected XML
        // starts straight at body.
        Packet packet = new Packet("msg");
        packet.putAttribute("type", "query");
        packet.putAttribute("note", "a \"b\" & <c>");
        PGroup body = packet.getBody();
        body.addNode("text", "a&b<c>\"d\"");
        body.addNode("count", 5);
        body.addNode("rate", 1.5);
        Date date = DateTimeUtils.parseDate("2008-04-13 18:22:11");
        body.addNode("day", date);
        body.addNode("quoted", "v").putAttribute("title", "say \"hi\" & <go>");
        body.addCDataNode("raw", "<x>&</x>");
        body.addGroup("line").addNode("no", "1");
        body.addGroup("line").addNode("no", "2");
        packet.addGroup("extra").addNode("e", "1");

        // In text, only &, < and > are escaped and quotes stay literal, while attribute values
        // also escape quotes. CDATA content is written raw. Each repeated group is written in
        // full, and a group added to the packet comes after body.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><msg type=\"query\" note=\"a &quot;b&quot; &amp; &lt;c&gt;\"><body>"
                + "<text>a&amp;b&lt;c&gt;\"d\"</text><count>5</count><rate>1.5</rate>"
                + "<day>2008-04-13 18:22:11</day>"
                + "<quoted title=\"say &quot;hi&quot; &amp; &lt;go&gt;\">v</quoted>"
                + "<raw><![CDATA[<x>&</x>]]></raw>"
                + "<line><no>1</no></line><line><no>2</no></line></body>"
                + "<extra><e>1</e></extra></msg>", packet.toString());
    }

    /**
     * The default root is named root and carries an identity attribute. Its head holds only
     * createTime, because empty service, workflow and user parts are left out. Two new packets get
     * different identities.
     */
    @Test
    public void defaultPacketHasIdentityAndLeavesEmptyHeadPartsOut() {
        Packet packet = new Packet();
        String createTime = packet.getHead().getCreateTime();
        assertTrue(packet.toString().endsWith("<root identity=\"" + packet.getIdentity()
                + "\"><head><createTime>" + createTime + "</createTime></head></root>"));
        assertFalse(packet.getIdentity().equals(new Packet().getIdentity()));

        Packet named = new Packet("msg");
        assertTrue(named.toString().endsWith("<msg></msg>"));
    }

    /**
     * A leading slash is optional, and "@" addresses an attribute on the root or on a group. get
     * returns a PNode for a node, a String for an attribute, and null for a path whose top group
     * does not exist.
     */
    @Test
    public void readsAndWritesValuesByPath() {
        Packet packet = new Packet();
        packet.set("/body/a/b", "1");
        packet.set("base/org/@code", "c1");
        packet.set("head/sender", "S");
        packet.set("@identity", "id1");
        packet.set("@version", "2.0");

        assertEquals("1", ((PNode) packet.get("body/a/b")).getValue());
        assertEquals("1", ((PNode) packet.getBody().get("a/b")).getValue());
        assertEquals("c1", packet.get("/base/org/@code"));
        assertEquals("S", packet.getHead().getSender());
        assertEquals("id1", packet.get("@identity"));
        assertEquals("2.0", packet.get("@version"));
        assertNull(packet.get("other/a"));
        assertNull(packet.get("nothing"));
    }

    /**
     * A path through a repeated group gives a List with one entry per repetition. set writes the
     * value into every repetition.
     */
    @Test
    public void repeatedGroupGivesListAndTakesValueInEachGroup() {
        Packet packet = new Packet();
        PGroup body = packet.getBody();
        body.addGroup("r").addNode("v", "1");
        body.addGroup("r").addNode("v", "2");

        assertEquals(2, ((List) packet.get("body/r/v")).size());
        assertEquals(2, ((List) packet.get("body/r")).size());
        packet.set("body/r/v", "9");
        List groups = body.getRepeatGroup("r").getAllGroups();
        assertEquals("9", ((PGroup) groups.get(0)).getNodeValue("v"));
        assertEquals("9", ((PGroup) groups.get(1)).getNodeValue("v"));
    }

    /**
     * Setting principal and credentials separately still creates a single security group. The form
     * version is written under the element formInstanceVersion, and within service the order is
     * action, handler, then security.
     */
    @Test
    public void headEnvelopeFields() {
        PHead head = new Packet().getHead();
        head.setSender("S");
        head.setReceiver("R");
        head.setSchemaId("schema");
        PService service = head.getService();
        service.setAction("query");
        service.setHandler("h");
        service.setSecurityPrincipal("p");
        service.setSecurityCredentials("secret");
        head.getWorkflow().setModuleId("m");
        head.getWorkflow().setFormVersion("3");
        head.getUser().setUserId("u");

        assertEquals("R", head.getReceiver());
        assertEquals("schema", head.getSchemaId());
        assertEquals("3", head.getWorkflow().getFormVersion());
        assertEquals("p", service.getSecurityPrincipal());
        assertEquals("secret", service.getSecurityCredentials());
        assertEquals(1, service.getAllGroups("security").size());
        assertTrue(head.toString().indexOf("<service><action>query</action><handler>h</handler>"
                + "<security><principal>p</principal><credentials>secret</credentials></security></service>"
                + "<workflow><moduleId>m</moduleId><formInstanceVersion>3</formInstanceVersion></workflow>"
                + "<user><userId>u</userId></user>") > 0);
    }

    /**
     * A new service with no reply code counts as succeeded. setSucceed sets code "0", and
     * setFailed with no arguments sets "1".
     */
    @Test
    public void serviceReplyCodeDecidesSuccess() {
        PService service = new Packet().getHead().getService();
        assertTrue(service.isSucceed());
        service.setFailed("E01", "bad");
        assertFalse(service.isSucceed());
        assertEquals("bad", service.getReplyMsg());
        service.setSucceed("ok");
        assertTrue(service.isSucceed());
        assertEquals("0", service.getReplyCode());
        service.setFailed();
        assertEquals("1", service.getReplyCode());
    }

    /**
     * getRequest and addRequest, addResponse and getResponse, and getItems and addItems each
     * return the same group. addItems with a name creates another group. addItem accepts a null
     * name, and getItem with no name returns the first item. Property nodes are read alongside
     * plain nodes, and getTrees lists nested groups and property nodes.
     */
    @Test
    public void navigatesRequestResponseItemsAndProperties() {
        Packet packet = new Packet();
        PGroup body = packet.getBody();
        PGroup request = body.getRequest();
        assertSame(request, body.addRequest());
        PGroup response = body.addResponse();
        assertSame(response, body.getResponse());

        PGroup items = body.getItems("list");
        assertSame(items, body.getItems("list"));
        assertSame(items, body.addItems());
        PGroup other = body.addItems("other");
        assertEquals(2, body.getAllItems().size());
        assertEquals(1, body.getAllItems("other").size());
        assertSame(other, body.getAllItems("other").get(0));

        PGroup first = items.addItem("a");
        PGroup second = items.addItem(null);
        assertSame(first, items.getItem());
        assertSame(first, items.getItem("a"));
        assertNull(items.getItem("b"));
        assertEquals(2, items.getAllItem().size());
        assertEquals(1, items.getAllItem("a").size());
        assertSame(second, items.getRepeatGroup("item").getAllGroups().get(1));

        body.addPropertyNode("k1").setValue("v1");
        body.addPropertyNode("k2").setValue("v2");
        body.addNode("n", "1");
        assertEquals("v1", body.getPropertyNode("k1").getValue());
        assertEquals("v2", body.getChildNodeValue("k2"));
        assertEquals("1", body.getChildNodeValue("n"));
        assertNull(body.getPropertyNode("k3"));
        Map values = body.getAllNodeValuesAsMap();
        assertEquals("v1", values.get("k1"));
        assertEquals("v2", values.get("k2"));
        assertEquals("1", values.get("n"));

        List trees = packet.getTrees().getAllGroup();
        assertTrue(trees.contains(request) && trees.contains(response) && trees.contains(other)
                && trees.contains(second) && trees.contains(body.getPropertyNode("k2")));
    }

    /**
     * getAllGroups counts both "g" repetitions plus "h", giving 3. getAllNodes also has three
     * entries, with values [1, null, 3], so "g" appears once and has no value of its own.
     */
    @Test
    public void listsGroupsNodesAndValues() {
        PGroup body = new Packet().getBody();
        body.addNode("n", "1");
        body.addGroup("g").addNode("k", "2");
        body.addGroup("g");
        body.addGroup("h").setValue("3");

        assertEquals(3, body.getAllGroups().size());
        assertEquals(2, body.getAllGroups("g").size());
        assertEquals(2, body.getRepeatGroup("g").getAllGroups().size());
        assertEquals("3", body.getGroup("h").getValue());
        assertEquals(3, body.getAllNodes().size());
        assertEquals("[1, null, 3]", body.getAllNodeValues().toString());
    }
}
