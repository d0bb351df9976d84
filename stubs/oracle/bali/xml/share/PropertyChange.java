/*
 * Stand-in for the host IDE's oracle.bali.xml.share.PropertyChange: the old
 * and new value of a changed property.
 */
package oracle.bali.xml.share;

public class PropertyChange
{
  public PropertyChange(Object oldValue, Object newValue)
  {
    m_OldValue = oldValue;
    m_NewValue = newValue;
  }

  public Object getOldValue()
  {
    return m_OldValue;
  }

  public Object getNewValue()
  {
    return m_NewValue;
  }

  private final Object m_OldValue;
  private final Object m_NewValue;
}
