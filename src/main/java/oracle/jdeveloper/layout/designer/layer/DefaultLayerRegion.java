package oracle.jdeveloper.layout.designer.layer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controls.ToggleAction;
import oracle.ide.util.MnemonicSolver;

/**
 * Region that paints an icon with optional rollover and pressed variants. When actions are enabled
 * and at least one is set, a click shows those actions as a context menu below the region.
 */
public class DefaultLayerRegion extends LayerMouseRegion
{
  private static final float DEFAULT_SEGMENT_WEIGHT = 0.0F;

  /**
   * No icon is set here, so the size is not updated and paintRegion paints nothing.
   */
  public DefaultLayerRegion(LayerManager layerManager, String label)
  {
    super(layerManager);
    m_Label = label;
  }


  /**
   * Creates a new region from specified Icon.
   * 
   * @param regionIcon
   *          Icon used for painting this Region. May not be null.
   */
  public DefaultLayerRegion(LayerManager layerManager, Icon regionIcon,
      String label)
  {
    super(layerManager);

    // Checked only when assertions are enabled.
    assert regionIcon != null;

    m_RegionIcon = regionIcon;
    m_Label = label;

    // inform the layer to update the bounds for this region ...
    updateRegionSize();
  }


  /**
   * Creates a new region from specified Icon without a label.
   * 
   * @param regionIcon
   *          Icon used for painting this Region. May not be null.
   */
  public DefaultLayerRegion(LayerManager layerManager, Icon regionIcon)
  {
    this(layerManager, regionIcon, null);
  }

  public Icon getIcon()
  {
    return m_RegionIcon;
  }

  public Icon getRolloverIcon()
  {
    return m_RegionRolloverIcon;
  }

  public void setRolloverIcon(Icon rolloverIcon)
  {
    m_RegionRolloverIcon = rolloverIcon;
    updateRegionSize();
  }

  public Icon getPressedIcon()
  {
    return m_RegionPressedIcon;
  }

  public void setPressedIcon(Icon pressedIcon)
  {
    m_RegionPressedIcon = pressedIcon;
    updateRegionSize();
  }

  public String getShortLabel()
  {
    return m_Label;
  }

  /**
   * Label that can be used in Context Menus ...
   * 
   * @return the short label by default
   */
  public String getLongLabel()
  {
    return getShortLabel();
  }

  public String getToolTipText()
  {
    return getLongLabel();
  }

  public String toString()
  {
    return (getShortLabel() != null) ? getShortLabel()
                                    : super.toString();
  }

  public Action[] getContextActions()
  {
    // Builds a new array on every call. The default list is empty, so this returns a zero-length
    // array and never null.
    return m_ContextActions.toArray(new Action[m_ContextActions.size()]);
  }

  /**
   * Every condition reduces to "actions enabled and non-empty" or "a rollover icon is set".
   * Regions with neither get no mouse events.
   */
  public boolean sendMouseEvents()
  {
    return shouldSetDefaultCursor() || invokeActionsOnClick() || paintRolloverOnHover();
  }

  /**
   * m_MousePressed only drives the pressed icon. m_RegionPressed arms the click, so mouseClicked
   * invokes actions only after a press that started in this region.
   */
  public void mousePressed(MouseEvent e)
  {
    if (paintPressedOnClick())
    {
      m_MousePressed = true;
      // consume and repaint to get the pressed effect if any ...
      getLayerManager().repaintEditor();
      getLayerManager().consumeDispatchedEvent();
    }

    if (invokeActionsOnClick(e))
    {
      m_RegionPressed = true;
      getLayerManager().consumeDispatchedEvent();
    }
  }

  public void mouseClicked(MouseEvent e)
  {
    // if we get a click on the icon and the icon was pressed, we invoke the actions
    if (m_RegionPressed && invokeActionsOnClick(e))
    {
      // Cleared before invoking, so every menu needs a fresh press.
      m_RegionPressed = false;
      invokeActions(e);

      if (paintPressedOnClick())
      {
        getLayerManager().repaintEditor();
      }
    }
  }

  /**
   * Always clears the pressed state, but repaints only if it was set, to restore the normal icon.
   */
  public void mouseReleased(MouseEvent e)
  {
    if (m_MousePressed)
    {
      getLayerManager().repaintEditor();
    }
    m_MousePressed = false;
  }

  public void mouseEntered(MouseEvent e)
  {
    if (paintRolloverOnHover())
    {
      m_MouseInRegion = true;
      // get the rollover icon ...
      getLayerManager().repaintEditor();
      getLayerManager().consumeDispatchedEvent();
    }

    if (shouldSetDefaultCursor())
    {
      setDefaultCursor();
      getLayerManager().consumeDispatchedEvent();
    }
  }

  public void mouseExited(MouseEvent e)
  {
    if (m_MouseInRegion)
    {
      getLayerManager().repaintEditor();
    }
    m_MouseInRegion = false;
  }

  public boolean sendMouseMotionEvents()
  {
    return shouldSetDefaultCursor() || paintRolloverOnHover();
  }

  /**
   * Only sets the hover flag. The repaint for the rollover look happens in mouseEntered.
   */
  public void mouseMoved(MouseEvent e)
  {
    if (paintRolloverOnHover())
    {
      m_MouseInRegion = true;
      getLayerManager().consumeDispatchedEvent();
    }

    if (shouldSetDefaultCursor())
    {
      setDefaultCursor();
      getLayerManager().consumeDispatchedEvent();
    }
  }

  /**
   * Any clickable region gets the rollover border, even without a rollover icon.
   */
  protected boolean paintRolloverOnHover()
  {
    return invokeActionsOnClick() || getRolloverIcon() != null;
  }

  protected boolean paintPressedOnClick()
  {
    return invokeActionsOnClick() || getPressedIcon() != null;
  }

  protected void paintRegion(Component c, Graphics g, int x, int y)
  {
    if (paintRolloverOnHover() || paintPressedOnClick())
    {
      Icon rolloverIcon = getRolloverIcon();
      Icon pressedIcon = getPressedIcon();
      Icon iconToPaint = getIcon();
      
      // first check for rollover ...
      if( m_MouseInRegion && rolloverIcon != null)
        iconToPaint = rolloverIcon;
        
      // Later checks override earlier ones: pressed wins over rollover, and an open menu wins over
      // both.
      if( m_MousePressed && pressedIcon != null)
          iconToPaint = pressedIcon;
          
      // check if we opened the context menu ...
      if( m_RegionArmed && pressedIcon != null )
        iconToPaint = pressedIcon;

      // paint the icon ...
      if(iconToPaint != null)
      {
        // Offset 2,1 centres the icon in the padding that updateRegionSize adds (+4 wide, +2
        // high). A 16x16 icon gives a 20x18 region with the icon at (x+2, y+1).
        iconToPaint.paintIcon(c, g, x+2, y+1);  
        if(m_MouseInRegion)
        {
          int rollOverX = x - 0; // region size as padding for now
          int rollOverY = y - 0;
          int rollOverWidth = iconToPaint.getIconWidth() + 4;
          int rollOverHeight = iconToPaint.getIconHeight() + 2;
          
          Color oldColor = g.getColor();
          g.setColor(s_BorderColor);
          g.drawRect(rollOverX, rollOverY, rollOverWidth, rollOverHeight);
          // Restores the colour so later painting on the shared Graphics is unaffected.
          g.setColor(oldColor);
        }
      }
    }
    else
    {
      // just paint the icon ...
      Icon icon = getIcon();
      // Unpadded path, matching the unpadded size from updateRegionSize.
      if (icon != null)
        icon.paintIcon(c, g, x, y);
    }
  }

  /**
   * A null array is not accepted by Collections.addAll. The size is recomputed because the padding
   * depends on whether actions exist.
   */
  public void setContextActions(Action[] actions)
  {
    m_ContextActions = new LinkedList<Action>();
    Collections.addAll(m_ContextActions, actions);
    updateRegionSize();
  }

  /**
   * Returns true if Actions for this Region are enabled ...
   * 
   * @return
   */
  public boolean areActionsEnabled()
  {
    return m_ActionsEnabled;
  }

  /**
   * Call this method for the Actions to take effect!
   * 
   * @param enabledActions
   */
  public void setActionsEnabled(boolean enabledActions)
  {
    // Actions start disabled, so set actions stay inert until this is called with true. The resize
    // applies the padding.
    m_ActionsEnabled = enabledActions;
    updateRegionSize();
  }

  /**
   * update the size of this region, according to the icon and padding of this
   * region.
   */
  protected void updateRegionSize()
  {
    // Without an icon the size is left untouched. Padding is added only when paintRegion takes its
    // padded path (rollover or pressed painting), so its size matches paintRegion.
    if (m_RegionIcon != null)
    {
      if (paintRolloverOnHover() || paintPressedOnClick())
        // set the size with padding around the icon ...
        setSize(m_RegionIcon.getIconWidth()+4, // 2px padding left + right
                m_RegionIcon.getIconHeight()+2); // 1px padding top + down...
      else
        setSize(m_RegionIcon.getIconWidth(), m_RegionIcon.getIconHeight());
    }
  }

  /**
   * @return true if, a different cursor should be set,if this region has
   *         actions attached
   */
  protected boolean shouldSetDefaultCursor()
  {
    return invokeActionsOnClick();
  }

  protected void setCursor(Cursor newCursor)
  {
    getLayerManager().setDesignerCursor(newCursor);
  }

  protected void setDefaultCursor()
  {
    setCursor(getDefaultCursor());
  }

  protected Cursor getDefaultCursor()
  {
    return Cursor.getDefaultCursor();
  }

  /**
   * Hook for subclasses to decide per event. By default the event is ignored.
   */
  protected boolean invokeActionsOnClick(MouseEvent e)
  {
    return invokeActionsOnClick();
  }

  protected boolean invokeActionsOnClick()
  {
    if (areActionsEnabled())
    {
      Action[] actions = getContextActions();
      return actions != null && actions.length > 0;
    }
    return false;
  }

  protected void invokeActions(MouseEvent e)
  {
    // invoke the actions as context menu items ...
    // convert the actions to toggle actions:
    Action[] actions = getContextActions();
    if (actions != null && actions.length > 0)
    {
      final ToggleAction[] toggleActions = getToggleActions(actions);
      
      // create the Context to show the menu
      final Context ideContext = getLayerManager().getDesignerContext().createContext();
      // show the context menu below the icon ...
      int x = this.x ;
      // Anchors the menu at the region's bottom-left corner, in the coordinates of the copied
      // event below.
      int y = this.y + height;
      
      // create a new MouseEvent, as the IDE changes the coordinates of the original MouseEvent ...
      MouseEvent evtCopy = new MouseEvent(e.getComponent(), e.getID(), 
          e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
            
      ideContext.setEvent(evtCopy);

      // The context menu is cached per region and reused. This listener must remove itself on
      // hide, otherwise listeners pile up and each later show adds every item once per stale
      // listener.
      final ContextMenuListener cml = new ContextMenuListener()
        {

          public void menuWillShow(ContextMenu cm)
          {
            // While the menu is open, paintRegion keeps showing the pressed icon.
            m_RegionArmed = true;
            addMenuItems(cm, toggleActions);
          }

          public boolean handleDefaultAction(Context context)
          {
            return false;
          }

          public void menuWillHide(ContextMenu cm)
          {
            m_RegionArmed = false;
            cm.removeContextMenuListener(this);
          }
        };
      final ContextMenu contextMenu =  getContextMenu();
      contextMenu.addContextMenuListener(cml);
      // show the menu with the toggle items ...
      contextMenu.show(ideContext);

      // consume the Mouse Event, as we've handled it ...
      e.consume();
    }
  }

  /**
   * A missing or non-Float section defaults to 0. Each group name gets one submenu per call,
   * placed in the section of the first action that names it.
   */
  private static void addMenuItems(ContextMenu contextMenu,
                                    ToggleAction[] toggleActions)
  {
    HashMap<String, JMenu> subMenus = new HashMap<String, JMenu>();
    for(ToggleAction action:toggleActions)
    {
      float section = 0;
      Object sectId = action.getValue ("menu-section-id");
      if (sectId instanceof java.lang.Float)
        section = (java.lang.Float) sectId;

      // Check for submenu:
      Object groupNameObj = action.getValue ("context-actions-submenu");
      // Make sure we add to submenu ...
      if (groupNameObj instanceof String)
      {
        String groupName = (String) groupNameObj;
        JMenu subMenu = subMenus.get(groupName);
        if (subMenu == null)
        {
          subMenu = contextMenu.createSubMenu(groupName, null, section);
          contextMenu.add(subMenu, section);
          subMenus.put(groupName, subMenu);
        }
        float subSectionId = 0;
        Object subMenuSectionObj = action.getValue ("context-actions-submenu-weight");
        if (subMenuSectionObj instanceof java.lang.Float)
        {
          subSectionId = (java.lang.Float) subMenuSectionObj;
        }
        contextMenu.add(contextMenu.createMenuItem( action, DEFAULT_SEGMENT_WEIGHT ), subMenu, subSectionId);
      }
      else
      {
        // just add into main menu ...
        contextMenu.add( contextMenu.createMenuItem( action, DEFAULT_SEGMENT_WEIGHT ), section );
      }
    }
  }

  /**
   * convert a set of actions to toggle actions ...
   * 
   * @param actions
   * @return
   */
  private static ToggleAction[] getToggleActions(Action[] actions)
  {
    // Same length and order as the input. Existing ToggleActions are reused as they are.
    ToggleAction[] toggleActions = new ToggleAction[actions.length];
    // go through all actions and create/get a toggle action for every action ...
    for (int i = 0; i < actions.length; i++)
    {
      Action action = actions[i];
      // check if we have a toggle action ...
      if (action instanceof ToggleAction)
        toggleActions[i] = (ToggleAction) action;
      else
        // create a toggle action for the action ...
        toggleActions[i] = createToggleAction(action);
    }
    return toggleActions;
  } // end getToggleActions()

  private static ToggleAction createToggleAction(final Action action)
  {
    // Name and icon are read once here. Values that are not a String or an Icon throw
    // ClassCastException.
    String name = (String) action.getValue(Action.NAME);
    Icon icon = (Icon) action.getValue(Action.SMALL_ICON);
    ToggleAction toggleAction = new ToggleAction(name, icon)
    {
      public void actionPerformed(ActionEvent evt)
      {
        action.actionPerformed(evt);
      }
    };
    toggleAction.putValue("menu-section-id", action.getValue("menu-section-id"));
    toggleAction.putValue("context-actions-submenu", action.getValue("context-actions-submenu"));
    toggleAction.putValue("context-actions-submenu-weight", action.getValue("context-actions-submenu-weight"));
    return toggleAction;
  } // end createToggleAction()
  
  protected ContextMenu getContextMenu()
  {
    // Created lazily, one per region. On hide it is emptied and its mnemonics cleared, so each
    // show starts blank and items come only from menuWillShow.
    if( m_ContextMenu == null )
    {
      // create the Context Menu and remove all items after the menu is hidden ...
      MnemonicSolver mnemonicSolver = new MnemonicSolver();
      m_ContextMenu = new ContextMenu(mnemonicSolver);
      m_ContextMenu.addContextMenuListener(new ContextMenuListener() {

        public void menuWillShow(ContextMenu contextMenu)
        {
          // nothing to be done
        }

        public void menuWillHide(ContextMenu contextMenu)
        {
          contextMenu.removeAll();
          mnemonicSolver.clear();
        }

        public boolean handleDefaultAction(Context context)
        {
          return false;
        }
      });
    }
    return m_ContextMenu;
  }


  private static Color s_BorderColor = Color.gray;
  private String m_Label;
  private Icon m_RegionIcon;
  private Icon m_RegionRolloverIcon;
  private Icon m_RegionPressedIcon;

  /**
   * Shared immutable empty list until setContextActions replaces it. It is never mutated here.
   */
  private List<Action> m_ContextActions = Collections.emptyList();
  private boolean m_ActionsEnabled;
  private ContextMenu m_ContextMenu;
  
  private boolean m_MouseInRegion;
  private boolean m_MousePressed;
  private boolean m_RegionPressed;
  private boolean m_RegionArmed;
}
