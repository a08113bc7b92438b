/*
 * Exposes energy-use settings, alert thresholds, cost history and metrics as JSON under
 * rest/v1/energyuse, with all work delegated to the injected operator. GET handlers ask the
 * operator to compose the current data and return it with 200. Most POST handlers reject a null
 * body with 400, pass the body to the matching operator method, then write an account action log
 * entry, so the change is applied before it is logged. Every successful write answers 200 with an
 * empty body.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.alroza.ppbe.center.web.model.energyUse.EnergyUseAlert;
import com.alroza.ppbe.center.web.model.energyUse.EnergyUseCostHistoryData;
import com.alroza.ppbe.center.web.model.energyUse.EnergyUseMetricsData;
import com.alroza.ppbe.center.web.model.energyUse.EnergyUseOperator;
import com.alroza.ppbe.center.web.model.energyUse.EnergyUseSettingsData;
import com.alroza.ppbe.center.web.model.energyUse.EnergyUseTreeNode;
import com.alroza.ppbe.center.web.model.energyUse.EnergyUseTreeNodeData;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "rest/v1/energyuse", produces = APPLICATION_JSON_VALUE)
public class EnergyUseController {
	/**
	 * These four fields only hold the result most recently composed by a GET handler. Each request
	 * overwrites them, and they are returned at once. Spring controllers are singletons by
	 * default, so all requests share these fields.
	 */
	private EnergyUseSettingsData settings;
	private EnergyUseAlert alert;
	private List<EnergyUseCostHistoryData> costHistory;
	private List<EnergyUseTreeNode> tree;

	/**
	 * Field injection leaves this null until Spring wires the bean, so the empty constructor
	 * cannot call the operator.
	 */
	@Autowired
	private EnergyUseOperator operator;

	/**
	 * Every audit entry passes these two keys first, as menu and page, followed by an action key
	 * and a detail key.
	 */
	private final String REPORTING_MENU_I18N_KEY = "reporting__web_header";
	private final String ENERGY_USE_PAGE_I18N_KEY = "energy_use__web_header";

	public EnergyUseController() {

	}

	@GetMapping("/settings")
	public ResponseEntity<EnergyUseSettingsData> getEnergyUseSettings() {
		settings = operator.composeEnergyUseSettingsData();
		return ResponseEntity.status(HttpStatus.OK).body(settings);
	}

	@PostMapping("/settings")
	public ResponseEntity<?> applyEnergyUseSettings(@RequestBody EnergyUseSettingsData sender) {
		// A null body returns 400 before any operator call, so nothing is applied or logged.
		if (sender == null) {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
		}

		operator.applyEnergyUseSettingsData(sender);

		// Logging runs only after applying returns normally; if the operator throws, no entry is
		// written.
		operator.addAccountActionLog(REPORTING_MENU_I18N_KEY, ENERGY_USE_PAGE_I18N_KEY, "account_action__common_action_apply", "account_action__energy_use_energy_setting_apply");

		return ResponseEntity.status(HttpStatus.OK).body(null);
	}

	@GetMapping("/alert")
	public ResponseEntity<EnergyUseAlert> getEnergyUseAlert() {
		alert = operator.composeEnergyUseAlertData();
		return ResponseEntity.status(HttpStatus.OK).body(alert);
	}

	@PostMapping("/alert")
	public ResponseEntity<?> applyEnergyUseAlert(@RequestBody EnergyUseAlert sender) {
		if (sender == null) {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
		}

		operator.applyEnergyUseAlertData(sender);

		// Same apply action key as the settings handler; only the detail key tells the two entries
		// apart.
		operator.addAccountActionLog(REPORTING_MENU_I18N_KEY, ENERGY_USE_PAGE_I18N_KEY, "account_action__common_action_apply", "account_action__energy_use_energy_threshold_apply");

		return ResponseEntity.status(HttpStatus.OK).body(null);
	}

	@GetMapping("/history")
	public ResponseEntity<List<EnergyUseCostHistoryData>> getEnergyUseHistorys() {
		costHistory = operator.composeEnergyUseCostHistoryData();

		return ResponseEntity.status(HttpStatus.OK).body(costHistory);
	}

	@PostMapping("/history")
	public ResponseEntity<?> saveEnergyUseCostHistorys(@RequestBody EnergyUseCostHistoryData sender) {
		if (sender == null) {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
		}

		operator.saveEnergyUseCostHistory(sender);

		operator.addAccountActionLog(REPORTING_MENU_I18N_KEY, ENERGY_USE_PAGE_I18N_KEY, "account_action__common_action_edit", "account_action__energy_use_cost_history_edit");

		return ResponseEntity.status(HttpStatus.OK).body(null);
	}

	/**
	 * Takes no body and calls no account action log, unlike the other history writes.
	 */
	@PostMapping("/history/reset")
	public ResponseEntity<?> resetEnergyUseCostHistorys() {
		operator.resetEnergyUseCostHistory();

		return ResponseEntity.status(HttpStatus.OK).body(null);
	}

	/**
	 * A primitive long cannot be null, so there is no null check; the body must be a bare JSON
	 * number such as 42, and Spring rejects a missing or non-numeric body before this method runs.
	 */
	@PostMapping("/history/remove")
	public ResponseEntity<?> deleteEnergyCostHistory(@RequestBody long targetId) {

		operator.deleteEnergyUseCostHistory(targetId);

		operator.addAccountActionLog(REPORTING_MENU_I18N_KEY, ENERGY_USE_PAGE_I18N_KEY, "account_action__common_action_delete", "account_action__energy_use_cost_history_delete");

		return ResponseEntity.status(HttpStatus.OK).body(null);
	}

	@GetMapping("/metrics/tree")
	public ResponseEntity<List<EnergyUseTreeNode>> getEnergyUseMetricsTree() {
		tree = operator.composeEnergyUseMetricsTree();

		return ResponseEntity.status(HttpStatus.OK).body(tree);
	}

	/**
	 * Although it only reads, this is mapped to POST so the selected tree node can be sent as the
	 * JSON body.
	 */
	@PostMapping("/metrics/data")
	public ResponseEntity<List<EnergyUseMetricsData>> getEnergyUseMetricsSystem(@RequestBody EnergyUseTreeNodeData sender) {
		if (sender == null) {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
		}

		// The list goes back exactly as the operator returns it.
		List<EnergyUseMetricsData> metricsDatas = operator.composeEnergyUseMetricsData(sender);

		return ResponseEntity.status(HttpStatus.OK).body(metricsDatas);
	}

}
