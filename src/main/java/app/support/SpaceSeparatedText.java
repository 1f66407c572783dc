/*
 * Wraps a string and splits it into parts on runs of spaces; create returns null for null text.
 */
package app.support;

final class SpaceSeparatedText extends Wrapper<String>
{
  private final String[] parts;

  private SpaceSeparatedText(String text)
  {
    super(text);
    this.parts = text.split("\\ +");
  }

  static SpaceSeparatedText create(String text)
  {
    return text == null ? null : new SpaceSeparatedText(text);
  }
}
