/*
 * Authenticates POST requests to the configured login URL. The JSON body is sanitized, read into a
 * user, and passed to the authentication manager together with the role it names. On success it
 * either reuses the client's existing session key or signs a new HMAC JWT whose lifetime comes
 * from system preferences. The token goes back in headers and in the JSON body, and the session is
 * registered. A per-address attempt counter, shared through synchronized methods, locks an address
 * for one minute once it goes past ten attempts, and failures map to 405, 403 or 401.
 */
package com.alroza.ppbe.center.core.auth.filter;

import com.alroza.ppbe.center.core.i.security.ProtectedPathConfig;
import com.alroza.ppbe.center.core.i.security.SessionRegistry;
import com.alroza.ppbe.center.core.security.auth.RoleAuthority;
import com.alroza.ppbe.center.database.model.filedb.DbUser;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.core.protocol.auth.AuthHeaders;
import com.alroza.ppbe.core.util.CollectionUtil;
import com.alroza.utility.Logger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.json.JsonSanitizer;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/*
   LoginFilter reads the login information from client as a JSON body of a POST request.
   A JWT Authentication token will be created and returned to client if succeeded.
* */
public class LoginFilter extends UsernamePasswordAuthenticationFilter {
    protected AuthenticationManager authenticationManager;
    protected DbSystemPreferenceService dbSystemPreferenceService;

    /**
     * Keyed by the client address from SessionRegistry. Entries are reset but never removed, and
     * the map is touched only inside synchronized methods.
     */
    private Map<String, LoginAttempt> loginAttempts = new HashMap<>();

    public LoginFilter(AuthenticationManager authenticationManager, DbSystemPreferenceService dbSystemPreferenceService) {
        this.authenticationManager = authenticationManager;
        this.dbSystemPreferenceService = dbSystemPreferenceService;
        // Limits this filter to the login URL, so other requests pass through it without being
        // handled.
        this.setFilterProcessesUrl(AuthHeaders.getLoginUrl());
    }

    @Override
    public Authentication attemptAuthentication(HttpServletRequest req, HttpServletResponse res) throws AuthenticationException {
        // Runs before the lock check, so a non-POST request is not counted as an attempt. Its
        // exception maps to 405 in unsuccessfulAuthentication.
        if (!req.getMethod().equals("POST")) {
            throw new AuthenticationServiceException("Authentication method not supported: " + req.getMethod());
        }

        // Every POST is counted here before its credentials are read, including ones that later
        // succeed. This throw sits outside the try below, so it keeps its type and maps to 403.
        if (isLocked(req)) {
            throw new LockedException("");
        }

        /* Get user credentials */
        try {
            String buffer = "";
            try (Reader reader = new InputStreamReader(req.getInputStream(), StandardCharsets.UTF_8)) {
                buffer = IOUtils.toString(reader);
            }

            // Turns the raw body into well-formed JSON before Jackson parses it.
            buffer = JsonSanitizer.sanitize(buffer);

            ObjectMapper objectMapper = new ObjectMapper();
            DbUser dbUser = objectMapper.readValue(buffer, DbUser.class);

            Collection<RoleAuthority> authorities = new ArrayList<>();
            // The role named by the client goes in as the requested authority; the authentication
            // returned by the manager supplies what is granted.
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
            // Any failure here, whether IO, JSON mapping or a rejection from the manager, is
            // rewrapped so that unsuccessfulAuthentication answers 401.
            throw new AuthenticationCredentialsNotFoundException(ex.getMessage());
        }
    }

    @Override
    protected void successfulAuthentication(HttpServletRequest req, HttpServletResponse res, FilterChain filterChain, Authentication auth)
            throws IOException, ServletException{
        SecurityContextHolder.getContext().setAuthentication(auth);

        // A non-null result means the client already has a session key, which is returned
        // unchanged instead of minting a new token.
        String token = SessionRegistry.getInstance().findSessionKey(auth, req);
        if(token == null)
        {
            long sessionAliveTime = dbSystemPreferenceService.getDbSystemPreference().getSessionAliveTime();
            // A value of -1 selects one year: 365 × 24 × 60 × 60 × 1000 = 31,536,000,000 ms. The L
            // suffixes keep this product in long arithmetic, since it would overflow an int.
            if(sessionAliveTime == -1)//fall back to one year
                sessionAliveTime = 365L * 24L * 60L * 60L * 1000L;

            // The signing key comes from the UTF-8 bytes of the shared secret; hmacShaKeyFor
            // rejects keys shorter than 256 bits.
            token = Jwts.builder()
                    .subject(auth.getName())
                    .expiration(new Date(System.currentTimeMillis() + sessionAliveTime))
                    .signWith(Keys.hmacShaKeyFor(ProtectedPathConfig.jwtSecret.getBytes(StandardCharsets.UTF_8)))
                    .compact();

            // Only newly minted tokens get the bearer prefix added here.
            token = AuthHeaders.getBearerPrefix() + token;
        }

        res.addHeader(AuthHeaders.getAuthorizationHeader(), token);
        res.addHeader(AuthHeaders.getUserNameHeader(), auth.getName());

        try {
            // Only the first authority is sent as the role. If the authorities are empty or are
            // not RoleAuthority instances, the catch below only logs, so the role header, body,
            // attempt reset and session registration are all skipped.
            RoleAuthority[] authorities = auth.getAuthorities().toArray(new RoleAuthority[0]);
            String role = authorities[0].getAuthority();
            res.addHeader(AuthHeaders.getRoleHeader(), role);

            res.setStatus(HttpServletResponse.SC_OK);
            res.setContentType("application/json");
            res.getWriter().print(CollectionUtil.wrapResponse(token));

            resetAttempts(req);
            // The session is stored under the same token string that was sent to the client.
            SessionRegistry.getInstance().addSession(token, req);
        } catch (Exception ex) {
            Logger.println(4, "parse authority failed");
         }
    }

    @Override
    protected void unsuccessfulAuthentication(HttpServletRequest request, HttpServletResponse response, AuthenticationException failed) throws IOException, ServletException {
        SecurityContextHolder.clearContext();

        // The failure type selects the status: an unsupported method gives 405, a locked address
        // gives 403, and everything else gives 401.
        if ((Object) failed instanceof AuthenticationServiceException) {
            response.setStatus(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
        }
        else if ((Object) failed instanceof LockedException) {
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        }
        else {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        }

        // Only the content type is set; no body is written for a failed login.
        response.setContentType("application/json");
    }

    /* Limit login attempts */
    protected synchronized boolean isLocked(HttpServletRequest req) {
        boolean locked = false;

        String address = SessionRegistry.getClientAddress(req);
        LoginAttempt attempt = loginAttempts.get(address);

        // The first attempt from an address starts its count at 1 with no lock.
        if (attempt == null) {
            attempt = new LoginAttempt();
            attempt.setAttempts(1);
            attempt.setLockedUntil(-1L);
        }
        else {
            int attempts = attempt.getAttempts() + 1;
            attempt.setAttempts(attempts);

            // Trace: the 11th attempt sets a lock 60 000 ms from now and returns locked. Further
            // attempts within that minute stay locked while the count keeps rising. The first
            // attempt after the lock expires resets the count to 1 and proceeds.
            if (attempts > 10) {
                if (attempt.getLockedUntil() < 0L) {
                    attempt.setLockedUntil(System.currentTimeMillis() + 1 * 60 * 1000L);//ban for 1 minute
                }

                if (System.currentTimeMillis() <= attempt.getLockedUntil()) {
                    locked = true;
                }
                else {
                    attempt.setAttempts(1);
                    attempt.setLockedUntil(-1L);
                }
            }
        }

        loginAttempts.put(address, attempt);

        return locked;
    }

    private synchronized void resetAttempts(HttpServletRequest req) {
        String address = SessionRegistry.getClientAddress(req);
        LoginAttempt attempt = loginAttempts.get(address);

        if (attempt == null) {
            attempt = new LoginAttempt();
        }

        // Zero rather than one, because the next isLocked call counts that request as attempt 1.
        attempt.setAttempts(0);
        attempt.setLockedUntil(-1L);

        loginAttempts.put(address, attempt);
    }

    /**
     * Holds one address's attempt count and its lock expiry in epoch milliseconds, where -1 means
     * no lock is set.
     */
    class LoginAttempt {
        private int attempts = 0;
        private long lockedUntil = -1L;

        public LoginAttempt() {
        }

        public int getAttempts() {
            return attempts;
        }

        public void setAttempts(int attempts) {
            this.attempts = attempts;
        }

        public long getLockedUntil() {
            return lockedUntil;
        }

        public void setLockedUntil(long lockedUntil) {
            this.lockedUntil = lockedUntil;
        }
    }
}
