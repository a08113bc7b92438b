/*
 * Bundles an owner id, a DbVMwareAction and an optional secondary id into one value that the
 * constructors set and the getters read.
 */
package com.alroza.ppbe.center.core.dispatch;

import com.alroza.ppbe.center.database.model.filedb.DbVMwareAction;

/**
 * 
 *this class just for input parameter.
 * support action and vmware Configuration Id for one event .
 */
public class VmwareActionHolder {
	private long ownerId = -1;
	private DbVMwareAction vmwareAction = null;
	public VmwareActionHolder(long ownerId,DbVMwareAction vmwareAction){
		this.ownerId = ownerId;
		this.vmwareAction = vmwareAction;
	}
	
	private  long secondaryId = -1;
	public VmwareActionHolder(long ownerId,DbVMwareAction vmwareAction,long secondaryId){
		this.ownerId = ownerId;
		this.vmwareAction = vmwareAction;
		this.secondaryId = secondaryId;
	}
	
	public long  getOwnerId(){
		return this.ownerId;
	}
	
	public DbVMwareAction getVmwareAction(){
		return this.vmwareAction;
	}
	
	public long getSecondaryId(){
		return this.secondaryId;
	}
	
	/**
	 * A value of -1 means no secondary id: the two-argument constructor leaves it at -1, so this
	 * returns false, while passing 7 makes it true.
	 */
	public boolean hasSecondaryId(){
		if(this.secondaryId == -1){
			return false;
		}else
			return true;
	}
}
