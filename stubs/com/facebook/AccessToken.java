// Stand-in for the Facebook SDK's com.facebook.AccessToken: a token the Facebook server stand-in issued.
package com.facebook;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AccessToken implements Serializable {
    private final String token;
    private final List<String> permissions;

    AccessToken(String token, List<String> permissions) {
        this.token = token;
        this.permissions = Collections.unmodifiableList(new ArrayList<String>(permissions));
    }

    /** A token saved earlier, taken as it was. */
    public static AccessToken createFromExistingAccessToken(String token, List<String> permissions) {
        return new AccessToken(token, permissions);
    }

    public String getToken() {
        return token;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    /** The same token with the permissions the server now reports for it. */
    public static AccessToken createFromTokenWithRefreshedPermissions(AccessToken current, List permissions) {
        return new AccessToken(current.token, permissions);
    }
}
