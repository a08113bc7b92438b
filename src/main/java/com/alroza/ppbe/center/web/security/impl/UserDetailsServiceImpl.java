/*
 * Supplies Spring Security with user details by handing each username lookup to a
 * UserDetailsLoader, together with the injected user and system-preference database services.
 */
package com.alroza.ppbe.center.web.security.impl;

import com.alroza.ppbe.center.core.security.auth.UserDetailsLoader;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.database.service.DbUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service
public class UserDetailsServiceImpl implements UserDetailsService {

    @Autowired
    private DbUserService userRepository;

    @Autowired
    private DbSystemPreferenceService dbSystemPreferenceService;

    private UserDetailsLoader userDetailsLoader;

    public UserDetailsServiceImpl() {
        // The loader is built here rather than injected, because autowired fields are still null
        // while the constructor runs.
        this.userDetailsLoader = new UserDetailsLoader();
    }

    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
        // The services are passed on each call, since by then field injection has set them.
        return userDetailsLoader.loadUserDetails(username, this.userRepository, this.dbSystemPreferenceService);
    }
}
