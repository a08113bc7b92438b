/*
 * Handles the container's error dispatch to /error by returning an empty map body with a narrowed
 * status code. It also re-adds the security headers listed by SecurityResponseHeader that the
 * response does not already carry, so error pages keep them.
 */
package com.alroza.ppbe.center.web.errorHandling;

import com.alroza.utility.SecurityResponseHeader;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class MyErrorController implements ErrorController {
	
	@Autowired 
	public MyErrorController() {
	}

	@RequestMapping("/error")
	public ResponseEntity<Map<String, Object>> error(HttpServletRequest httpRequest, HttpServletResponse response) {
		// Nothing is ever put in this map, so every error response has an empty body whatever the
		// cause.
		LinkedHashMap<String, Object> errorAttributes = new LinkedHashMap<>();

		// 把httpRequest中的Status Code 取出（若沒有則設為預設500）
		Integer status = (Integer) (httpRequest.getAttribute(RequestDispatcher.ERROR_STATUS_CODE));
		HttpStatus httpStatus = (status != null) ? HttpStatus.valueOf(status) : HttpStatus.INTERNAL_SERVER_ERROR;
		// Only 404 and 405 pass through unchanged; any other code, such as 400 or 403, becomes
		// 500, as does a missing status.
		if(!httpStatus.equals(HttpStatus.NOT_FOUND) && !httpStatus.equals(HttpStatus.METHOD_NOT_ALLOWED))//若不是404，405
			httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;//就把他變為500		
		HttpHeaders headers = new HttpHeaders();
		//此處將原本的安全防護header重新加回(如果response中已存在，則不覆蓋，避免重複)
		//getHeader可能丟出IllegalStateException，此時略過該header
		Map<String, String> lastHeaders = SecurityResponseHeader.getHeaders();//讀取已經設定的header
		if (lastHeaders!=null && !lastHeaders.isEmpty()) {
			for (Map.Entry<String, String> entry : lastHeaders.entrySet()) {
				try {
					// A header already set on the response is skipped, so the same key is never
					// sent twice.
					if(response.getHeader(entry.getKey()) == null) { //如上述，目前沒有此key才需要額外加
						headers.set(entry.getKey(), entry.getValue());
					}
				} catch (IllegalStateException e) {
					// 略過此header
				}
			}
		}
		return new ResponseEntity<Map<String, Object>>(errorAttributes, headers, httpStatus);
	}	
}//end of class
