/*
 * Keeps an ordered run of PGroup siblings that share one element name, so a repeated element can
 * be built and written together. New members come from the owning Packet's newGroup under this
 * run's name, or are handed in by the package. toString writes each member in insertion order into
 * one shared buffer.
 */
package com.mitetia.common.packet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本类可继承成业务处理对象类型
 */
public class PGroups implements Serializable {
	
	private static final long serialVersionUID = -7808598611507503260L;
	private Packet packet;

	private String groupname;

	/**
	 * Holds PGroup objects only; the casts in getAllNodes and toString fail on anything else.
	 */
	private List lstGroups = new ArrayList();
	
	PGroups(Packet inPacket,String groupname) {
		this.packet = inPacket;
		this.groupname = groupname;
	}

	PGroups(Packet inPacket, PGroup group){
		this(inPacket,group.getGroupname());
		lstGroups.add(group);
	}
	
	public String getGroupname() {
		return groupname;
	}
	
	void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public PGroup addGroup(){
		PGroup group = packet.newGroup(this.groupname);
		lstGroups.add(group);
		return group;
	}
	
	PGroup addGroup(PGroup newGroup){
		lstGroups.add(newGroup);
		return newGroup;
	}

	/**
	 * 获取全部节点
	 */
	public List getAllGroups(){
		return lstGroups;
	}
	
	/**
	 * 返回N个节点GroupNodes
	 */
	public List getAllNodes(){
		// A new list on each call, keeping in their original order only the members whose
		// hasSubNode() returns false.
		List allNodes = new ArrayList();
		Iterator ite = lstGroups.iterator();
		while(ite.hasNext()){
			PGroup node = (PGroup)ite.next();
			if(!node.hasSubNode())
				allNodes.add(node);
		}
		return allNodes;
	}

	public String toString(){
		return toString(new StringBuffer()).toString();
	}

	StringBuffer toString(StringBuffer sb){
		if(lstGroups.size()>0){
			for(int i=0;i<lstGroups.size();i++){
				PGroup group = (PGroup)lstGroups.get(i);
				group.toString(sb);
			}
		} else {
			return sb;
		}
		return sb;
	}
}
