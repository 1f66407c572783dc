/*
 * Routes personal-dictionary commands to native calls and turns each native integer result into a
 * status code through getSC and KPTGetStatusCode. Some cases first check the parameter's type and
 * return an error on a mismatch, while others cast directly. Commit, edit and tag commands report
 * not implemented, and unknown commands report an error. Viewing a page decodes a native byte
 * buffer into words, stores them on the request and then frees the native memory.
 */
package app.support;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PersonalCommandHandler extends CommandHandler {

	@Override
	KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmd, TypedParam cmdParam, TypedParam outParam) {
		// Error is the starting status, so only a case that finishes its native call reports
		// anything else.
		KPTTypes.KPTStatusCode sc = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
		int result;

		switch(cmd) {

			case KPTCMD_PERSONAL_ADDWORDS: {
				// Words and count come from the request's getWordsTemp and getNumWordsTemp.
				result = KPTRunCmdPersonalAddWordsNative(((PersonalDictionaryRequest)cmdParam).getWordsTemp(), ((PersonalDictionaryRequest)cmdParam).getNumWordsTemp());
				sc = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
				break;
			}
			case KPTCMD_PERSONAL_CLOSEVIEW: {
				if (!(cmdParam instanceof PersonalDictionaryRequest)) {
					sc = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
					break;
				}
				((PersonalDictionaryRequest)cmdParam).getViewHandle();
				// The whole request goes to native code, which reads the view handle from it.
				result = KPTRunCmdPersonalCloseViewNative(((PersonalDictionaryRequest)cmdParam));
				sc = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
				break;
			}
			case KPTCMD_PERSONAL_COMMITWORDS: {
				sc = KPTTypes.KPTStatusCode.KPT_SC_NOTIMPLEMENTED;
				break;
			}
			case KPTCMD_PERSONAL_EDITWORD: {
				sc = KPTTypes.KPTStatusCode.KPT_SC_NOTIMPLEMENTED;
				break;
			}
			case KPTCMD_PERSONAL_EXPORTTOFILE: {
				result = KPTRunCmdPersonalExportToFileNative(((PersonalDictionaryRequest)cmdParam).getArchiveFileName(), ((PersonalDictionaryRequest)cmdParam).getFormatWordList());
				sc = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
				break;
			}
			case KPTCMD_PERSONAL_GETCONFIG: {
				result = KPTRunCmdPersonalGetConfigNative((PersonalDictionaryRequest) cmdParam);
				sc = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
				break;
			}
			case KPTCMD_PERSONAL_GETENTRYCOUNT: {
				result = KPTRunCmdPersonalGetEntryCountNative(((PersonalDictionaryRequest)cmdParam));
				sc = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
				break;
			}
			case KPTCMD_PERSONAL_GETIDFORWORD: {
				if (!(cmdParam instanceof PersonalWordLookupData)) {
					sc = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
					break;
				}
				result = KPTRunCmdPersonalGetIdForWordNative(((PersonalWordLookupData)cmdParam));
				sc = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
				break;
			}
			case KPTCMD_PERSONAL_GETIDSFORTAG: {
				sc = KPTTypes.KPTStatusCode.KPT_SC_NOTIMPLEMENTED;
				break;
			}
			case KPTCMD_PERSONAL_GETTAGFORWORD: {
				sc = KPTTypes.KPTStatusCode.KPT_SC_NOTIMPLEMENTED;
				break;
			}
			case KPTCMD_PERSONAL_GETWORDFORID: {
				if (!(cmdParam instanceof PersonalWordLookupData)) {
					sc = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
					break;
				}
				result = KPTRunCmdPersonalGetWordForIdNative(((PersonalWordLookupData)cmdParam));
				sc = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
				break;
			}
			case KPTCMD_PERSONAL_IMPORTFROMFILE: {
				result = KPTRunCmdPersonalImportFromFileNative(((PersonalDictionaryRequest)cmdParam).getArchiveFileName(), ((PersonalDictionaryRequest)cmdParam).getFormatWordList());
				sc = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
				break;
			}
			case KPTCMD_PERSONAL_OPENVIEW: {
				if ((!(cmdParam instanceof PersonalDictionaryRequest))) {
					sc = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
					break;
				}
				result = KPTRunCmdPersonalOpenViewNative(((PersonalDictionaryRequest)cmdParam));
				sc = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
				break;
			}
			case KPTCMD_PERSONAL_REMOVEALLWORDS: {
				result = KPTRunCmdPersonalRemoveAllNative();
				sc = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
				break;
			}
			case KPTCMD_PERSONAL_REMOVEWORDS: {
				// The field type tells the native side which of the words, ids or tag to match for
				// removal.
				int ref = ((PersonalDictionaryRequest)cmdParam).getRemoveWordsFieldType();
				result = KPTRunCmdPersonalRemoveWordsNative(((PersonalDictionaryRequest)cmdParam).getWordsToRemove(), ((PersonalDictionaryRequest)cmdParam).getWordIds(), ((PersonalDictionaryRequest) cmdParam).getTag(), ref, ((PersonalDictionaryRequest) cmdParam).getRemoveCount());
				sc = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
				break;
			}
			case KPTCMD_PERSONAL_SETCONFIG: {
				result = KPTRunCmdPersonalSetConfigNative(((PersonalDictionaryRequest)cmdParam).getMaxEntries());
				sc = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
				break;
			}
			case KPTCMD_PERSONAL_VIEWPAGE: {
				ByteBuffer buffer;

				if (!(cmdParam instanceof PersonalDictionaryRequest)) {
					sc = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
					break;
				}
				// Buffer layout: a status int, a word count, then each word as a length int and
				// that many chars, and finally a handle to the native memory.
				buffer = (ByteBuffer) KPTRunCmdPersonalViewPageNative(((PersonalDictionaryRequest) cmdParam).getViewHandle(),
						((PersonalDictionaryRequest) cmdParam).getOffsetFromStart(), ((PersonalDictionaryRequest) cmdParam).getNumWordsToView());
				// The native side writes little-endian, while a ByteBuffer reads big-endian by
				// default.
				buffer.order(ByteOrder.LITTLE_ENDIAN);
				result = buffer.getInt();
				// On failure nothing more is read, and the memory is not freed here.
				if (!KPTTypes.KPTIsResultSuccess(result)) {
					sc = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
				} else {
					sc = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
					int wordCount = buffer.getInt();
					int wordLength;
					String[] strArr = new String[wordCount];
					// each word is stored as its length followed by that many UTF-16 chars
					for (int i = 0; i < wordCount; i++) {
						wordLength = buffer.getInt();
						// The char view starts at the current position and inherits little-endian
						// order, so its first wordLength chars are the word.
						strArr[i] = buffer.asCharBuffer().toString().substring(0, wordLength);
						// The char view does not move this buffer, so the position advances by two
						// bytes per char; a 3-char word skips 6 bytes.
						buffer.position(buffer.position() + wordLength * 2);
					}
					// The handle follows the last word, so reading it relies on every word having
					// been skipped exactly.
					int sharedBufferHandle = buffer.getInt();

					((PersonalDictionaryRequest) cmdParam).setNumWordsFoundFromViewPage(wordCount);
					((PersonalDictionaryRequest) cmdParam).setWordsFromViewPage(strArr);
					// On success the final status comes from freeing this memory and replaces the
					// status of the page read.
					result = KPTRunCmdMemoryFreeNative(sharedBufferHandle);
					sc = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
				}
				break;
			}
			default: {
				sc = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
				break;
			}
		}
		return sc;
	}
}
