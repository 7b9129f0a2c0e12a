/*
 * Models the user group of a packet head, keeping login name, user id, password and encrypted
 * password as named nodes through the inherited getNodeValue and addNode.
 */
package com.mitetia.common.packet;

public class PUser extends PGroup{
	
	
	private static final long serialVersionUID = 1459388724021375091L;

	public PUser(Packet packet){
		super(packet,"user");

	}

	
	public String getLoginName() {
		return super.getNodeValue("loginName");

	}

	public void setLoginName(String loginName) {
		super.addNode("loginName").setValue(loginName);

	}
	
	
	public String getUserId() {
		return  super.getNodeValue("userId");

	}

	public void setUserId(String userid) {
		super.addNode("userId").setValue(userid);

	}	
	
	
	
	public String getPassword() {
		return  super.getNodeValue("password");

	}

	public void setPassword(String password) {
		super.addNode("password").setValue(password);

	}		
	
	public String getEncryptedPassword() {
		return super.getNodeValue("encryptedPassword");

	}

	public void setEncryptedPassword(String encryptedPassword) {
		super.addNode("encryptedPassword").setValue(encryptedPassword);

	}
	
	StringBuffer toString(StringBuffer sb){
		
		// Writes nothing unless hasAttribute or hasSubNode is true, so an unused user group leaves
		// no element in the output.
		if (this.hasAttribute() || this.hasSubNode())
			return super.toString(sb);
		else
			return sb;
	}


}
