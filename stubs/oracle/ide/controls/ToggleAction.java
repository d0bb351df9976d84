/*
 * Stand-in for the host IDE's oracle.ide.controls.ToggleAction: a named Swing
 * action with an icon that menus show as an item.
 */
package oracle.ide.controls;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class ToggleAction extends AbstractAction
{
  public ToggleAction(String name, Icon icon)
  {
    super(name, icon);
  }
}
