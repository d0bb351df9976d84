/*
 * Stand-in for the host IDE's oracle.bali.xml.metadata.XmlKey: which kind of
 * element, by namespace and name.
 */
package oracle.bali.xml.metadata;

import java.util.Objects;

public final class XmlKey
{
  public XmlKey(String namespace, String name)
  {
    m_Namespace = namespace;
    m_Name = name;
  }

  public boolean equals(Object other)
  {
    return other instanceof XmlKey && Objects.equals(m_Namespace, ((XmlKey)other).m_Namespace) &&
           m_Name.equals(((XmlKey)other).m_Name);
  }

  public int hashCode()
  {
    return m_Name.hashCode();
  }

  private final String m_Namespace;
  private final String m_Name;
}
