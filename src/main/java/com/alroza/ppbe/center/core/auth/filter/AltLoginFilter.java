/*
 * Handles logins posted to an alternate login URL. The request body is read as UTF-8 JSON,
 * sanitized and mapped onto a DbUser. Its user name, password and role are then handed to the
 * authentication manager as a username/password token. Non-POST requests, and requests that
 * isLocked reports as locked, are refused before the body is read.
 */
package com.alroza.ppbe.center.core.auth.filter;

import com.alroza.ppbe.center.core.security.auth.RoleAuthority;
import com.alroza.ppbe.center.database.model.filedb.DbUser;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.core.protocol.auth.AuthHeaders;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.json.JsonSanitizer;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.io.IOUtils;
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

public class AltLoginFilter extends LoginFilter {

    public AltLoginFilter(AuthenticationManager authenticationManager, DbSystemPreferenceService dbSystemPreferenceService) {
        super(authenticationManager, dbSystemPreferenceService);
        this.authenticationManager = authenticationManager;
        this.dbSystemPreferenceService = dbSystemPreferenceService;
        // Replaces the URL the parent would match, so this filter answers only on the alternate
        // login path from AuthHeaders.
        this.setFilterProcessesUrl(AuthHeaders.getAltLoginUrl());
    }

    @Override
    public Authentication attemptAuthentication(HttpServletRequest req, HttpServletResponse res) throws AuthenticationException {
        if (!req.getMethod().equals("POST")) {
            throw new AuthenticationServiceException("Authentication method not supported: " + req.getMethod());
        }

        // Checked before the body is read, so a locked request never reaches the authentication
        // manager.
        if (isLocked(req)) {
            throw new LockedException("");
        }

        /* Get user credentials */
        try {
            String buffer = "";
            try (Reader reader = new InputStreamReader(req.getInputStream(), StandardCharsets.UTF_8)) {
                buffer = IOUtils.toString(reader);
            }
            // JsonSanitizer rewrites the text into well-formed JSON before Jackson parses it, so
            // lenient input can still map onto DbUser.
            buffer = JsonSanitizer.sanitize(buffer);
            ObjectMapper objectMapper = new ObjectMapper();
            DbUser dbUser = objectMapper.readValue(buffer, DbUser.class);
            Collection<RoleAuthority> authorities = new ArrayList<>();
            // The role sent by the client in the body becomes the token's single authority.
            authorities.add(new RoleAuthority(dbUser.getRole()));

            return authenticationManager.authenticate(
                    new UsernamePasswordAuthenticationToken(
                            dbUser.getUserName(),
                            dbUser.getPassword(),
                            authorities
                    )
            );
        }
        catch (Exception ex) {
            // Any failure in reading, parsing or authenticating is rethrown as
            // AuthenticationCredentialsNotFoundException carrying only the original message. That
            // includes an AuthenticationException thrown by the manager itself.
            throw new AuthenticationCredentialsNotFoundException(ex.getMessage());
        }
    }
}
