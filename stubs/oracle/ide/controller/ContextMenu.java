/*
 * Stand-in for the host IDE's oracle.ide.controller.ContextMenu: a Swing
 * popup menu whose items are grouped in sections ordered by weight, with a
 * separator between sections. Listeners fill it when it is about to show.
 */
package oracle.ide.controller;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import oracle.ide.Context;
import oracle.ide.util.MnemonicSolver;

public class ContextMenu
{
  public ContextMenu(MnemonicSolver mnemonicSolver)
  {
    m_MnemonicSolver = mnemonicSolver;
    m_Popup.addPopupMenuListener(new PopupMenuListener()
    {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e)
      {
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
      {
        for (ContextMenuListener listener : new ArrayList<ContextMenuListener>(m_Listeners))
          listener.menuWillHide(ContextMenu.this);
      }

      public void popupMenuCanceled(PopupMenuEvent e)
      {
      }
    });
  }

  public void addContextMenuListener(ContextMenuListener listener)
  {
    m_Listeners.add(listener);
  }

  public void removeContextMenuListener(ContextMenuListener listener)
  {
    m_Listeners.remove(listener);
  }

  /** Lets the listeners fill the menu, then shows it at the context's mouse event. */
  public void show(Context context)
  {
    for (ContextMenuListener listener : new ArrayList<ContextMenuListener>(m_Listeners))
      listener.menuWillShow(this);
    MouseEvent event = context.getEvent();
    m_Popup.show(event.getComponent(), event.getX(), event.getY());
  }

  public JPopupMenu getPopupMenu()
  {
    return m_Popup;
  }

  /**
   * The weight argument is ignored in this stub, so a sub-menu keeps the place where it is added
   * within its section, whereas the IDE's ContextMenu orders entries within a section by the
   * weight given here.
   */
  public JMenu createSubMenu(String label, Icon icon, float weight)
  {
    JMenu menu = new JMenu(label);
    menu.setIcon(icon);
    m_MnemonicSolver.solve(menu);
    return menu;
  }

  /**
   * The weight argument is ignored in this stub, so items keep the order in which they are added
   * within a section, whereas the IDE's ContextMenu orders items within a section by the weight
   * given here.
   */
  public JMenuItem createMenuItem(Action action, float weight)
  {
    JMenuItem item = new JMenuItem(action);
    m_MnemonicSolver.solve(item);
    return item;
  }

  /** Adds the item to the section of the given weight. */
  public void add(JMenuItem item, float section)
  {
    addToSection(m_Popup, m_Sections, item, section);
  }

  public void add(JMenuItem item, JMenu subMenu, float section)
  {
    Map<Float, List<JMenuItem>> sections = m_SubMenuSections.get(subMenu);
    if (sections == null)
    {
      sections = new TreeMap<Float, List<JMenuItem>>();
      m_SubMenuSections.put(subMenu, sections);
    }
    addToSection(subMenu.getPopupMenu(), sections, item, section);
  }

  public void removeAll()
  {
    m_Popup.removeAll();
    m_Sections.clear();
    m_SubMenuSections.clear();
  }

  private static void addToSection(JPopupMenu popup, Map<Float, List<JMenuItem>> sections,
                                   JMenuItem item, float section)
  {
    List<JMenuItem> items = sections.get(section);
    if (items == null)
    {
      items = new ArrayList<JMenuItem>();
      sections.put(section, items);
    }
    items.add(item);
    popup.removeAll();
    for (List<JMenuItem> sectionItems : sections.values())
    {
      if (popup.getComponentCount() > 0)
        popup.addSeparator();
      for (JMenuItem sectionItem : sectionItems)
        popup.add(sectionItem);
    }
  }

  private final MnemonicSolver m_MnemonicSolver;
  private final JPopupMenu m_Popup = new JPopupMenu();
  private final List<ContextMenuListener> m_Listeners = new ArrayList<ContextMenuListener>();
  private final Map<Float, List<JMenuItem>> m_Sections = new TreeMap<Float, List<JMenuItem>>();
  private final Map<JMenu, Map<Float, List<JMenuItem>>> m_SubMenuSections =
    new HashMap<JMenu, Map<Float, List<JMenuItem>>>();
}
