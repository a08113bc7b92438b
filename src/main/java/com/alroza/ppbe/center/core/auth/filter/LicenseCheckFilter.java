/*
 * Runs LicenseGuard on every request, passing it the license service and the path matchers. The
 * guard decides whether to answer 403 or continue the chain.
 */
package com.alroza.ppbe.center.core.auth.filter;

import com.alroza.ppbe.center.database.service.DbLicenseService;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;

public class LicenseCheckFilter extends BasicAuthenticationFilter {
    private DbLicenseService dbLicenseService;
    private PathMatcherHolder pathMatchers;
    /**
     * One guard per filter instance, reused across requests; it holds only its own exempt-path
     * list.
     */
    private LicenseGuard licenseGuard = new LicenseGuard();

    public LicenseCheckFilter(AuthenticationManager authenticationManager, DbLicenseService dbLicenseService, PathMatcherHolder pathMatchers) {
        super(authenticationManager);
        this.dbLicenseService = dbLicenseService;
        this.pathMatchers = pathMatchers;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        // The guard either continues the chain or writes the denial; this filter adds nothing
        // after it returns.
        licenseGuard.enforce(request, response, filterChain, this.dbLicenseService, this.pathMatchers);
    }
}
