/*
 * Wraps RoleAccessChecker as a filter, handing it the user details service and the public path
 * matchers on each request. The checker either continues the chain or leaves a 403.
 */
package com.alroza.ppbe.center.core.auth.filter;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;

public class RoleAuthFilter extends BasicAuthenticationFilter {
    private UserDetailsService userDetailsService;
    private PathMatcherHolder pathMatchers;

    /**
     * Holds no per-request state, so one instance serves every request through this filter.
     */
    private RoleAccessChecker roleGuard = new RoleAccessChecker();

    public RoleAuthFilter(AuthenticationManager authenticationManager, UserDetailsService userDetailsService, PathMatcherHolder pathMatchers) {
        super(authenticationManager);
        this.userDetailsService = userDetailsService;
        this.pathMatchers = pathMatchers;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        // All role logic lives in the checker; this call is the filter's entire work.
        roleGuard.enforce(request, response, filterChain, this.userDetailsService, this.pathMatchers);
    }
}
