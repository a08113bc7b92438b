/*
 * Builds Spring Security UserDetails from an encrypted login id, either for the built-in system
 * account or for a stored database user. The id is decrypted first and compared with the system
 * user name. The system account gets the system role and the preference encryption key as its
 * password, while any other id is looked up through DbUserService. Each result carries exactly one
 * RoleAuthority.
 */
package com.alroza.ppbe.center.core.security.auth;

import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;
import com.alroza.ppbe.center.database.model.filedb.DbUser;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.database.service.DbUserService;
import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.protocol.auth.AuthHeaders;
import com.alroza.ppbe.core.util.CipherUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class UserDetailsLoader {

    public UserDetails loadUserDetails(String loginId, DbUserService s_user, DbSystemPreferenceService preferenceService) throws UsernameNotFoundException {
    	String decryptedId=CipherUtil.decrypt(CryptoKeys.getKey(),CryptoKeys.getIv(), loginId);
    	if (AuthHeaders.getSystemUserName().equals(decryptedId)) {
            // The system account uses the encryption key from the system preferences as its password
            DbSystemPreference p=preferenceService.getDbSystemPreference();
            List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();
            authorities.add(new RoleAuthority(AuthHeaders.getSystemUserRole()));
            UserDetails userDetails = new User(decryptedId, p.getEncryptionKey(), authorities);
            return userDetails;
    	}
    	else {
			// The lookup uses the login id as received, not decryptedId, so stored user names are
			// matched in their encrypted form.
			DbUser user = s_user.getDbUserByUserName(loginId);      
			if (user == null) {
				// The exception message is the encrypted id.
				throw new UsernameNotFoundException(loginId);
			}

			List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();
			authorities.add(new RoleAuthority(user.getRole()));

			// The stored password goes through unchanged, so PasswordAuthenticationProvider
			// compares it byte for byte with the submitted credential.
			UserDetails userDetails = new User(user.getUserName(), user.getPassword(), authorities);
			return userDetails;  
    	}
	}
}
