/*
 * Typed parameter object for SMS conversions. setSMSConversions keeps the given array reference,
 * and setNumConversions records the count through a separate setter.
 */
package app.support;

/**
 * SMS-language conversions: the pairs the engine offers.
 */
public class SmsConversionRequest extends TypedParam {

	private LanguagePair[] mConversions;
	private int mNumConversions;

	public SmsConversionRequest(int type) {
		super(type);
	}

	public void setSMSConversions(LanguagePair[] conversions) {
		mConversions = conversions;
	}

	public void setNumConversions(int numConversions) {
		mNumConversions = numConversions;
	}
}
