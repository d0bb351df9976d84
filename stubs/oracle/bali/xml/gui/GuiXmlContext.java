/*
 * Stand-in for the host IDE's oracle.bali.xml.gui.GuiXmlContext: a context
 * that knows the guis registered for its model and the transferable of the
 * drag now over them.
 */
package oracle.bali.xml.gui;

import java.util.HashMap;
import java.util.Map;

import oracle.bali.xml.model.XmlContext;
import oracle.bali.xml.model.XmlUsage;
import oracle.javatools.datatransfer.ExtendedTransferable;

public class GuiXmlContext extends XmlContext
{
  /** The gui registered for the usage; none is created here. */
  public XmlGui getGui(XmlUsage usage, boolean create)
  {
    return m_Guis.get(usage);
  }

  public void registerGui(XmlUsage usage, XmlGui gui)
  {
    m_Guis.put(usage, gui);
  }

  public ExtendedTransferable getDropTransferable()
  {
    return m_DropTransferable;
  }

  public void setDropTransferable(ExtendedTransferable transferable)
  {
    m_DropTransferable = transferable;
  }

  private final Map<XmlUsage, XmlGui> m_Guis = new HashMap<XmlUsage, XmlGui>();
  private ExtendedTransferable m_DropTransferable;
}
