/*
 * Wraps the command DAO to save, list and delete VMware commands, and to look them up by action
 * id, device type and device id.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbVMwareCommandDao;
import com.alroza.ppbe.center.database.model.field.VMwareDeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareCommand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbVMwareCommandService {
	
	@Autowired
	private DbVMwareCommandDao dbCommandDao;
	
	public DbVMwareCommand save(DbVMwareCommand dbVMwareCommand) {
		return this.dbCommandDao.save(dbVMwareCommand);
	}
	
	/**
	 * Builds a map keyed by action id for one device. If two commands share an action id, the one
	 * later in the DAO's list overwrites the earlier one. A null list gives an empty map.
	 */
	public Map<Integer, DbVMwareCommand> getCommandMapWithActionId(VMwareDeviceType vmwareDeviceType, Long vmwareDeviceId) {
		Map<Integer, DbVMwareCommand> commandMap = new HashMap<Integer, DbVMwareCommand>();
		List<DbVMwareCommand> commandList = this.dbCommandDao.findByVmwareDeviceTypeAndVmwareDeviceId(vmwareDeviceType, vmwareDeviceId);
		if (commandList != null) {
			commandList.forEach(command -> commandMap.put(command.getActionId(), command));		
		}
		return commandMap;
	}

	/**
	 * Returns the first element of the DAO's result list, or null when nothing matches.
	 */
	public DbVMwareCommand getCommand(Integer actionId, VMwareDeviceType vmwareDeviceType, Long vmwareDeviceId) {
		List<DbVMwareCommand> commandList = this.dbCommandDao.findByActionIdAndVmwareDeviceTypeAndVmwareDeviceId(actionId, vmwareDeviceType, vmwareDeviceId);
		if (commandList != null && !commandList.isEmpty()) {
			return commandList.get(0);
		}
		return null;
	}

	public List<DbVMwareCommand> getAllCommands() {
		return this.dbCommandDao.findAll();
	}

	public void deleteAll() {
		this.dbCommandDao.deleteAll();
	}

	public void saveAll(List<DbVMwareCommand> dbVMwareCommandList) {
		this.dbCommandDao.saveAll(dbVMwareCommandList);
	}
}
