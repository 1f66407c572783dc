/*
 * Runs the learn-file and unlearn-location-file commands through native calls, taking every
 * argument from a ParserRequest passed as the first parameter. The native result goes through
 * KPTTypes.getSC and then KPTGetStatusCode to become the returned status.
 */
package app.support;

import com.priroto.adaptxt.core.coreapi.KPTCommands.KPTCmd;
import com.priroto.adaptxt.core.coreapi.KPTTypes;
import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;

public class LearnCommandHandler extends CommandHandler {

	@Override
	KPTStatusCode dispatch(KPTCmd aCommand, TypedParam aParam1, TypedParam aParam2) {
		// Commands other than these two return this KPT_SC_ERROR default, and so does a first
		// parameter that is not a ParserRequest.
		KPTStatusCode _retVal = KPTStatusCode.KPT_SC_ERROR;
		switch (aCommand) {

		case KPTCMD_LEARNFILE_RUN:

			if (aParam1 instanceof ParserRequest) {

				_retVal = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdLearnFileRunNative(((ParserRequest) aParam1).getFilePath(),
						((ParserRequest) aParam1).getParserId(), ((ParserRequest) aParam1).getOptions(),
						((ParserRequest) aParam1).getIsLocationFile(), ((ParserRequest) aParam1).getLocationId())));
			} else {
				return KPTStatusCode.KPT_SC_ERROR;
			}
			break;

		case KPTCMD_UNLEARN_LOCFILE:
		
			if (aParam1 instanceof ParserRequest) {
				
				// Unlike the learn case, this call passes no location-file flag, only the location
				// id.
				_retVal = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdUnLearnLocFileNative(((ParserRequest) aParam1).getFilePath(),
						((ParserRequest) aParam1).getParserId(), ((ParserRequest) aParam1).getOptions(),
						((ParserRequest) aParam1).getLocationId())));
			} else {
				return KPTStatusCode.KPT_SC_ERROR;
			}
			break;

		}
		return _retVal;
	}

}
