/*
 * Stand-in for the host IDE's oracle.ide.util.MnemonicSolver: gives each menu
 * item the first letter of its text that no other item of the menu uses.
 */
package oracle.ide.util;

import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;

public class MnemonicSolver
{
  public void solve(AbstractButton item)
  {
    String text = item.getText() == null ? "" : item.getText();
    for (char c : text.toUpperCase().toCharArray())
    {
      if (Character.isLetterOrDigit(c) && m_Used.add(c))
      {
        item.setMnemonic(c);
        return;
      }
    }
  }

  public void clear()
  {
    m_Used.clear();
  }

  private final Set<Character> m_Used = new HashSet<Character>();
}
