/*
 * Requires a valid license only for requests that match the backup paths from AuthExemptPaths.
 * When DbLicenseService reports no valid license, such a request is refused with 403 and a
 * plain-text message. Every other request goes straight on down the filter chain.
 */
package com.alroza.ppbe.center.core.auth.filter;

import com.alroza.ppbe.center.core.i.security.AuthExemptPaths;
import com.alroza.ppbe.center.database.service.DbLicenseService;
import com.alroza.utility.Logger;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;

import org.springframework.security.web.servlet.util.matcher.PathPatternRequestMatcher;

public class LicenseGuard {
    private AuthExemptPaths publicPaths = new AuthExemptPaths();

    public LicenseGuard() {
    }

    public void enforce(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain, DbLicenseService dbLicenseService, PathMatcherHolder pathMatchers) throws ServletException, IOException {
        /* require a valid license for the license-protected paths only */
        if (matchesAny(request, publicPaths.backupPaths()))
        {
            // The license is checked on each matching request, not cached here, so a change in
            // license state applies from the next request.
            if (!dbLicenseService.hasValidLicense())
            {
                String msg = "No valid license found. Access denied.";
                denyWithMessage(response, msg);
                return;
            }
        }

        filterChain.doFilter(request, response);
    }

    /**
     * A new matcher is built for every pattern on every call. The first match ends the loop, and
     * no patterns at all means false.
     */
    private Boolean matchesAny(HttpServletRequest request, String... paths) {
        for (String path : paths) {
            PathPatternRequestMatcher matcher = PathPatternRequestMatcher.withDefaults().matcher(path);
            if (matcher.matches(request)) {
                return true;
            }
        }

        return false;
    }

    private void denyWithMessage(HttpServletResponse response, String msg) throws IOException {
        Logger.println(4, msg);
        response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        // The message goes into the response body as well as the log, after the status is set.
        PrintWriter out = response.getWriter();
        out.write(msg);
    }
}
