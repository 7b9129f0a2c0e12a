/*
 * Keeps the list of top-level groups made for one Packet: newGroup creates a PGroup bound to that
 * packet and records it, and destroyGroup removes it again.
 */
package com.mitetia.common.packet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PTrees implements Serializable {

	private static Logger log = Logger.getLogger(PTrees.class);
	private static final long serialVersionUID = -6057285631694696833L;
	private List lstGroup = new ArrayList();
	private Packet packet;
	
	
	PTrees(Packet inPacket) {
		this.packet = inPacket;
		
	}

	PGroup newGroup(String nodename) {
		PGroup group = new PGroup(packet, nodename);
		lstGroup.add(group);
		return group;
	}

	void destroyGroup(PGroup group) {

		lstGroup.remove(group);
	}

	/**
	 * The live list, in creation order.
	 */
	public List getAllGroup() {
		return lstGroup;
	}

}
