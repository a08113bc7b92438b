/*
 * Replaces Spring Boot's default error-attributes bean so that error responses carry no attributes
 * at all.
 */
package com.alroza.ppbe.center.web.errorHandling;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.boot.web.error.ErrorAttributeOptions;
import org.springframework.boot.web.servlet.error.DefaultErrorAttributes;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.WebRequest;

@Component
public class CustomHttpErrorResponse extends DefaultErrorAttributes {

    @Override
    public Map<String, Object> getErrorAttributes(WebRequest webRequest, ErrorAttributeOptions options) {
        // Returns a fresh empty map without calling super, so status, message, path and timestamp
        // are dropped whatever the options ask for.
        Map<String, Object> errorAttributes = new LinkedHashMap<>();
        return errorAttributes;
    }

}
