/*
 * Stand-in for the host IDE's oracle.bali.xml.model.XmlUsage: names a use of
 * a model, such as a kind of editor, under which a gui is registered.
 */
package oracle.bali.xml.model;

public class XmlUsage
{
  public XmlUsage(String name)
  {
    m_Name = name;
  }

  private final String m_Name;
}
