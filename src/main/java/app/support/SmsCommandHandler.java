/*
 * Runs SMS conversion commands in native code and maps their raw integer results to status codes.
 * A request that is not an SmsConversionRequest fails with an error at once. The two convert
 * commands pass the request straight to native code. The get-available command decodes a
 * little-endian native buffer into language pairs stored on the request, then frees that buffer
 * through its handle.
 */
package app.support;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SmsCommandHandler extends CommandHandler {

	@Override
	KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmd, TypedParam request,
			TypedParam extra) {
		if (!(request instanceof SmsConversionRequest)) {
			return KPTTypes.KPTStatusCode.KPT_SC_ERROR;
		}
		// Any command not matched below keeps this ERROR default.
		KPTTypes.KPTStatusCode scDispatch = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
		switch (cmd) {
		case KPTCMD_SMS_CONVERTBUFFER:
			scDispatch = KPTTypes
					.KPTGetStatusCode(KPTTypes
							.getSC(KPTRunCmdSMSConvertBufferNative((SmsConversionRequest) request)));
			break;
		case KPTCMD_SMS_CONVERTCONTENTS:
			scDispatch = KPTTypes
					.KPTGetStatusCode(KPTTypes
							.getSC(KPTRunCmdSMSConvertContentsNative((SmsConversionRequest) request)));
			break;
		case KPTCMD_SMS_GETAVAILABLE:
			// Buffer layout: the result int, then the pair count. Each pair has a source id,
			// display-name length and bytes, and language length and bytes, followed by the same
			// fields for the target. A handle ends the buffer.
			ByteBuffer buffer = (ByteBuffer) KPTRunCmdSMSGetAvailableNative();
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			int result = buffer.getInt();
			// A failing result returns immediately, before any pairs are read and without freeing
			// the buffer.
			if (KPTTypes.KPTIsResultSuccess(result) == false)
				return KPTTypes.KPTGetStatusCode(KPTTypes
						.getSC(result));
			scDispatch = KPTTypes.KPTGetStatusCode(KPTTypes
					.getSC(result));
			int numConv = 0;
			numConv = buffer.getInt();
			LanguagePair[] smsLangPairs = new LanguagePair[numConv];
			for (int i = 0; i < numConv; i++) {
				smsLangPairs[i] = new LanguagePair();
				int langinfoid = 0;
				langinfoid = buffer.getInt();
				smsLangPairs[i].setSourceLangId(langinfoid);

				int len = buffer.getInt();
				byte[] b;
				b = new byte[len];
				buffer.get(b, 0, len);
				// Bytes are decoded with the platform default charset.
				String lsgdispname = new String(b);
				len = buffer.getInt();
				b = new byte[len];
				buffer.get(b, 0, len);
				String lang = new String(b);
				LanguageInfo li = new LanguageInfo(
						1, lsgdispname, lang);
				smsLangPairs[i].setSourceLang(li);

				langinfoid = 0;
				langinfoid = buffer.getInt();
				smsLangPairs[i].setTargetLangId(langinfoid);

				len = buffer.getInt();
				b = new byte[len];
				buffer.get(b, 0, len);
				lsgdispname = new String(b);
				len = buffer.getInt();
				b = new byte[len];
				buffer.get(b, 0, len);
				lang = new String(b);
				li = new LanguageInfo(
						1, lsgdispname, lang);
				smsLangPairs[i].setTargetLang(li);
			}
			int handle = buffer.getInt();
			((SmsConversionRequest) request).setSMSConversions(smsLangPairs);
			((SmsConversionRequest) request).setNumConversions(numConv);
			scDispatch = KPTTypes.KPTGetStatusCode(KPTTypes
					.getSC(result));

			// The returned status comes from the memory free, which replaces the status derived
			// from the conversion result.
			result = KPTRunCmdMemoryFreeNative(handle);
			scDispatch = KPTTypes.KPTGetStatusCode(KPTTypes
					.getSC(result));
		}
		return scDispatch;
	}
}
