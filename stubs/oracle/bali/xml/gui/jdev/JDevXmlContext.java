/*
 * Stand-in for the host IDE's oracle.bali.xml.gui.jdev.JDevXmlContext: the
 * context of a model shown inside the IDE.
 */
package oracle.bali.xml.gui.jdev;

import oracle.bali.xml.gui.GuiXmlContext;
import oracle.ide.Context;

public class JDevXmlContext extends GuiXmlContext
{
  /** A fresh IDE context, for showing menus. */
  public Context createContext()
  {
    return new Context();
  }
}
