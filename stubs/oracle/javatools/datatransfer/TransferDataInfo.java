/*
 * Stand-in for the host IDE's oracle.javatools.datatransfer.TransferDataInfo:
 * one piece of data in a transferable, with properties that describe it.
 */
package oracle.javatools.datatransfer;

import java.util.Map;

public class TransferDataInfo
{
  public TransferDataInfo(Object data, Map properties)
  {
    m_Data = data;
    m_Properties = properties;
  }

  public Object getData()
  {
    return m_Data;
  }

  public Map getProperties()
  {
    return m_Properties;
  }

  private final Object m_Data;
  private final Map m_Properties;
}
