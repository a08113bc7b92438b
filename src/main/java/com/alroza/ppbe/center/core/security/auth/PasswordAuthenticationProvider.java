/*
 * Authenticates username and password tokens by loading the user through a UserDetailsService and
 * comparing the stored password with the supplied credential. The service receives the name
 * encrypted with the CryptoKeys key and IV, while the returned token carries the plain name. Null
 * credentials, a null user or a mismatched password each end in an exception rather than a null
 * result.
 */
package com.alroza.ppbe.center.core.security.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.util.CipherUtil;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * Custom Authentication provider, queries a service for username/password matches.
 */
public class PasswordAuthenticationProvider implements AuthenticationProvider {

	private UserDetailsService userDetailsService;

    public PasswordAuthenticationProvider(UserDetailsService userDetailsService){
        this.userDetailsService =  userDetailsService;
    }
	
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        String username = authentication.getName();
        Object ocreds=authentication.getCredentials();
        // Null credentials are rejected here, before toString would be called on them.
        if (ocreds==null) {
        	throw new BadCredentialsException("No credentials");
        }
        String password=ocreds.toString();

        // The user name is handed to the details service in encrypted form
        UserDetails ud=userDetailsService.loadUserByUsername(CipherUtil.encrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), username));
        if (null != ud) {
        	// The stored and supplied passwords are compared as plain UTF-8 bytes.
        	// MessageDigest.isEqual returns false on any length or content difference.
        	if (MessageDigest.isEqual(ud.getPassword().getBytes(StandardCharsets.UTF_8), password.getBytes(StandardCharsets.UTF_8))) {
               // The token keeps the unencrypted username, the raw password and the loaded
               // authorities.
               Authentication authenticated = new UsernamePasswordAuthenticationToken(username, password, ud.getAuthorities());
               return authenticated;
        	} else {
        		throw new BadCredentialsException("password is invalid");        		
        	}
        } else {
			throw new UsernameNotFoundException("user is invalid");        	
        }
    }

    public boolean supports(Class<?> authentication) {
        // Equality rather than isAssignableFrom means subclasses of the token type are not
        // supported.
        return UsernamePasswordAuthenticationToken.class.equals(authentication);
    }
}
