/*
 * Answers every output command with KPT_SC_ERROR and makes no native call.
 */
package app.support;

import com.priroto.adaptxt.core.coreapi.KPTCommands.KPTCmd;
import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;

public class OutputCommandDispatcher extends CommandHandler {

	@Override
	KPTStatusCode dispatch(KPTCmd command, TypedParam params, TypedParam option) {
		switch (command) {
		
		case KPTCMD_OUTPUT:
			return KPTStatusCode.KPT_SC_ERROR;
		// These cases have no body and fall through to the empty default, so they reach the final
		// return of KPT_SC_ERROR just as unlisted commands do.
		case KPTCMD_OUTPUT_GETOPTIONS:
			
		case KPTCMD_OUTPUT_SETOPTIONS:
		
		case KPTCMD_OUTPUT_GETCATEGORIES:
		
		case KPTCMD_OUTPUT_SETCATEGORIES:
		
		case KPTCMD_OUTPUT_GETLOGGINGSTATE:
		
		case KPTCMD_OUTPUT_SETLOGGINGSTATE:
		
		case KPTCMD_OUTPUT_MODIFYINDENT:
		
		case KPTCMD_OUTPUT_ENABLEOUTPUT:
			
		case KPTCMD_OUTPUT_DISABLEOUTPUT:
			
		case KPTCMD_OUTPUT_ADDCUSTOMOUTPUT:
			
		case KPTCMD_OUTPUT_REMOVECUSTOMOUTPUT:
			
		case KPTCMD_OUTPUT_WRITE:
			
		default:
		}
		
		return KPTStatusCode.KPT_SC_ERROR;
	}
}
