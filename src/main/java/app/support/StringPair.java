/*
 * Key and value holder with no setters, so both strings stay as given to the constructor, null
 * included.
 */
package app.support;

public final class StringPair 
{
	 private String key;
	 private String value;
	 
	 public StringPair(String key, String value)
	 {
		 this.key = key;
		 this.value = value;
	 }

	 public String getKey()
	 {
		 return key;
	 }

	 public String getValue()
	 {
		 return value;
	 }
}
