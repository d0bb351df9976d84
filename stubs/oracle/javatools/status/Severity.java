/*
 * Stand-in for the host IDE's severity of an issue, most severe first; each
 * has a placeholder icon.
 */
package oracle.javatools.status;

import javax.swing.Icon;

import oracle.javatools.icons.OracleIcons;

public enum Severity
{
  ERROR("error.png"),
  WARNING("warning.png"),
  INCOMPLETE("incompletestatus.png"),
  ADVISORY("advisory.png");

  private Severity(String iconName)
  {
    m_IconName = iconName;
  }

  public Icon getIcon()
  {
    return OracleIcons.getIcon(m_IconName);
  }

  private final String m_IconName;
}
