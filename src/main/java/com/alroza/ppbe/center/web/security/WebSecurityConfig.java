/*
 * Builds the Spring Security setup: an authentication manager with a password provider, one filter
 * chain, a CORS source and a BCrypt encoder. The constructor reads the public path patterns once.
 * filterChain uses them to permit those paths without login and also wraps them in a
 * PathMatcherHolder for the token, role and license filters. The chain disables CSRF, wires a
 * POST-only logout that removes the registry session, adds five custom filters and sets response
 * security headers.
 */
package com.alroza.ppbe.center.web.security;

import com.alroza.ppbe.center.core.i.security.AuthExemptPaths;
import com.alroza.ppbe.center.core.i.security.SessionRegistry;
import com.alroza.ppbe.center.core.auth.filter.AltLoginFilter;
import com.alroza.ppbe.center.core.auth.filter.AuthTokenFilter;
import com.alroza.ppbe.center.core.auth.filter.LicenseCheckFilter;
import com.alroza.ppbe.center.core.auth.filter.LoginFilter;
import com.alroza.ppbe.center.core.auth.filter.PathMatcherHolder;
import com.alroza.ppbe.center.core.auth.filter.RoleAuthFilter;
import com.alroza.ppbe.center.core.security.auth.PasswordAuthenticationProvider;
import com.alroza.ppbe.center.database.service.DbLicenseService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.core.protocol.auth.AuthHeaders;

import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpMethod;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.header.writers.ReferrerPolicyHeaderWriter;
import org.springframework.security.web.header.writers.StaticHeadersWriter;
import org.springframework.security.web.servlet.util.matcher.PathPatternRequestMatcher;
import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.cors.CorsConfigurationSource;
import org.springframework.web.cors.UrlBasedCorsConfigurationSource;

@Configuration
@EnableWebSecurity
@EnableMethodSecurity // enable method security annotations
public class WebSecurityConfig {
    private UserDetailsService userDetailsService;

    /**
     * Passed to both login filters when the chain is built.
     */
    @Autowired
    private DbSystemPreferenceService dbSystemPreferenceService;

    /**
     * Passed to the license check filter.
     */
    @Autowired
    private DbLicenseService dbLicenseService;

    /**
     * Assigned only when filterChain runs, so it stays null until the chain bean is built.
     */
    private PathMatcherHolder authExceptionRequestMatchers;

    private String[] uriPermitPatterns;

    private AuthExemptPaths authExemptPaths = new AuthExemptPaths();

    public WebSecurityConfig(@Lazy UserDetailsService userDetailsService)
    {
        this.userDetailsService = userDetailsService;
        // Field initializers run before the constructor body, so authExemptPaths is already built
        // here.
        this.uriPermitPatterns = authExemptPaths.publicPaths();
    }

    @Bean
    AuthenticationManager authManager(HttpSecurity http) throws Exception {
        AuthenticationManagerBuilder authenticationManagerBuilder =
                http.getSharedObject(AuthenticationManagerBuilder.class);
        return authenticationManagerBuilder.authenticationProvider(new PasswordAuthenticationProvider(userDetailsService)).build();
    }

    @Bean
    SecurityFilterChain filterChain(HttpSecurity http, AuthenticationManager authManager) throws Exception {
        // Rebuilt on each call and stored in the field. The three filters below that take it share
        // this one instance.
        this.authExceptionRequestMatchers = new PathMatcherHolder();
        this.authExceptionRequestMatchers.setMatchers(uriPermitPatterns);

        // Only a POST to this exact path triggers logout; other methods on the path are not
        // handled by the logout filter.
        PathPatternRequestMatcher logoutRequestMatcher = PathPatternRequestMatcher.withDefaults()
                .matcher(HttpMethod.POST, "/rest/v1/logout/signout");  // Explicitly define logout request matcher

        // Requests matching uriPermitPatterns are permitted without authentication, and every
        // other request needs an authenticated user. Each addFilter call places its filter by the
        // built-in filter type it extends, not by the order of these calls.
        http.cors(Customizer.withDefaults()) // Enable CORS with default settings
                .csrf(csrf -> csrf.disable()) // Disable CSRF using a lambda
                .logout(logout -> logout
                        .logoutRequestMatcher(logoutRequestMatcher)  // Use the defined request matcher
                        .invalidateHttpSession(false)  // Keep the HTTP session on logout
                        .logoutSuccessHandler((req, res, auth) -> {
                            // Remove the session tied to the request
                            SessionRegistry.getInstance().removeSessionFromRequest(req);
                            // Replaces the default post-logout redirect with a bare 200, so
                            // clients get no Location header.
                            res.setStatus(HttpServletResponse.SC_OK); // Set the status to OK (200)
                        } )
                )
                 // Define authorization rules using a lambda
                .authorizeHttpRequests(authorize -> authorize
                        // Allow access to specific paths
                        .requestMatchers(uriPermitPatterns).permitAll()
                        .anyRequest().authenticated()
                )
                .addFilter(new AltLoginFilter(authManager, dbSystemPreferenceService))
                .addFilter(new LoginFilter(authManager, dbSystemPreferenceService))
                .addFilter(new AuthTokenFilter(authManager, userDetailsService, this.authExceptionRequestMatchers))
                .addFilter(new RoleAuthFilter(authManager, userDetailsService, this.authExceptionRequestMatchers))
                .addFilter(new LicenseCheckFilter(authManager, dbLicenseService, authExceptionRequestMatchers));

        // Adds X-Frame-Options DENY, nosniff, the default XSS protection header, a
        // strict-origin-when-cross-origin referrer policy, and a Permissions-Policy that turns off
        // camera, display capture, fullscreen, geolocation and microphone.
        http.headers(headers -> headers
                .xssProtection(Customizer.withDefaults())
                .frameOptions(frameOptions -> frameOptions.deny())
                .contentTypeOptions(Customizer.withDefaults())
                .addHeaderWriter(new StaticHeadersWriter("Permissions-Policy",
                        "camera=(), display-capture=(), fullscreen=(), geolocation=(), microphone=()"))
                .referrerPolicy(ref -> ref.policy(ReferrerPolicyHeaderWriter.ReferrerPolicy.STRICT_ORIGIN_WHEN_CROSS_ORIGIN)));

        return http.build();
    }

    @Bean
    CorsConfigurationSource corsConfigurationSource() {
        // Registers one policy for every path: HEAD, GET and POST only, any request header and no
        // credentials. The three auth headers are exposed so browser scripts can read them from
        // responses.
        CorsConfiguration configuration = new CorsConfiguration();
        configuration.setAllowedOrigins(List.of(""));
        configuration.setAllowedMethods(List.of("HEAD", "GET", "POST"));
        configuration.setAllowCredentials(false);
        configuration.setAllowedHeaders(List.of("*"));
        // specify the header that is exposed
        configuration.setExposedHeaders(List.of(
                AuthHeaders.authTokenHeader(),
                AuthHeaders.authUserHeader(),
                AuthHeaders.authRefreshHeader()));

        // create source
        UrlBasedCorsConfigurationSource source = new UrlBasedCorsConfigurationSource();
        // apply change to all requests
        source.registerCorsConfiguration("/**", configuration);

        return source;
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        // Using BCryptPasswordEncoder as the password encoder
        return new BCryptPasswordEncoder();
    }
}
