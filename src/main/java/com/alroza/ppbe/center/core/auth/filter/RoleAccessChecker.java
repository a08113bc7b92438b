/*
 * Decides, after public paths are let through, whether the caller's role allows the request. The
 * user name is parsed from the authorization token, and the first authority of the user record
 * found under the encrypted name is taken as the role. Admin and super-admin roles pass
 * everything. The user role may PUT to self-account paths, POST to detail paths and GET management
 * paths; guest, unknown or missing roles get 403. Each request is either passed to the chain or
 * left with 403, never both.
 */
package com.alroza.ppbe.center.core.auth.filter;

import com.alroza.ppbe.center.core.i.security.AuthExemptPaths;
import com.alroza.ppbe.center.core.i.security.ProtectedPathConfig;
import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.protocol.auth.AuthHeaders;
import com.alroza.ppbe.core.protocol.auth.AuthorityPermissionChecker;
import com.alroza.ppbe.core.util.CipherUtil;
import com.alroza.utility.Logger;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Iterator;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.servlet.util.matcher.PathPatternRequestMatcher;

public class RoleAccessChecker {

    public RoleAccessChecker() {
    }

    public void enforce(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain, UserDetailsService userDetailsService, PathMatcherHolder pathMatchers) throws ServletException, IOException {
        /* public paths skip the role check */
        if (matchesPathMatchers(request, pathMatchers)) {
            filterChain.doFilter(request, response);
            return;
        }

        String method = request.getMethod();
        String path = request.getRequestURI();
        // Null when there is no authorization header or parseUserName cannot read a name;
        // loadUserRole then returns null too.
        String userName = extractUserName(request);
        String userRole = loadUserRole(userName, userDetailsService);

        // Built per request; only its selfAccountPaths, detailPaths and managementPaths are used
        // below, all for the user role.
        AuthExemptPaths publicPaths = new AuthExemptPaths();

        /* check user role */
        if (userRole == null) {
            // Covers a missing or unreadable token, an empty name, a null user record, and a
            // record with no authorities. The request ends with 403 and no chain call.
            String msg = "User forbidden, cannot parse user name from token OR cannot get user role." +
                    " uri: " + path + ", userName: " + userName;
            denyWithMessage(response, msg);
        }
        else if (userRole.equals(AuthHeaders.getAdminRole()) || userRole.equals(AuthHeaders.getSuperAdminRole())) {
            filterChain.doFilter(request, response);
            return;
        }
        else if (userRole.equals(AuthHeaders.getUserRole())) {
            // Order matters for the user role: a PUT to a self-account path or a POST to a detail
            // path passes before the GET-only rule can reject it. For example, a POST matching a
            // detail path continues, while a POST elsewhere falls to the method check and gets
            // 403.
            if (method.equalsIgnoreCase("PUT") && matchesAny(request, publicPaths.selfAccountPaths())) {
                filterChain.doFilter(request, response);
                return;
            }
            else if (method.equalsIgnoreCase("POST") && matchesAny(request, publicPaths.detailPaths())) {
                filterChain.doFilter(request, response);
                return;
            }
            else {
                // Any other method, such as DELETE or a POST outside the detail paths, is refused
                // before paths are looked at.
                if (!method.equalsIgnoreCase("GET")) {
                    String msg = "method forbidden, userName: " + userName + ", userRole: " + userRole +
                            ", request uri" + path + ", method: " + method;
                    denyWithMessage(response, msg);
                    response.setStatus(HttpServletResponse.SC_FORBIDDEN);
                    return;
                }

                // A GET passes only if it matches a management path; a GET anywhere else is
                // refused.
                if (matchesAny(request, publicPaths.managementPaths())) {
                    filterChain.doFilter(request, response);
                    return;
                }
                else {
                    String msg = "path forbidden, userName: " + userName + ", userRole: " + userRole +
                            ", request uri" + path;
                    denyWithMessage(response, msg);
                    response.setStatus(HttpServletResponse.SC_FORBIDDEN);
                }
            }
        }
        else if (userRole.equals(AuthHeaders.getGuestRole())) {
            // Guest users get 403 on every non-public path, whatever the method.
            String msg = "role forbidden, userName: " + userName + ", userRole: " + userRole;
            denyWithMessage(response, msg);
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        else {
            // Any role not named above is refused the same way.
            String msg = "role forbidden, userName: " + userName + ", userRole: " + userRole;
            denyWithMessage(response, msg);
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        }
    }

    private Boolean matchesPathMatchers(HttpServletRequest request, PathMatcherHolder pathMathcers) {
        return PathMatcherHolder.matchesAny(request, pathMathcers.getMatchers());
    }

    private String extractUserName(HttpServletRequest request) {
        String token = request.getHeader(AuthHeaders.getAuthorizationHeader());
        if (token != null) {
            return AuthorityPermissionChecker.parseUserName(token, ProtectedPathConfig.jwtSecret);
        }
        else {
            return null;
        }
    }

    /**
     * Returns the authority string of the first entry in the user's authorities. It returns null
     * when the name is null or empty, the lookup returns null, or there are no authorities. With
     * several authorities only the first counts, so iteration order decides the role.
     */
    private String loadUserRole(String userName, UserDetailsService userDetailsService) {
        String userRole = null;

        if (userName != null && userName.isEmpty() == false) {
            String primaryKey = CryptoKeys.getPrimaryKey();
            String secondaryKey = CryptoKeys.getSecondaryKey();

            // The name is encrypted with the primary and secondary keys before lookup, the same
            // way the token filter loads users.
            UserDetails userDetails = userDetailsService.loadUserByUsername(CipherUtil.encryptWithKeys(primaryKey, secondaryKey, userName));
            if (userDetails != null && !userDetails.getAuthorities().isEmpty()) {
                Iterator<? extends GrantedAuthority> iter = userDetails.getAuthorities().iterator();
                if (iter.hasNext()) {
                    userRole = iter.next().getAuthority();
                }
            }
        }

        return userRole;
    }

    private Boolean matchesAny(HttpServletRequest request, String... paths) {
        for (String path : paths) {
            PathPatternRequestMatcher matcher = PathPatternRequestMatcher.withDefaults().matcher(path);
            if (matcher.matches(request)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only logs and sets 403; unlike LicenseGuard, nothing is written to the body.
     */
    private void denyWithMessage(HttpServletResponse response, String msg) {
        Logger.println(4, msg);
        response.setStatus(HttpServletResponse.SC_FORBIDDEN);
    }
}
