/*
 * Turns locking-state get and set commands into native calls and wraps each raw result as a status
 * code.
 */
package app.support;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

public class LockingConfigHandler extends CommandHandler {

	@Override
	KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmdId, TypedParam src, TypedParam dest) {
		KPTTypes.KPTStatusCode sc = null;
		if (!(src instanceof LockingConfig))
			return KPTTypes.KPTGetStatusCode(KPTTypes.getSC(-1));
		switch (cmdId) {
		case KPTCMD_CONFIG_GETLOCKINGSTATE:
			sc = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdConfigurationGetLockingStateNative(src)));
			break;
		case KPTCMD_CONFIG_SETLOCKINGSTATE:
			if (!(dest instanceof LockingConfig))
				return KPTTypes.KPTGetStatusCode(KPTTypes.getSC(-1));
			sc = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdConfigurationSetLockingStateNative((((LockingConfig) src).getLockingInValid()),
					(((LockingConfig) src).getLockingOn()), dest)));
			break;

		// Other commands leave sc null, so callers receive null rather than a status.
		default:
			break;
		}

		return sc;
	}
}
