/*
 * Stand-in for the host IDE's oracle.bali.xml.share.FastMessageFormat: fills
 * the {0} placeholder of a pattern.
 */
package oracle.bali.xml.share;

public class FastMessageFormat
{
  public FastMessageFormat(String pattern)
  {
    m_Pattern = pattern;
  }

  public String format(Object argument)
  {
    return m_Pattern.replace("{0}", String.valueOf(argument));
  }

  private final String m_Pattern;
}
