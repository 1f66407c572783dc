/*
 * Graph request callback that reads the response as a GraphUser and appends its id to the list
 * shared at construction. A null user adds nothing, and any exception is swallowed, leaving the
 * list unchanged.
 */
package app.support;

import com.facebook.AuthorizationClient;
import com.facebook.model.GraphUser;

import java.util.ArrayList;

public final class GraphUserIdCollector implements GraphRequest.Callback {
	final AuthorizationClient authClient;
	final ArrayList userIds;

	public GraphUserIdCollector(AuthorizationClient authClient, ArrayList userIds) {
		this.authClient = authClient;
		this.userIds = userIds;
	}

	@Override
	public void onCompleted(FacebookResult response) {
		try {
			GraphUser user = response.getGraphObjectAs(GraphUser.class);
			if (user != null) {
				userIds.add(user.getId());
			}
		} catch (Exception e) {
		}
	}
}
