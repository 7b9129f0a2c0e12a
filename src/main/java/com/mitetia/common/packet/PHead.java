/*
 * Models the head element of a packet: a PGroup named head that gets service, workflow and user
 * child groups when it is built. It stores createTime, sender, receiver and schemaId as named
 * nodes through the inherited getNodeValue and addNode. The typed getters look up the child groups
 * by name and cast them, so they rely on the constructor having added them.
 */
package com.mitetia.common.packet;

import java.io.Serializable;

public class PHead extends PGroup implements Serializable {
	
	private static final long serialVersionUID = 2372739030159423059L;

	PHead(Packet packet) {
		super(packet,"head");
		addGroup(new PService(getPacket()));
		addGroup(new PWorkflow(getPacket()));
		addGroup(new PUser(getPacket()));
	}


	/**
	 * Copies only those of the four head values that are non-null in the other head, so the rest
	 * of this head stays as it is. It then passes each child group to that group's own copy.
	 */
	public void copy(PHead newHead){

		if (newHead.getCreateTime() != null)
			setCreateTime(newHead.getCreateTime());
		
		if (newHead.getSender() != null)
			setSender(newHead.getSender());
		if (newHead.getReceiver() != null)
			setReceiver(newHead.getReceiver());
		if (newHead.getSchemaId() != null)
			setSchemaId(newHead.getSchemaId());
		
		getService().copy(newHead.getService());
		getWorkflow().copy(newHead.getWorkflow());
		getUser().copy(newHead.getUser());
		
	}
	public String getCreateTime() {
		return super.getNodeValue("createTime");
	}
	
	public void setCreateTime(String createTime) {
		super.addNode("createTime").setValue(createTime);
	}

	public String getReceiver() {
		return super.getNodeValue("receiver");
	}
	
	public void setReceiver(String receiver) {
		super.addNode("receiver").setValue(receiver);
	}

	public String getSchemaId() {
		return super.getNodeValue("schemaId");
	}

	public void setSchemaId(String schemaId) {
		super.addNode("schemaId").setValue(schemaId);
	}

	
	public String getSender() {
		return super.getNodeValue("sender");

	}
	
	public void setSender(String sender) {
		super.addNode("sender").setValue(sender);
	}
	
	
	public PService getService(){
		return (PService)super.getGroup("service");
	}
	
	
	public  PWorkflow getWorkflow(){
		return (PWorkflow)super.getGroup("workflow");
	}
	
	public PUser getUser(){
		return (PUser)super.getGroup("user");
	}	
	
	
	 StringBuffer toString(StringBuffer sb){
		 
		// Renders into a scratch buffer so that the head can be left out when the result is
		// exactly <head></head>.
		StringBuffer sbTmp = super.toString(new StringBuffer());
		if (!"<head></head>".equals(sbTmp.toString()) )
			sb.append(sbTmp.toString());

		return sb;
	}
}
