/*
 * Serves host network and HTTPS settings under rest/v1/network by passing work to an injected
 * NetworkOperator. GET handlers return what the operator composes. POST handlers reject a null
 * body with 400 and false, apply the settings, and then write an account action log under the
 * settings-menu and network-page i18n keys. They answer 200 with the apply result.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import com.alroza.ppbe.center.web.model.network.NetworkOperator;
import com.alroza.ppbe.center.web.model.network.SecurityHttpsData;
import com.alroza.utility.net.NetInterface;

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
@RequestMapping(value = "rest/v1/network", produces = "application/json")
public class NetworkConfigurationController {

  @Autowired
  private NetworkOperator operator;
  /**
   * Overwritten with the operator's latest composed data on every GET /https; no other method in
   * this class reads it.
   */
  private SecurityHttpsData https;

  /**
   * These two keys are the menu and page arguments of every account action log written here; only
   * the action key pair differs per endpoint.
   */
  private final String SETTING_MENU_I18N_KEY = "setting__web_header";
  private final String NETWORK_CONFIGURATION_PAGE_I18N_KEY = "network_configurations__web_header";

  @GetMapping(value = "/hostIpList")
  public ResponseEntity<List<NetInterface>> getHostIpList() {
    List<NetInterface> dataList = operator.composeHostIpList();
    return ResponseEntity.status(HttpStatus.OK).body(dataList);
  }

  @GetMapping(value = "/hostIp")
  public ResponseEntity<NetInterface> getHostIp() {
    NetInterface ni = operator.composeHostIp();
    return ResponseEntity.status(HttpStatus.OK).body(ni);
  }

  @PostMapping(value = "/hostIp")
  public ResponseEntity<?> applyHostIp(@RequestBody NetInterface sender) {
    if (sender == null) return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(false);
    boolean result = operator.applyHostIp(sender);
    // The log entry is written whether applyHostIp returned true or false, and the status stays
    // 200, so failure shows only in the boolean body.
    operator.addAccountActionLog(SETTING_MENU_I18N_KEY, NETWORK_CONFIGURATION_PAGE_I18N_KEY, "account_action__common_action_apply", "account_action__network_configurations_ip_apply");
    return ResponseEntity.status(HttpStatus.OK).body(result);
  }

  @GetMapping(value = "/https")
  public ResponseEntity<SecurityHttpsData> getHttpsData() {
    https = operator.composeSecurityHttpsData();
    return ResponseEntity.status(HttpStatus.OK).body(https);
  }

  @PostMapping(value = "/https")
  public ResponseEntity<?> applyHttpsData(@RequestBody SecurityHttpsData sender) {
    if (sender == null) return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(false);
    boolean result = operator.applySecurityHttpsData(sender);
    operator.addAccountActionLog(SETTING_MENU_I18N_KEY, NETWORK_CONFIGURATION_PAGE_I18N_KEY, "account_action__common_action_apply", "account_action__network_configurations_https_apply");
    return ResponseEntity.status(HttpStatus.OK).body(result);
  }

}
