/*
 * Keeps a list of compiled path-pattern matchers that filters use to recognise public requests.
 */
package com.alroza.ppbe.center.core.auth.filter;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.web.servlet.util.matcher.PathPatternRequestMatcher;

public class PathMatcherHolder {
    private List<PathPatternRequestMatcher> matchers = new ArrayList<>();

    public PathMatcherHolder() {
    }

    public void setMatchers(String... paths) {
        // Clearing first makes each call replace the previous set rather than add to it. A call
        // with no arguments leaves an empty list, which matches nothing.
        matchers.clear();

        for (String path : paths) {
            PathPatternRequestMatcher matcher = PathPatternRequestMatcher.withDefaults().matcher(path);
            matchers.add(matcher);
        }
    }

    public List<PathPatternRequestMatcher> getMatchers() {
        // Returns the live list, so a later setMatchers call is seen by anyone who kept this
        // reference.
        return matchers;
    }

    public static Boolean matchesAny(HttpServletRequest request, List<PathPatternRequestMatcher> matchers) {
        for (PathPatternRequestMatcher matcher : matchers) {
            if (matcher.matches(request)) {
                return true;
            }
        }

        return false;
    }
}
