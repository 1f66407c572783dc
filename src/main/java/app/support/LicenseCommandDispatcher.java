/*
 * Runs license commands through native calls after requiring params to be a KeyInfoRequest, and
 * converts each native result into a KPTStatusCode.
 */
package app.support;

import com.priroto.adaptxt.core.coreapi.KPTCommands.KPTCmd;
import com.priroto.adaptxt.core.coreapi.KPTTypes;
import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;

public class LicenseCommandDispatcher extends CommandHandler {

	@Override
	KPTStatusCode dispatch(KPTCmd command, TypedParam params, TypedParam option) {
		
		KPTStatusCode _retStatus = null;
		
		if (!(params instanceof KeyInfoRequest)) {
			// A wrong request type yields the status mapped from code -1 rather than a fixed error
			// constant.
			return KPTTypes.KPTGetStatusCode(KPTTypes.getSC(-1));
		}
		
		// Both values are read before the switch, while the key case passes the whole request
		// instead.
		byte[] _userInfo = ((KeyInfoRequest)params).getUserInfo();
		String _szKey = ((KeyInfoRequest)params).getFilePath();
		switch(command) {
			case KPTCMD_LICENSE_FRAMEWORK: {
				_retStatus  = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdLicenseFrameworkNative(_userInfo)));	
			} break;
			case KPTCMD_LICENSE_WITHFILE: {
				_retStatus  = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdLicenseWithFileNative(_szKey)));			
			} break;
			case KPTCMD_LICENSE_WITHKEY: { 
				_retStatus  = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdLicenseWithKeyNative((KeyInfoRequest)params)));			
			} break;
			// Unlisted commands leave the status null.
			default: {
			}
	}
	return _retStatus;
}

}
