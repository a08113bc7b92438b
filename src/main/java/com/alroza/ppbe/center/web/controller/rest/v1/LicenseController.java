/*
 * Exposes license endpoints under rest/v1/license that pass work to an injected LicenseOperator
 * and turn its results into HTTP responses. The read endpoints answer 200 with the operator's
 * value. Register and unbind share one pattern. The operator returns a string, and only the exact
 * text "success" flips the process-wide LicenseState flag and then asks the operator to apply a
 * -Xmx512m heap option and restart the service. Any other string is sent back as the body of a
 * 400.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.center.web.model.license.AgreementInfoData;
import com.alroza.ppbe.center.web.model.license.AgreementInfoParam;
import com.alroza.ppbe.center.web.model.license.LicenseInfo;
import com.alroza.ppbe.center.web.model.license.LicenseOperator;
import com.alroza.ppbe.center.web.model.license.LicenseRegisterData;
import com.alroza.ppbe.core.LicenseState;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "rest/v1/license", produces = "application/json")
public class LicenseController extends OperatorBase {

  @Autowired
  private LicenseOperator licenseOperator;

  @GetMapping(value = "/info")
  public ResponseEntity<LicenseInfo> getLicenseData() {
    LicenseInfo dataList = licenseOperator.getLicenseInfo();
    return ResponseEntity.status(HttpStatus.OK).body(dataList);
  }

  @GetMapping(value = "/check")
  public ResponseEntity<?> checkLicense() {
    // The bare boolean becomes the JSON body, and a false result still returns 200, so callers
    // must read the body rather than the status.
    boolean isValid = licenseOperator.checkLicense();
    return ResponseEntity.status(HttpStatus.OK).body(isValid);
  }

  @GetMapping(value = "/hasValidLicense")
  public ResponseEntity<?> hasValidLicense() {
    boolean isValid = licenseOperator.hasValidLicense();
    return ResponseEntity.status(HttpStatus.OK).body(isValid);
  }

  @PostMapping(value = "/register")
  public ResponseEntity<?> register(@RequestBody LicenseRegisterData sender) {

    if (sender == null) {
      return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    }

    // A null result also falls to the 400 branch because the comparison is written as
    // "success".equals(result); the 400 body is then null.
    String result = licenseOperator.registerLicense(sender);
    if ("success".equals(result)) {
      // The registered flag is set before the restart request, so it stays updated even if the
      // restart call throws.
      LicenseState.setRegistered(true);
      licenseOperator.upgradeJvmXmxOptionAndRestartService("-Xmx512m");
      return ResponseEntity.status(HttpStatus.OK).body(null);
    } else {
      return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(result);
    }

  }

  @PostMapping(value = "/agreement")
  public ResponseEntity<?> getAgreement(@RequestBody AgreementInfoParam sender) {
    if (sender == null) {
      return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    }
    AgreementInfoData data = licenseOperator.getAgreementInfo(sender);
    // Success and failure both carry the full AgreementInfoData; only its result flag chooses
    // between 200 and 400.
    if (data.getResult()) {
      return ResponseEntity.status(HttpStatus.OK).body(data);
    } else {
      return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(data);
    }
  }

  @PostMapping(value = "/unbind")
  public ResponseEntity<?> unbind() {

    String result = licenseOperator.unbind();
    if ("success".equals(result)) {
      LicenseState.setRegistered(false);
      licenseOperator.upgradeJvmXmxOptionAndRestartService("-Xmx512m");
      return ResponseEntity.status(HttpStatus.OK).body(null);
    } else {
      return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(result);
    }

  }

}
