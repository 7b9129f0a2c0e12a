/*
 * Models the workflow group of a packet head. It keeps activity, process, work item, form,
 * business object and time limit values as string nodes through the inherited getNodeValue and
 * addNode. Each getter reads the same node name that its setter writes, so the two must change
 * together.
 */
package com.mitetia.common.packet;

public class PWorkflow  extends PGroup{
	private static final long serialVersionUID = 7497647492147698007L;

	
	PWorkflow(Packet packet){
		super(packet,"workflow");

	}
	
	public String getActivityInsId() {
		return super.getNodeValue("activityInsId");

	}

	public void setActivityInsId(String activityInsId) {
		super.addNode("activityInsId").setValue(activityInsId);

	}

	public String getActor() {
		return super.getNodeValue("actor");

	}

	public void setActor(String actor) {
		super.addNode("actor").setValue(actor);

	}

	public String getModuleId() {
		return super.getNodeValue("moduleId");

	}

	public void setModuleId(String moduleId) {
		super.addNode("moduleId").setValue(moduleId);

	}

	public String getOperation() {
		return super.getNodeValue("operation");

	}

	public void setOperation(String operation) {
		super.addNode("operation").setValue(operation);

	}

	public String getProcessDefId() {
		return super.getNodeValue("processDefId");

	}

	public void setProcessDefId(String processDefId) {
		super.addNode("processDefId").setValue(processDefId);

	}

	public String getProcessInsId() {
		return super.getNodeValue("processInsId");

	}

	public void setProcessInsId(String processInsId) {
		super.addNode("processInsId").setValue(processInsId);

	}

	public String getWorkitemId() {
		return super.getNodeValue("workitemId");

	}

	public void setWorkitemId(String workitemId) {

		super.addNode("workitemId").setValue(workitemId);
	}
	
	public String getForm() {
		return super.getNodeValue("form");

	}

	public void setForm(String form) {
		super.addNode("form").setValue(form);

	}	

	public String getFormInstanceId() {
		return super.getNodeValue("formInstanceId");

	}

	public void setFormInstanceId(String formInstanceId) {
		super.addNode("formInstanceId").setValue(formInstanceId);

	}	
	
	/**
	 * Reads the node formInstanceVersion, not formVersion; setFormVersion writes the same name.
	 */
	public String getFormVersion() {
		return super.getNodeValue("formInstanceVersion");

	}
	
	public void setFormVersion(String formVersion) {
		super.addNode("formInstanceVersion").setValue(formVersion);

	}	
	
	
	//业务对象
	public void  setBizObjectOrg(String bizObjectOrg ){
		super.addNode("bizObjectOrg").setValue(bizObjectOrg);

	}
	
	public String getBizObjectOrg() {
		return super.getNodeValue("bizObjectOrg");

	}	
	

	// 任务项时限值
	public void setTimeLimit(String timeLimit){
		// Stored as given; no format is checked here.
		super.addNode("timeLimit").setValue(timeLimit);
	}
	
	public String getTimeLimit() {
		return super.getNodeValue("timeLimit");

	}		
	
	
	
	StringBuffer toString(StringBuffer sb){
		// Writes nothing unless hasAttribute or hasSubNode is true, so a workflow group that holds
		// no values adds no element to the head.
		if (this.hasAttribute() || this.hasSubNode())
			return super.toString(sb);
		else
			return sb;
	}

}
