/*
 * Stand-in for the host IDE's oracle.bali.xml.gui.XmlGui: a gui showing a
 * view; its model listeners listen to that view.
 */
package oracle.bali.xml.gui;

import oracle.bali.xml.model.XmlView;
import oracle.bali.xml.model.event.XmlModelAdapter;

public abstract class XmlGui
{
  protected XmlGui(XmlView view)
  {
    m_View = view;
  }

  public XmlView getView()
  {
    return m_View;
  }

  public abstract boolean isShown();

  public void addModelListener(XmlModelAdapter listener)
  {
    m_View.addModelListener(listener);
  }

  public void removeModelListener(XmlModelAdapter listener)
  {
    m_View.removeModelListener(listener);
  }

  public GuiXmlContext getGuiContext()
  {
    return (GuiXmlContext)m_View.getContext();
  }

  private final XmlView m_View;
}
