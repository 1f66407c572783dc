/*
 * Stands in for the status part of the prediction engine's Java API (com.priroto.adaptxt.core.coreapi),
 * which ships with the native engine and is not available. A native result int carries its status
 * code in the low 16 bits; a negative result is an error.
 */
package com.priroto.adaptxt.core.coreapi;

public class KPTTypes {

	public enum KPTStatusCode {
		KPT_SC_SUCCESS, KPT_SC_ERROR, KPT_SC_NOTIMPLEMENTED, KPT_SC_INVALIDARGUMENT, KPT_SC_NOTFOUND,
		KPT_SC_ALREADYEXISTS, KPT_SC_LIMITREACHED, KPT_SC_NOTLOADED, KPT_SC_LICENSEINVALID
	}

	public static int getSC(int result) {
		return result < 0 ? KPTStatusCode.KPT_SC_ERROR.ordinal() : result & 0xFFFF;
	}

	public static KPTStatusCode KPTGetStatusCode(int sc) {
		KPTStatusCode[] codes = KPTStatusCode.values();
		return sc >= 0 && sc < codes.length ? codes[sc] : KPTStatusCode.KPT_SC_ERROR;
	}

	public static boolean KPTIsResultSuccess(int result) {
		return getSC(result) == KPTStatusCode.KPT_SC_SUCCESS.ordinal();
	}
}
