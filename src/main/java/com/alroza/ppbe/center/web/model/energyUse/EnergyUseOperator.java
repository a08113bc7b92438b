/*
 * Maps between the database services and the energy-use web models as a Spring component. Settings
 * and alert thresholds are read from single stored records, edited field by field and saved back
 * whole. Cost history is a list of cost periods that can be edited, deleted, or reset to one
 * open-ended entry. composeEnergyUseMetricsTree builds group and device nodes;
 * composeEnergyUseMetricsData takes one node's data, queries the matching consumption service, and
 * passes along the stored cost periods.
 */
package com.alroza.ppbe.center.web.model.energyUse;

import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyCost;
import com.alroza.ppbe.center.database.model.filedb.DbEnergySetting;
import com.alroza.ppbe.center.database.model.filedb.DbGroup;
import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbEnergyConsumptionService;
import com.alroza.ppbe.center.database.service.DbEnergyCostService;
import com.alroza.ppbe.center.database.service.DbEnergyCountryTableService;
import com.alroza.ppbe.center.database.service.DbEnergyOutletConsumptionService;
import com.alroza.ppbe.center.database.service.DbEnergySettingService;
import com.alroza.ppbe.center.database.service.DbGroupService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.web.model.OperatorBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EnergyUseOperator extends OperatorBase {
	@Autowired
	private DbEnergySettingService dbEnergySettingService;
	@Autowired
	private DbEnergyCountryTableService dbEnergyCountryTableService;
	@Autowired
	private DbEnergyCostService dbEnergyCostService;
	@Autowired
	private DbEnergyConsumptionService dbEnergyConsumptionService;
	@Autowired
	private DbEnergyOutletConsumptionService dbEnergyOutletConsumptionService;
	@Autowired
	private DbSystemPreferenceService dbSystemPreferenceService;
	@Autowired
	private DbGroupService dbGroupService;
	@Autowired
	private DbDeviceService dbDeviceService;

	/**
	 * Copies the country code and CO2 values from the stored setting and attaches the full country
	 * table list, so one response carries both the current choice and every option.
	 */
	public EnergyUseSettingsData composeEnergyUseSettingsData() {
		DbEnergySetting setting = dbEnergySettingService.getDbEnergySetting();
		EnergyUseSettingsData data = new EnergyUseSettingsData();
		data.setEnergyCountryTableList(dbEnergyCountryTableService.getDbEnergyCountryTableList());
		data.setCountryCode(setting.getCountryCode());
		data.setCo2Emitted(setting.getCo2Emitted());
		data.setCo2EmittedUnit(setting.getCo2EmittedUnit());
		return data;
	}

	public void applyEnergyUseSettingsData(EnergyUseSettingsData data) {
		DbEnergySetting setting = dbEnergySettingService.getDbEnergySetting();
		// A null country code keeps the stored one. The CO2 value and unit below are copied as
		// given, null included.
		if (data.getCountryCode() != null) {
			setting.setCountryCode(data.getCountryCode());
		}
		setting.setCo2Emitted(data.getCo2Emitted());
		setting.setCo2EmittedUnit(data.getCo2EmittedUnit());
		dbEnergySettingService.save(setting);
	}

	/**
	 * Each stored threshold passes through thresholdText, so a negative value reaches the client
	 * as an empty string.
	 */
	public EnergyUseAlert composeEnergyUseAlertData() {
		DbSystemPreference pref = dbSystemPreferenceService.getDbSystemPreference();
		EnergyUseAlert alert = new EnergyUseAlert();
		alert.setSystemThresholdHigh(thresholdText(pref.getEnergyThresholdAllHighThreshold()));
		alert.setSystemThresholdLow(thresholdText(pref.getEnergyThresholdAllLowThreshold()));
		alert.setDeviceAndGroupThresholdHigh(thresholdText(pref.getEnergyThresholdDefaultHighThreshold()));
		alert.setDeviceAndGroupThresholdLow(thresholdText(pref.getEnergyThresholdDefaultLowThreshold()));
		return alert;
	}

	/**
	 * Each text is parsed by thresholdValue, so empty or unparsable input is stored as -1. The
	 * preference is saved once, after all four thresholds are set.
	 */
	public void applyEnergyUseAlertData(EnergyUseAlert alert) {
		DbSystemPreference pref = dbSystemPreferenceService.getDbSystemPreference();
		pref.setEnergyThresholdAllHighThreshold(thresholdValue(alert.getSystemThresholdHigh()));
		pref.setEnergyThresholdAllLowThreshold(thresholdValue(alert.getSystemThresholdLow()));
		pref.setEnergyThresholdDefaultHighThreshold(thresholdValue(alert.getDeviceAndGroupThresholdHigh()));
		pref.setEnergyThresholdDefaultLowThreshold(thresholdValue(alert.getDeviceAndGroupThresholdLow()));
		dbSystemPreferenceService.save(pref);
	}

	// a negative threshold is a disabled one, shown as empty
	private String thresholdText(long value) {
		// Zero is not negative, so 0 shows as 0 and stays an active threshold, while -1 shows as
		// an empty string.
		return value < 0 ? "" : String.valueOf(value);
	}

	private long thresholdValue(String text) {
		try {
			// Surrounding whitespace is trimmed, so " 40 " stores 40. Null, blank, abc, 1.5 and
			// values outside the long range all give -1. An input of -5 parses to -5, which the
			// display side then also shows as empty.
			return text == null || text.isBlank() ? -1 : Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Builds one row per stored cost entry, in the order the service returns them; with no entries
	 * the list is empty.
	 */
	public List<EnergyUseCostHistoryData> composeEnergyUseCostHistoryData() {
		List<EnergyUseCostHistoryData> list = new ArrayList<>();
		for (DbEnergyCost cost : dbEnergyCostService.getDbEnergyCosts()) {
			EnergyUseCostHistoryData data = new EnergyUseCostHistoryData();
			data.setId(cost.getId());
			data.setStartDate(cost.getStartDate());
			data.setEndDate(cost.getEndDate());
			data.setCost(cost.getCost());
			list.add(data);
		}
		return list;
	}

	public void saveEnergyUseCostHistory(EnergyUseCostHistoryData data) {
		// A null id, or an id for which the service finds no entry, leads to a fresh DbEnergyCost,
		// so saving with an unknown id adds an entry. An existing entry has its dates and cost
		// overwritten.
		DbEnergyCost cost = data.getId() == null ? null : dbEnergyCostService.getDbEnergyCost(data.getId());
		if (cost == null) {
			cost = new DbEnergyCost();
		}
		cost.setStartDate(data.getStartDate());
		cost.setEndDate(data.getEndDate());
		cost.setCost(data.getCost());
		dbEnergyCostService.save(cost);
	}

	public void resetEnergyUseCostHistory() {
		dbEnergyCostService.deleteAll();
		// the one current entry, as ManagementModule.initCountryEnergyDefaults creates it at start
		DbEnergyCost cost = new DbEnergyCost();
		// The start is the setup time in epoch milliseconds from Date.getTime, and an end of -1
		// marks the entry as still open.
		cost.setStartDate(dbSystemPreferenceService.getDbSystemPreference().getSetupTime().getTime());
		cost.setEndDate(-1L);
		// The price comes from the country table row for the currently stored country code.
		cost.setCost(dbEnergyCountryTableService.getDbEnergyCountryTableByCountryCode(dbEnergySettingService.getDbEnergySetting().getCountryCode()).getCost());
		dbEnergyCostService.save(cost);
	}

	public void deleteEnergyUseCostHistory(long id) {
		dbEnergyCostService.delete(id);
	}

	public List<EnergyUseTreeNode> composeEnergyUseMetricsTree() {
		List<EnergyUseTreeNode> roots = new ArrayList<>();
		Map<Long, EnergyUseTreeNode> groupNodes = new HashMap<>();
		// The first pass builds and indexes a node for every group, with that group's devices as
		// children. Linking waits for the second pass, so a parent listed after its child is still
		// found.
		List<DbGroup> groups = dbGroupService.getGroupListWithChildrenOrder();
		for (DbGroup group : groups) {
			EnergyUseTreeNode node = treeNode(EnergyUseTreeNodeType.GROUP, group.getId().intValue(), 1, group.getName());
			for (DbDevice device : dbDeviceService.getDeviceListByGroupId(group.getId())) {
				node.getChildren().add(treeNode(EnergyUseTreeNodeType.DEVICE, device.getId().intValue(), 0, device.getName()));
			}
			groupNodes.put(group.getId(), node);
		}
		for (DbGroup group : groups) {
			// A group whose parent id is null or not among the listed groups becomes a root. For
			// example, group 5 with parent 2 goes under node 2, but a parent id of 9 with no group
			// 9 makes it a root. Subgroups are appended after the devices added in the first pass,
			// so each child list starts with devices.
			EnergyUseTreeNode parent = group.getParentId() == null ? null : groupNodes.get(group.getParentId());
			(parent == null ? roots : parent.getChildren()).add(groupNodes.get(group.getId()));
		}
		return roots;
	}

	private EnergyUseTreeNode treeNode(EnergyUseTreeNodeType type, int param1, int param2, String name) {
		EnergyUseTreeNode node = new EnergyUseTreeNode();
		node.getData().setNodeType(type);
		node.getData().setParam1(param1);
		node.getData().setParam2(param2);
		node.getData().setName(name);
		return node;
	}

	// param1 is the group or device id; param2 the consumption node type (device 0, group 1) or, for an outlet, the outlet id
	public List<EnergyUseMetricsData> composeEnergyUseMetricsData(EnergyUseTreeNodeData node) {
		// The TreeMap keeps cost periods sorted by start time, so the first key is the earliest
		// start. If two entries share a start time, the cost read last is kept.
		Map<Long, Float> costMap = new TreeMap<>();
		for (DbEnergyCost cost : dbEnergyCostService.getDbEnergyCosts()) {
			costMap.put(cost.getStartDate(), cost.getCost());
		}
		Date now = new Date();
		// The setup date is the earliest start, but never later than now. With starts 1000 and
		// 3000 and now at 5000 it is 1000; a sole start of 9000 gives 5000; no entries gives now.
		Date setupDate = costMap.isEmpty() ? now : new Date(Math.min(now.getTime(), costMap.keySet().iterator().next()));
		// Outlet nodes read outlet consumption and every other node type reads general
		// consumption, with the same arguments. The result is keyed by metrics type ordinal, then
		// by index, then by value key.
		Map<Integer, Map<Integer, Map<Integer, Double>>> allTime = node.getNodeType() == EnergyUseTreeNodeType.OUTLET
				? dbEnergyOutletConsumptionService.getAllTimeData(node.getParam1(), node.getParam2(), now, setupDate, costMap)
				: dbEnergyConsumptionService.getAllTimeData(node.getParam1(), node.getParam2(), now, setupDate, costMap);
		List<EnergyUseMetricsData> list = new ArrayList<>();
		for (EnergyUseMetricsType type : EnergyUseMetricsType.values()) {
			// Types are visited in declaration order. A type with no map entry is skipped, so the
			// list holds only the types the service reported.
			Map<Integer, Map<Integer, Double>> values = allTime.get(type.ordinal());
			if (values == null) {
				continue;
			}
			values.forEach((index, v) -> {
				EnergyUseMetricsData data = new EnergyUseMetricsData();
				data.setType(type);
				data.setIndex(index);
				// Inner key 1 is energy and key 2 is cost, each 0.0 when the service left it out.
				data.setEnergy(v.getOrDefault(1, 0.0));
				data.setCost(v.getOrDefault(2, 0.0));
				list.add(data);
			});
		}
		return list;
	}
}
