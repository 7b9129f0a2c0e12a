/*
 * Tests that copy merges one head or group into another. Fields the source sets overwrite the
 * target's, while target fields the source leaves unset survive. Repeated groups, attributes and
 * node attributes are all carried across.
 */
package com.mitetia.common.packet;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/**
 * Copying heads, groups and nodes.
 */
public class PacketCopyTest {

    /**
     * The source never sets receiver or handler, so the target's "R" and "h" must remain after the
     * copy. createTime is compared to show that the source's value replaces the target's own.
     */
    @Test
    public void headCopyTakesOtherHeadsFieldsAndKeepsWhereOtherIsNull() {
        PHead source = new Packet().getHead();
        source.setSender("S");
        source.getService().setAction("query");
        source.getService().setReplyCode("1");
        source.getService().setSecurityPrincipal("p");
        source.getWorkflow().setModuleId("m");
        source.getUser().setUserId("u");

        PHead target = new Packet().getHead();
        target.setReceiver("R");
        target.getService().setHandler("h");
        target.copy(source);

        assertEquals("S", target.getSender());
        assertEquals(source.getCreateTime(), target.getCreateTime());
        assertEquals("R", target.getReceiver());
        assertEquals("query", target.getService().getAction());
        assertEquals("1", target.getService().getReplyCode());
        assertEquals("h", target.getService().getHandler());
        assertEquals("p", target.getService().getSecurityPrincipal());
        assertEquals("m", target.getWorkflow().getModuleId());
        assertEquals("u", target.getUser().getUserId());
    }

    @Test
    public void groupCopyTakesRepeatedGroupsNodesAndAttributes() {
        Packet packet = new Packet();
        PGroup source = packet.getBody();
        source.putAttribute("id", "x");
        source.addGroup("g").addNode("k", "1");
        source.addGroup("g").addNode("k", "2");
        source.addNode("n", "v").putAttribute("unit", "kg");
        // The node is added through a packet path rather than directly on the group, so the copy
        // is checked to see it too.
        packet.set("body/path", "p");

        // The target is another packet's base group and already has "n" set to "old". The copy
        // must replace that value with "v" rather than keep it.
        PGroup target = new Packet().getBase();
        target.addNode("n", "old");
        target.copy(source);

        assertEquals("x", target.getAttribute("id"));
        List groups = target.getAllGroups("g");
        assertEquals(2, groups.size());
        assertEquals("1", ((PGroup) groups.get(0)).getNodeValue("k"));
        assertEquals("2", ((PGroup) groups.get(1)).getNodeValue("k"));
        assertEquals("v", target.getNodeValue("n"));
        assertEquals("kg", target.getNode("n").getAttribute("unit"));
        assertEquals("p", target.getNodeValue("path"));
    }
}
