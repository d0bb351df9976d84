/*
 * Stand-in for the host IDE's oracle.ide.Ide: gives the IDE's main window,
 * which the program that plays the host sets.
 */
package oracle.ide;

import javax.swing.JFrame;

public final class Ide
{
  private Ide()
  {
  }

  /** The main window, or null before there is one. */
  public static JFrame getMainWindow()
  {
    return s_MainWindow;
  }

  public static void setMainWindow(JFrame mainWindow)
  {
    s_MainWindow = mainWindow;
  }

  private static JFrame s_MainWindow;
}
