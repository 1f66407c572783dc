/*
 * Routes learn and unlearn commands to their native calls, taking each call's inputs from a
 * LearnRequest and turning the native integer result into a KPTStatusCode through KPTTypes.getSC
 * and KPTGetStatusCode. Each handled command first checks that params is a LearnRequest and
 * returns KPT_SC_ERROR at once if it is not; any command not listed gives null.
 */
package app.support;

import com.priroto.adaptxt.core.coreapi.KPTCommands.KPTCmd;
import com.priroto.adaptxt.core.coreapi.KPTTypes;
import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;

public class LearnCommandDispatcher  extends CommandHandler {

	@Override
	KPTStatusCode dispatch(KPTCmd command, TypedParam params, TypedParam option) {
		KPTStatusCode _retStatus = null;
		switch (command) {
		case KPTCMD_LEARN_GETOPTIONS: {
			if (params instanceof LearnRequest) {
				// Unlike the other cases, the whole request object is handed to the native call
				// rather than values read from it.
				_retStatus = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdLearnGetOptionsNative(params)));
			} else {
				return KPTStatusCode.KPT_SC_ERROR; 
			}
		}break;
		case KPTCMD_LEARN_SETOPTIONS: {
			if (params instanceof LearnRequest) {
				if (option instanceof LearnRequest) {
					// Here params supplies the handle and option carries the options to apply, so
					// both must be LearnRequest instances.
					long _paramHandle = ((LearnRequest)params).getOptionsLearning();
					_retStatus = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdLearnSetOptionsNative(_paramHandle, option)));
				} else {
					return KPTStatusCode.KPT_SC_ERROR; // Invalid learn option structure
				}
			} else {
				return KPTStatusCode.KPT_SC_ERROR; // Invalid command set option structure
			}
			
		}break; 
		case KPTCMD_LEARN_CONTENTS: {
			if (params instanceof LearnRequest) {
				long _paramHandle = ((LearnRequest)params).getStageInputBuffer();
				long _paramHandleSec = ((LearnRequest)params).getRangeInputBuffer();
				// Both the stage and range buffer handles come from the same request, and the last
				// two arguments are always passed as zero.
				_retStatus = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdLearnContentsNative(_paramHandle, _paramHandleSec, 0, 0)));
			} else {
				return KPTStatusCode.KPT_SC_ERROR;
			}
		}break; 
		case KPTCMD_LEARN_BUFFER: {
			if (params instanceof LearnRequest) {
				String _sBuffer  = ((LearnRequest)params).getBuffer();
				int _bufferSize = ((LearnRequest)params).getBufferSize();
				int language =  ((LearnRequest)params).getLanguage();
				long _paramHandle = ((LearnRequest)params).getStageExternalBuffer();
				_retStatus = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdLearnBufferNative(_sBuffer, _bufferSize,
													_paramHandle, language, 0, 0)));

			} else {
				return KPTStatusCode.KPT_SC_ERROR;
			}

		}break; 
		case KPTCMD_LEARN_BUFFER_WITHPRUNING: {
			if (params instanceof LearnRequest) {
				String _sBuffer  = ((LearnRequest)params).getBuffer();
				int _bufferSize = ((LearnRequest)params).getBufferSize();
				int language =  ((LearnRequest)params).getLanguage();
				long paramHandle = ((LearnRequest)params).getStageInputBuffer();
				String _filePath = ((LearnRequest)params).getFilePath();
				// Option must be an AppTypeInput here, since it is cast without a type check
				// before its app type is passed along with the file path.
				_retStatus = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdLearnBufferWithPruneNative(_sBuffer, _bufferSize,
							_filePath, language, 0, 0, ((AppTypeInput)option).getmAppType())));
				
			} else {
				return KPTStatusCode.KPT_SC_ERROR;
			}
		}break; 
		case KPTCMD_UNLEARN_BUFFER: {
		
			if (params instanceof LearnRequest) {
				String _sBuffer  = ((LearnRequest)params).getBuffer();
				int _bufferSize = ((LearnRequest)params).getBufferSize();
				int language =  ((LearnRequest)params).getLanguage();
				_retStatus = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdUnLearnBufferNative(_sBuffer, _bufferSize, language)));
							

			} else {
				return KPTStatusCode.KPT_SC_ERROR;
			}
		
		}
		default: 
			break;
		}
		return _retStatus;
	}

}
