/*
 * Holds a user-record array and its length; setAvailUsers sets both, so the count is 0 and the
 * array null until it is called.
 */
package app.support;

public class UserGroup extends TypedParam {

	private int mAvailCount;

	private UserRecord[] mAvailUsers;

	public UserGroup(int flags) {
		super(flags);
	}


	public int getAvailCount() {
		return mAvailCount;
	}
	
	public UserRecord[] getAvailUsers(){
		return mAvailUsers;
	}
	
	public void setAvailUsers(UserRecord[] availUsers){
		mAvailUsers = availUsers;
		mAvailCount = availUsers.length;
	}
	
}
