package app.support;

/**
 * 
 * This class has the content of command Version and command Id
 */
public abstract class VersionedCommand {
	
	/**
	 * Fixed at construction with no setter, so each command keeps its version and id.
	 */
	private int mVersion;
	private int mCommand;
	/**
	 * This constructor is used for initialize command Version and command Id
	 * @param nVersion	Command Version
	 * @param nCommand	Command Id
	 */
	public VersionedCommand(int nVersion, int nCommand){
		mVersion = nVersion;
		mCommand = nCommand;
	}

}
