/*
 * Runs on each request to make sure a lang cookie exists, then lets public paths through. For all
 * other paths it requires a GET or POST with a bearer token, a session known to SessionRegistry,
 * and a token that validates against the JWT secret. On success it looks the user up by the
 * encrypted user name and puts an authentication with that user's authorities into the security
 * context before continuing the chain. Each rejection sets a 403, 405 or 401 status, drops the
 * request's session and stops the chain.
 */
package com.alroza.ppbe.center.core.auth.filter;

import com.alroza.ppbe.center.core.i.security.ProtectedPathConfig;
import com.alroza.ppbe.center.core.i.security.SessionRegistry;
import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.LocaleSettings;
import com.alroza.ppbe.core.protocol.auth.AuthHeaders;
import com.alroza.ppbe.core.protocol.auth.AuthorityPermissionChecker;
import com.alroza.ppbe.core.util.CipherUtil;
import com.alroza.utility.Logger;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Locale;

import org.springframework.http.HttpMethod;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;

/*
*   Checks the bearer token of every non-public GET / POST request and puts the resulting
*   authentication into the security context.
* */
public class AuthTokenFilter extends BasicAuthenticationFilter {
    /**
     * Queried with the encrypted user name parsed from the token, to get the authorities placed in
     * the security context.
     */
    private UserDetailsService userDetailsService;
    /**
     * Holder of public path patterns; a match bypasses every check after the cookie step.
     */
    private PathMatcherHolder pathMatchers;

    public AuthTokenFilter(AuthenticationManager authenticationManager, UserDetailsService userDetailsService, PathMatcherHolder pathMatchers) {
        super(authenticationManager);
        this.userDetailsService = userDetailsService;
        this.pathMatchers = pathMatchers;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws IOException, ServletException {

        //add a lang cookie from the system locale when the request has none
        Boolean hasLangCookie = false;
        // getCookies returns null when the request carries no cookies, hence the guard before the
        // loop.
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie c : cookies) {
                if (c.getName().equals("lang")) {
                    hasLangCookie = true;
                    break;
                }
            }
        }
        if (!hasLangCookie) {
            Cookie c = null;
            // The language comes from the server's default locale, not from the request, and is
            // replaced by the LocaleSettings default when isSupported rejects it.
            String lang = Locale.getDefault().getLanguage();

            LocaleSettings localeSettings = LocaleSettings.getInstance();
            if (!localeSettings.isSupported(lang))
                lang = localeSettings.getDefaultLanguage();

            c = new Cookie("lang", lang);
            // Scoped to /management and kept for 365 * 24 * 60 * 60 = 31,536,000 seconds, one
            // year. It is added before any of the checks below run.
            c.setPath("/management");
            c.setMaxAge(365 * 24 * 60 * 60);
            response.addCookie(c);
        }


        /* allow public paths */
        if (isPublicRequest(request)) {
            // Public requests skip the method, token and session checks, and no authentication is
            // set for them here.
            filterChain.doFilter(request, response);
            return;
        }

        /* allow GET / POST method only */
        if(!isAllowedMethod(request)){
            // Methods other than GET and POST, compared ignoring case, get 405 with no message,
            // whatever token they carry.
            sendErrorResponse(request, response, HttpServletResponse.SC_METHOD_NOT_ALLOWED, null);
            return;
        }

        /* check token */
        String token = request.getHeader(AuthHeaders.getAuthorizationHeader());
        // A missing header, or one not starting with the bearer prefix, gets 403 before the
        // session registry is consulted.
        if (token == null || !token.startsWith(AuthHeaders.getBearerPrefix())) {
            Logger.println(4, "request forbidden, cannot parse authorization token info. url: " + request.getRequestURI());
            sendErrorResponse(request, response, HttpServletResponse.SC_FORBIDDEN, null);
            return;
        }
        else if (!SessionRegistry.getInstance().hasSession(request)) {
            // The header has the bearer shape, but SessionRegistry knows no session for this
            // request, so it also gets 403.
            sendErrorResponse(request, response, HttpServletResponse.SC_FORBIDDEN, null);
            return;
        }
        else {
            // validateToken returns null for a good token and an error text otherwise. That text
            // goes to the client with a 401 through sendError.
            String tokenError = extractTokenError(request);
            if (tokenError != null) {
                Logger.println(4, "Invalid token: " + tokenError + " url: " + request.getRequestURI());
                sendErrorResponse(request, response, HttpServletResponse.SC_UNAUTHORIZED, tokenError);
                return;
            } else {
                UsernamePasswordAuthenticationToken authentication = createAuthentication(request);
                // Set only after validation succeeds. If parseUserName still yields null,
                // createAuthentication returns null and the context gets a null authentication.
                SecurityContextHolder.getContext().setAuthentication(authentication);

                filterChain.doFilter(request, response);
                return;
            }
        }
    }

    /**
     * The principal is the plain user name from the JWT and the credentials are null. The
     * authorities come from the user record found under that name encrypted with the primary and
     * secondary keys.
     */
    private UsernamePasswordAuthenticationToken createAuthentication(HttpServletRequest request) {
        String token = request.getHeader(AuthHeaders.getAuthorizationHeader());
        if (token != null) {
            String userName = AuthorityPermissionChecker.parseUserName(token, ProtectedPathConfig.jwtSecret);
            if (userName != null) {
                String primaryKey = CryptoKeys.getPrimaryKey();
                String secondaryKey = CryptoKeys.getSecondaryKey();
                // The user store is looked up by the encrypted form of the name, so the plain name
                // from the token is encrypted with the two keys first.
                UserDetails userDetails = userDetailsService.loadUserByUsername(CipherUtil.encryptWithKeys(primaryKey, secondaryKey, userName));
                return new UsernamePasswordAuthenticationToken(userName, null, userDetails.getAuthorities());
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null when the token is valid; a missing header yields "Empty token".
     */
    private String extractTokenError(HttpServletRequest request) {
        String token = request.getHeader(AuthHeaders.getAuthorizationHeader());
        if (token != null) {
            return AuthorityPermissionChecker.validateToken(token, ProtectedPathConfig.jwtSecret);
        } else {
            return "Empty token";
        }
    }

    private Boolean isPublicRequest(HttpServletRequest request) {
        return PathMatcherHolder.matchesAny(request, this.pathMatchers.getMatchers());
    }

    private Boolean isAllowedMethod(HttpServletRequest request) {
        String method = request.getMethod();
        if (method.equalsIgnoreCase(HttpMethod.GET.toString()) || method.equalsIgnoreCase(HttpMethod.POST.toString()))
            return true;
        else
            return false;
    }

    /**
     * With a null or empty message only the status is set; otherwise sendError sends the
     * container's error response with the message. Either way the request's session is removed
     * from SessionRegistry, so any rejection also ends that session.
     */
    private void sendErrorResponse(HttpServletRequest request, HttpServletResponse response, int httpCode, String message) throws IOException, ServletException {
        if (message == null || message.isEmpty())
            response.setStatus(httpCode);//just status code
        else
            response.sendError(httpCode, message);

        response.setContentType("application/json");
        SessionRegistry.getInstance().removeSessionFromRequest(request);
    }
}
