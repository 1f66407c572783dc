/*
 * Finishes a pending Facebook reauthorization once a request batch completes. If the two collected
 * user ids match, the pending token is rebuilt with the refreshed permission list and reported as
 * the result. Otherwise, or if anything throws, an error result is reported. In every case the
 * pending request is cleared afterwards.
 */
package app.support;

import com.facebook.AccessToken;
import com.facebook.AuthorizationClient;

import java.util.ArrayList;

public final class LoginVerifyCallback implements GraphRequestBatch.Callback
{
	final AuthorizationClient client;
	final ArrayList userIds;
	final AuthorizationClient.Result pendingResult;
	final ArrayList permissions;
	
	public LoginVerifyCallback(AuthorizationClient client, ArrayList userIds, AuthorizationClient.Result pendingResult, ArrayList permissions)
	{
		this.client = client;
		this.userIds = userIds;
		this.pendingResult = pendingResult;
		this.permissions = permissions;
	}

	@Override
	public void onCompleted(GraphRequestBatch task)
	{
		try
		{
			AuthorizationClient.Result outcome;
			// The token path needs exactly two non-null, equal ids; a list of any other size, or
			// two ids that differ, takes the error branch. Element 0 is cast to String.
			if ((userIds.size() == 2) && (userIds.get(0) != null) && (userIds.get(1) != null) && (((String)userIds.get(0)).equals(userIds.get(1))))
			{
				AccessToken newToken = AccessToken.createFromTokenWithRefreshedPermissions(pendingResult.token, permissions);
				outcome = AuthorizationClient.Result.createTokenResult(client.pendingRequest, newToken);
			}
			else
			{
				outcome = AuthorizationClient.Result.createErrorResult(client.pendingRequest, "User logged in as different Facebook user.", null);
			}
			client.notifyOnCompleteListener(outcome);
		}
		catch (Exception exception)
		{
			client.notifyOnCompleteListener(AuthorizationClient.Result.createErrorResult(client.pendingRequest, "Caught exception", exception.getMessage()));
		}
		finally
		{
			// This clear runs on the success, error and exception paths alike.
			AuthorizationClient.clearPendingRequest(client);
		}
	}
}
