/*
 * Stand-in for the host IDE's oracle.javatools.icons.OracleIcons: icons by
 * name from /oracle/javatools/icons/images, here blank placeholders.
 */
package oracle.javatools.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class OracleIcons
{
  private OracleIcons()
  {
  }

  public static Icon getIcon(String name)
  {
    return new ImageIcon(OracleIcons.class.getResource("images/" + name));
  }
}
