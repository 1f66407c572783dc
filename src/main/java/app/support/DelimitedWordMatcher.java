/*
 * Wraps a string split on runs of whitespace and commas, and answers case-insensitive whole-token
 * membership; a null string yields no matcher.
 */
package app.support;

final class DelimitedWordMatcher extends Wrapper<String>
{
	private final String[] tokens;
	
	private DelimitedWordMatcher(String str)
	{
		super(str);
		// A leading delimiter gives an empty first token, so " a,b" splits to "", "a", "b".
		tokens = str.split("[\\s,]+");
	}
	
	static DelimitedWordMatcher fromString(String str)
	{
		if (str == null) return null;
		return new DelimitedWordMatcher(str);
	}

	boolean containsIgnoreCase(String str)
	{
		for (String token : tokens)
		{
			if (token.equalsIgnoreCase(str)) return true;
		}

		return false;
	}

}
