/*
 * Keeps an in-memory map from JSON Web Token strings to the client address each was registered
 * from, shared through one lazily created instance. addSession records a token, hasSession checks
 * the session header against it, and findSessionKey finds the token matching the caller's address
 * and name. All map access holds the static lock, and addresses pass through getClientAddress
 * before being stored or compared.
 */
package com.alroza.ppbe.center.core.i.security;

import com.alroza.ppbe.core.protocol.auth.AuthHeaders;
import com.alroza.ppbe.core.protocol.auth.AuthorityPermissionChecker;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.springframework.security.core.Authentication;

public class SessionRegistry {
    // K : json web token / V : client addess
    private Map<String, String> sessions;
    /**
     * Guards the sessions HashMap, which is not thread-safe, for every read, write and scan.
     */
    private static Object lock = new Object();

    public static final String LOOPBACK_IPV4 = "127.0.0.1";
    public static final String LOOPBACK_IPV6 = "0:0:0:0:0:0:0:1";

    /**
     * Volatile so the unlocked first read in getInstance sees a fully built instance once it is
     * set.
     */
    private static volatile SessionRegistry instance = null;

    public static SessionRegistry getInstance() {
        SessionRegistry result = instance;
        if (result != null)
            return result;
        synchronized (SessionRegistry.class) {
            if (instance == null)
                instance = new SessionRegistry();
            return instance;
        }
    }

    private SessionRegistry() {
        sessions = new HashMap<>();
    }

    /**
     * Scans every entry for one whose address equals the request's address and whose 'sub' claim
     * equals the authenticated name. If a match is found but the request URI matches a protected
     * path, the token is removed and null returned, so later calls also find nothing.
     */
    public String findSessionKey(Authentication authentication, HttpServletRequest request) {
        String sessionKey = null, username = authentication.getName();
        String remoteAddress = getClientAddress(request);
        synchronized (lock) {
            if (!sessions.containsValue(remoteAddress))
                return null; // no session with request's remote address
            for (Map.Entry<String, String> s : sessions.entrySet()) {
                try {
                    if (s.getValue().equals(remoteAddress)) {
                        String extractedSubject = this.extractSubject(s.getKey());
                        if (extractedSubject != null && extractedSubject.equals(username)) {
                            sessionKey = s.getKey();
                            break;
                        }
                    }
                } catch (IllegalStateException ignored) {
                }
            }
        }
        if (sessionKey != null) {
            if (!isNotBlacklisted(request.getRequestURI())) {
                this.removeSession(sessionKey);
                sessionKey = null;
            }
        }
        return sessionKey;
    }

    /**
     * Base64 URL-decodes the middle of a three-part dotted token as JSON and reads 'sub'; for
     * 'h.p.s' it decodes 'p'. Another part count, a decode or parse error, or a null claim gives
     * null.
     */
    private String extractSubject(String token) {
        String fieldName = "sub";
        String subject = null;
        if (token != null) {
            String[] tokenArray = token.split("\\.");
            if (tokenArray.length == 3) {
                String payload = tokenArray[1];
                try {
                    String newPayload = new String(Base64.getUrlDecoder().decode(payload));
                    JSONObject payloadJSON = new JSONObject(newPayload);
                    if (payloadJSON.isNull(fieldName))
                        subject = null;
                    else
                        subject = payloadJSON.getString(fieldName);
                } catch (Exception ignored) {
                }
            }
        }
        return subject;
    }

    /**
     * True when the path matches none of ProtectedPathConfig.protectedPaths, and for a null path.
     */
    public boolean isNotBlacklisted(String path) {
        if (path != null) {
            return AuthorityPermissionChecker.matchPath(path, ProtectedPathConfig.protectedPaths) == null;
        }
        return true;
    }

    /**
     * True only when the header's token is registered from the same normalised address as this
     * request.
     */
    public boolean hasSession(HttpServletRequest request) {
        String sessionIdMessage = request.getHeader(AuthHeaders.sessionHeader());
        if (sessionIdMessage != null) {
            synchronized (lock) {
                String remoteAddr = sessions.get(sessionIdMessage);
                return remoteAddr != null && remoteAddr.equals(getClientAddress(request));
            }
        }
        return false;
    }

    /**
     * A token already present keeps its first address, so a repeat add from elsewhere is ignored.
     */
    public void addSession(String sessionIdMessage, HttpServletRequest request) {
        String remoteAddr = getClientAddress(request);
        if (sessionIdMessage != null) {
            synchronized (lock) {
                if (!sessions.containsKey(sessionIdMessage)) {
                    sessions.put(sessionIdMessage, remoteAddr);
                }
            }
        }
    }

    public void removeSessionFromRequest(HttpServletRequest request) {
        String sessionIdMessage = request.getHeader(AuthHeaders.sessionHeader());
        if (sessionIdMessage != null)
            removeSession(sessionIdMessage);
    }

    public void removeSession(String sessionId) {
        if (sessionId != null) {
            synchronized (lock) {
                sessions.remove(sessionId);
            }
        }
    }

    public static String getClientAddress(HttpServletRequest request) {
        String remoteAddr = request.getRemoteAddr();
        if (remoteAddr == null) {
            return "null_addr";
        }
        if (remoteAddr.equals(LOOPBACK_IPV6)) {
            remoteAddr = LOOPBACK_IPV4;
        }
        return remoteAddr;
    }

}
