/*
 * Models the service group of a packet head. Action, handler, reply code, message and the other
 * service values are stored as named nodes through the inherited getNodeValue and addNode.
 * Principal and credentials sit in a nested security group that is created on first write. Reply
 * code 0 means success and 1 is the default failure, and isSucceed reads the code back under the
 * same convention.
 */
package com.mitetia.common.packet;

public class PService  extends PGroup {

	private static final long serialVersionUID = -3654149212615969492L;

	PService(Packet packet){
		super(packet,"service");

	}

	
	public String getAction() {
		return super.getNodeValue("action");
	}

	public void setAction(String action) {
		super.addNode("action").setValue(action);
	}

	public String getHandler() {
		return super.getNodeValue("handler");
	}

	public void setHandler(String handler) {
		super.addNode("handler").setValue(handler);
	}

	public String getHandleTime() {
		return super.getNodeValue("handleTime");
	}

	public void setHandleTime(String handleTime) {
		super.addNode("handleTime").setValue(handleTime);
	}

	public String getReplyCode() {
		return super.getNodeValue("replyCode");
	}

	public void setReplyCode(String replyCode) {
		super.addNode("replyCode").setValue(replyCode);
	}

	public String getReplyFor() {
		return super.getNodeValue("replyFor");
	}

	public void setReplyFor(String replyFor) {
		super.addNode("replyFor").setValue(replyFor);
	}

	public String getSynchronize() {
		return super.getNodeValue("synchronize");
	}

	public void setSynchronize(String synchronize) {
		super.addNode("synchronize").setValue(synchronize);
	}

	
	public String getReplyStack() {
		return super.getNodeValue("replyStack");
	}
	
	public void setReplyStack(String replyStack) {
		super.addNode("replyStack").setValue(replyStack);
	}	

	public String getReplyMsg() {
		return super.getNodeValue("replyMsg");

	}

	public void setReplyMsg(String replyMsg) {
		super.addNode("replyMsg").setValue(replyMsg);

	}
	
	/**
	 * set success
	 */
	public void setSucceed(){
		this.setReplyCode("0");
	}
	/**
	 * set success
	 * @param replyMsg
	 */
	public void setSucceed(String replyMsg){
		this.setReplyCode("0");
		this.setReplyMsg(replyMsg);		
	}
	/**
	 * set failed
	 */
	public void setFailed(){
		this.setReplyCode("1");		
	}

	/**
	 * set failed
	 * @param replyMsg
	 */
	public void setFailed(String replyMsg){
		this.setReplyCode("1");
		this.setReplyMsg(replyMsg);		
	}
	
	/**
	 * set failed
	 * @param replyCode
	 * @param replyMsg
	 */
	public void setFailed(String replyCode, String replyMsg){
		// The caller's code is stored as given, so passing 0 makes isSucceed report success.
		this.setReplyCode(replyCode);
		this.setReplyMsg(replyMsg);		
	}
	
	public boolean isSucceed(){
		// A missing code counts as success: null or 0 gives true, while 1 or any other value gives
		// false.
		if (this.getReplyCode() != null && !"0".equals(this.getReplyCode()))
			return false;
		else 
			return true;
	}	
	
	public void setSecurityPrincipal(String principal){
		
		// The security group is looked up on each call and added only when missing, so repeated
		// calls reuse one group.
		PGroup securityGroup = this.getGroup("security");
		if(securityGroup == null){
			securityGroup = this.addGroup("security");
		}
        
		securityGroup.addNode("principal").setValue(principal);
	}
	
	public String getSecurityPrincipal(){
		
		PGroup securityGroup = this.getGroup("security");
		// Returns null when nothing has created the security group yet, and adds no group.
		if(securityGroup != null){
			return securityGroup.getNodeValue("principal");
		} else {
			return null;
		}
	}	
	
	
	public void setSecurityCredentials(String credentials){
		
		PGroup securityGroup = this.getGroup("security");
		if(securityGroup == null){
			securityGroup = this.addGroup("security");
		}
        
		securityGroup.addNode("credentials").setValue(credentials);
	}
	
	public String getSecurityCredentials(){
		
		PGroup securityGroup = this.getGroup("security");
		if(securityGroup != null){
			return securityGroup.getNodeValue("credentials");
		} else {
			return null;
		}
	}	
	

	StringBuffer toString(StringBuffer sb){	
		// Writes nothing unless hasAttribute or hasSubNode is true, so a service group that was
		// never filled adds no element to the head.
		if (this.hasAttribute() || this.hasSubNode())
			return super.toString(sb);
		else
			return sb;
	}
}
