/*
 * Stand-in for the host IDE's oracle.bali.xml.gui.swing.ComponentXmlGui: a
 * gui drawn by a component.
 */
package oracle.bali.xml.gui.swing;

import java.awt.Component;

public interface ComponentXmlGui<C extends Component>
{
  public C getComponent();
}
