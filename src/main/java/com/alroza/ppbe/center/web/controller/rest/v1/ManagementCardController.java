/*
 * Maps management-card endpoints under rest/v1/managementCard onto one injected
 * ManagementCardOperator, which does all the work. Each handler passes its request body or path
 * value straight through and returns the operator's answer. Except for export, every handler
 * answers 200 and reports success or failure only in the body. Firmware work is split across
 * endpoints: a POST hands a device list to the operator, and a separate GET asks the operator for
 * a FirmwareTaskProgress. The controller itself keeps nothing between calls.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import com.alroza.ppbe.center.database.model.filedb.DbManagementCardGridSetup;
import com.alroza.ppbe.center.web.model.managementCard.FirmwareInfo;
import com.alroza.ppbe.center.web.model.managementCard.FirmwareTaskProgress;
import com.alroza.ppbe.center.web.model.managementCard.ManagementCard;
import com.alroza.ppbe.center.web.model.managementCard.ManagementCardOperator;
import com.alroza.ppbe.center.web.model.managementCard.RmcFirmwareData;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "rest/v1/managementCard", produces = "application/json")
public class ManagementCardController {

  @Autowired
  private ManagementCardOperator operator;

  @GetMapping(value = "/datas")
  public ResponseEntity<List<ManagementCard>> getManagementCards() {
    List<ManagementCard> dataList = operator.getManagementCards();
    return ResponseEntity.status(HttpStatus.OK).body(dataList);
  }

  @GetMapping(value = "/export")
  public ResponseEntity<Resource> exportManagementCardFile() {
    // A null Resource is the operator's failure signal and becomes an empty 400.
    Resource resource = operator.exportManagementCardFile();
    if (resource != null) {
      // The content type is fixed to application/pdf whatever the file is, and the download name
      // comes from resource.getFilename(), so a name of report.pdf yields Content-Disposition:
      // attachment; filename="report.pdf".
      return ResponseEntity.ok()
          .contentType(MediaType.parseMediaType("application/pdf"))
          .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + resource.getFilename() + "\"")
          .body(resource);
    } else {
      return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    }
  }

  @PostMapping(value = "/checkConnection")
  public ResponseEntity<Boolean> checkConnection(@RequestBody List<RmcFirmwareData> dataList) {
    // The boolean is the operator's answer for the whole list, and the status is 200 even when it
    // is false.
    boolean result = operator.checkConnection(dataList);
    return ResponseEntity.status(HttpStatus.OK).body(result);
  }

  @GetMapping(value = "/checkConnectionProgress")
  public ResponseEntity<FirmwareTaskProgress> checkConnectionProgress() {
    FirmwareTaskProgress progress = operator.checkConnectionProgress();
    return ResponseEntity.status(HttpStatus.OK).body(progress);
  }

  @PostMapping(value = "/updateFirmware")
  public ResponseEntity<Boolean> updateFirmware(@RequestBody List<Long> deviceIdList) {
    // Normal and forced updates share one operator method. The second argument is false here and
    // true in forceUpdateFirmware, and that flag is the only difference between the two endpoints.
    boolean result = operator.updateFirmware(deviceIdList, false);
    return ResponseEntity.status(HttpStatus.OK).body(result);
  }

  @PostMapping(value = "/forceUpdateFirmware")
  public ResponseEntity<Boolean> forceUpdateFirmware(@RequestBody List<Long> deviceIdList) {
    boolean result = operator.updateFirmware(deviceIdList, true);
    return ResponseEntity.status(HttpStatus.OK).body(result);
  }

  @GetMapping(value = "/checkUpdateFirmwareProgress")
  public ResponseEntity<FirmwareTaskProgress> checkUpdateFirmwareProgress() {
    FirmwareTaskProgress progress = operator.checkUpdateFirmwareProgress();
    return ResponseEntity.status(HttpStatus.OK).body(progress);
  }

  @PostMapping(value = "/saveFirmwareSetting")
  public ResponseEntity<Boolean> saveFirmwareSetting(@RequestBody List<ManagementCard> dataList) {
    boolean result = operator.saveFirmwareSetting(dataList);
    return ResponseEntity.status(HttpStatus.OK).body(result);
  }

  @GetMapping(value = "/getFirmwareInfoByDeviceId/{deviceId}")
  public ResponseEntity<FirmwareInfo> getFirmwareInfoByDeviceId(@PathVariable("deviceId") Long deviceId) {
    // A non-numeric deviceId fails Spring's conversion to Long before this method runs. A null
    // FirmwareInfo from the operator is sent as a 200 with an empty body.
    FirmwareInfo firmwareInfo = operator.getFirmwareInfoByDeviceId(deviceId);
    return ResponseEntity.status(HttpStatus.OK).body(firmwareInfo);
  }

  @GetMapping(value = "/getManagementCardGridSetup")
  public ResponseEntity<List<DbManagementCardGridSetup>> getManagementCardGridSetup() {
    List<DbManagementCardGridSetup> dataList = operator.getManagementCardGridSetup();
    return ResponseEntity.status(HttpStatus.OK).body(dataList);
  }

  @PostMapping(value = "/saveManagementCardGridSetup")
  public ResponseEntity<Boolean> saveManagementCardGridSetup(@RequestBody List<DbManagementCardGridSetup> dataList) {
    // Saves the grid layout list as given; resetManagementCardGridSetup below takes no body and
    // leaves the reset values to the operator.
    boolean result = operator.saveManagementCardGridSetup(dataList);
    return ResponseEntity.status(HttpStatus.OK).body(result);
  }

  @PostMapping(value = "/resetManagementCardGridSetup")
  public ResponseEntity<Boolean> resetManagementCardGridSetup() {
    boolean result = operator.resetManagementCardGridSetup();
    return ResponseEntity.status(HttpStatus.OK).body(result);
  }

  @PostMapping(value = "/updateFirmwareInfo")
  public ResponseEntity<Boolean> updateFirmwareInfo() {
    boolean result = operator.updateFirmwareInfo();
    return ResponseEntity.status(HttpStatus.OK).body(result);
  }

  @PostMapping(value = "/refreshDeviceInfo")
  public ResponseEntity<Boolean> refreshDeviceInfo() {
    // The path says refreshDeviceInfo, but the operator call is refreshDeviceFwInfo, which is
    // separate from the updateFirmwareInfo call above.
    boolean result = operator.refreshDeviceFwInfo();
    return ResponseEntity.status(HttpStatus.OK).body(result);
  }
}
