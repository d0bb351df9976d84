package oracle.jdeveloper.layout.designer.layer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import oracle.jdeveloper.layout.designer.resource.LayoutEditorArb;

/**
 * A simple default layer region for resizing components in the editor.
 * 
 * Provides a resize handle at one of the component's edges which allows the user to
 * drag and resize the selected component with mouse movements. Adapters need
 * only to derive from this class and provide the specific resize logic by
 * implementing {@link #endResize endResize()}.
 */
abstract public class RubberBandingResizeLayerRegion extends DefaultLayerRegion
{
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  // --                                                                       --
  // --                      ---   INNER CLASSES   ---                        --
  // --                                                                       --
  // --- Place any inner classes here ------------------------------------- ---
  // --                                                                       --
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  
  /** Types of resize behavior to support */
  public enum ResizeType
  {
    /**
     * Only the dimension named by the type follows the mouse; the other one keeps the component's
     * original size.
     */
    WIDTH,    // horizontal resize only
    HEIGHT,   // vertical resize only
    BOTH      // resize both vertical and horizontal
  }
  
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  // --                                                                       --
  // --                    ---   CONSTANTS AND ENUMS   ---                    --
  // --                                                                       --
  // --- Place all final static and enum items here ----------------------- ---
  // --                                                                       --
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  
  /** The resize box handle's bounds - its size is used in calculating the location */
  final public static Rectangle RESIZE_BOX = new Rectangle(5, 5);
  
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  // --                                                                       --
  // --                       ---   CONSTRUCTORS   ---                       --
  // --                                                                       --
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  
  /**
   * Resize region constructor. Automatically sets the location to be either
   * to the middle right, bottom right, or bottom center of the specified bounds. After
   * construction, handle color and rubber band color can be modified if needed.
   * @param layerManager the layer manager to be associated
   * @param resizeAction the type of resize action, must not be <b>null</b>
   * @param componentBounds the component bounds, must not be <b>null</b>
   * @exception IllegalArgumentException
   */
  public RubberBandingResizeLayerRegion(final LayerManager layerManager,
                              final ResizeType resizeAction,
                              final Rectangle componentBounds)
  {
    super(layerManager, ""); // no name needed
    
    m_ResizeAction = resizeAction;
    m_ComponentBounds = componentBounds;
    
    // The region is itself the handle rectangle. Its size comes from RESIZE_BOX (5 x 5), and its
    // top-left corner is placed on the chosen edge point, so the handle sits just outside the
    // component.
    setSize(RESIZE_BOX.getSize());
    // A null resizeAction fails here with NullPointerException from the enum switch, before the
    // default branch is reached.
    switch (resizeAction)
    {
      case BOTH:
        m_ResizeCursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
        m_Tooltip      = LayoutEditorArb.getString(LayoutEditorArb.DRAG_SIZE_MSG);
        // Example: bounds (10, 20, 100, 40) put the BOTH handle at (110, 60), the HEIGHT handle at
        // (60, 60) and the WIDTH handle at (110, 40).
        setLocation(componentBounds.x + componentBounds.width,
                    componentBounds.y + componentBounds.height);
        break;
      case HEIGHT:
        m_ResizeCursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
        m_Tooltip      = LayoutEditorArb.getString(LayoutEditorArb.DRAG_HEIGHT_MSG);
        setLocation(componentBounds.x + componentBounds.width / 2,
                    componentBounds.y + componentBounds.height);
        break;
      case WIDTH:
        m_ResizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
        m_Tooltip      = LayoutEditorArb.getString(LayoutEditorArb.DRAG_WIDTH_MSG);
        setLocation(componentBounds.x + componentBounds.width,
                    componentBounds.y + componentBounds.height / 2);
        break;
      default:
        throw new IllegalArgumentException();
    }
  }
  
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  // --                                                                       --
  // --                ---   PUBLIC METHODS OF INTERFACE   ---               --
  // --           Must be PUBLIC and non-final if in interface                --
  // --                                                                       --
  // --- Place all public attribute setters here -------------------------- ---
  // --                                                                       --
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  
  /**
   * Sets the color to paint the resize handle. Default value is blue.
   * @param color
   */
  public void setHandleColor(final Color color)
  {
    assert color != null;
    m_HandleColor = color;
  }
  
  protected Color getHandleColor()
  {
    return m_HandleColor;
  }
  
  /**
   * Sets the color for painting the rubber band. Default is light gray.
   * @param color the new rubberbanding color
   */
  public void setRubberBandingColor(final Color color)
  {
    assert color != null;
    m_RubberBandingColor = color;
  }
  
  protected Color getRubberBandingColor()
  {
    return m_RubberBandingColor;
  }
  
  /**
   * Sets the drawing color for the size text feedback. Default is black.
   * @param color the size string color
   */
  public void setSizeStringColor(final Color color)
  {
    assert color != null;
    m_SizeStringColor = color;
  }
  
  protected Color getSizeStringColor()
  {
    return m_SizeStringColor;
  }
  
  // ---------------------------------------------------------------------------
  /**
   * Returns a short label for this region by returning the tool tip string.
   * @return String
   */
  public String getShortLabel()
  {
    return m_Tooltip;
  }
  
  /**
   * Returns whether or not this region wants mouse events
   * @return <b>true</b>
   */
  public boolean sendMouseEvents()
  {
    return true;
  } 
  
  public boolean shouldSetDefaultCursor()
  {
    return true;
  }
  
  /**
   * Begins a resize operation. Saves the starting state, and turns on
   * rubberbanding feedback.
   * @param event
   */
  public void mousePressed(final MouseEvent event)
  {
    // The base startResize always returns true, so every press on the handle is consumed. An
    // override that returns false leaves the event unconsumed.
    if (startResize(event.getPoint()))
      event.consume();
  }
  
  /**
   * Ends the resize operation and updates the current geometry
   * to reflect this new component size.
   * @param event
   */
  public void mouseReleased(final MouseEvent event)
  {
    // m_CurrentComponentBounds is non-null only between a started resize and its end or cancel, so
    // a release without a preceding press does nothing.
    if (m_CurrentComponentBounds != null)
    {
      // The release point is applied first so that the deltas passed to endResize reflect the
      // final mouse position.
      updateResizeLocation(event.getPoint());
      endResize();
      event.consume();
    }
  }
  
  /**
   * Returns whether or not mouse motion events are needed.
   * @return <b>true</b>
   */
  public boolean sendMouseMotionEvents()
  {
    return true;
  } 
  
  // ignore all mouse-move events - only interested while dragging
  public void mouseMoved(final MouseEvent event)
  {
    // Plain moves are consumed without effect; only drags change the size.
    event.consume();
  }
  
  /**
   * Updates the bounds of the rubberbanding feedback and calls repaint.
   * @param event
   */
  public void mouseDragged(final MouseEvent event)
  {
    if (m_CurrentComponentBounds != null)
    {
      updateResizeLocation(event.getPoint());
      event.consume();
    }
  }
  
  /**
   * Returns the default cursor is no other cursors apply.
   * @return Cursor
   */
  protected Cursor getDefaultCursor()
  {
    return m_ResizeCursor;
  }
  
  /**
   * Cancels the resize operation, if any is active.
   * @return true if the gesture some control was canceled; otherwise false
   */
  public boolean handleCanceledGesture()
  {
    // Only an active resize is cancelled here; otherwise the decision is left to the superclass.
    if (m_CurrentComponentBounds != null)
    {
      cancelResize();
      return true;
    }
    else
      return super.handleCanceledGesture();
  }
  
  /**
   * Paints a resize handle at the region's location as well as
   * any rubberbanding feedback.
   * @param layoutEditor the editor to paint in
   * @param g the graphics context
   * @param maxWidth the max painting width
   * @param maxHeight the max painting height
   */
  public void paintRegion(final Component layoutEditor, 
                          final Graphics g,
                          final int maxWidth,
                          final int maxHeight)
  {
    // save the previous color
    final Color oldColor = g.getColor();
    
    // ensure that we know the fontmetrics (size of string)
    if (m_FontMetrics == null)
      m_FontMetrics = g.getFontMetrics();
    
    if (m_CurrentComponentBounds == null)
    {
      // not during a resize operation - just draw the standard handle
      g.setColor(getHandleColor());
      // x, y, width and height are the region's own bounds, which are the handle box whenever no
      // resize is active.
      g.fillRect(x, y, width, height);
    }
    else if (m_CurrentComponentBounds != null)
    {
      // we're in the midst of resizing - draw rubberbanding
      
      // first repaint the bitmap handles
      g.setColor(getHandleColor());
      // While resizing, the region's bounds are stretched over the rubber band, so the handle is
      // drawn at the bounds saved by startResize.
      g.fillRect(m_SavedRegionBounds.x, m_SavedRegionBounds.y,
                 m_SavedRegionBounds.width, m_SavedRegionBounds.height);
      
      // now draw the rectangle outline
      g.setColor(getRubberBandingColor());
      g.drawRect(m_CurrentComponentBounds.x, m_CurrentComponentBounds.y,
                 m_CurrentComponentBounds.width, m_CurrentComponentBounds.height);
      
      // now draw the dimension string, if available for the current mode
      // it is inset +2, +2 from the end of the rectangle's location
      final String text = getDimensionString();
      if (text != null) 
      {
        g.setColor(getSizeStringColor());
        // drawString places the text baseline 2 pixels right of and below the band's bottom-right
        // corner.
        g.drawString(text,
                     m_CurrentComponentBounds.x + m_CurrentComponentBounds.width + 2,
                     m_CurrentComponentBounds.y + m_CurrentComponentBounds.height + 2);
      }
    }
    
    // reset the old color
    g.setColor(oldColor);
  }
  
  
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  // --                                                                       --
  // --                       ---   ABSTRACTS   ---                          --
  // --             ---   NOTE: ONLY ALLOWED IN ABSTRACTS   ---               --
  // --                                                                       --
  // --- Place all abstracts here                                         ---
  // --                                                                       --
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  
  /**
   * Performs the actually resize and command creation at the end of the operation.
   * @param deltaWidth the width change to be applied (may be negative)
   * @param deltaHeight the height change to be applied (may be negative)
   */
  protected abstract void endResize(int deltaWidth, int deltaHeight);
  
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  // --                                                                       --
  // --                   ---   PROTECTED METHODS   ---                       --
  // --                                                                       --
  // --- Place all protected and virtual methods here                     ---
  // --                                                                       --
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  
  /**
   * Initiates the component resizing logic. Saves the original state of the component,
   * and calculates the current bounds.
   * @param startLocation the mouse location of the event that started the gesture
   * @return true if the operation is allowed to start
   */
  protected boolean startResize(final Point startLocation)
  {
    // first cache the current location of the handle
    m_SavedRegionBounds = new Rectangle(this);
    
    // now calculate the new component bounds
    m_CurrentComponentBounds = new Rectangle(m_ComponentBounds);
    // This runs after the handle bounds are saved and before setBounds below overwrites them with
    // the band. It sizes the band from the press point, so component (10, 20, 100, 40) pressed at
    // (112, 62) gives a 102 x 42 band at once.
    updateResizeLocation(startLocation);
    
    // expand the region to cover the current component bounds
    setBounds(m_CurrentComponentBounds);
    
    // Always allows the resize; a subclass can override this and return false to refuse it.
    return true;
  }
  
  /**
   * Invalidates a rubber band bound so that it gets repainted next time the view
   * reprints. Accounts for the region's dimensions as well as any extra size for the 
   * dimension text string hint.
   * @param rubberBound the bounds to repaint, use null to skip
   */
  private void invalidateRubberBound(final Rectangle rubberBound)
  {
    // the bounds are temporarily grown to cover the outline, the handle and
    // the dimension text (drawn inset by 2, see paintRegion), then restored
    
    // if nothing passed in, just return out
    if (rubberBound == null)
      return;
    
    // begin by changing the location
    rubberBound.x -= 2;
    // Example: band (10, 20, 100, 40) with a text size of 30 x 14 repaints (8, 18, 145, 58).
    rubberBound.y -= 2;
    
    // grow the box out to include the drawn text offset
    rubberBound.width  += 15 + m_DimensionStringSize.width;
    // Before font metrics exist the text size is 0 x 0, so only the fixed 15 and 4 pixel margins
    // are added.
    rubberBound.height += 4  + m_DimensionStringSize.height;
    
    // repaint the grown area
    getLayerManager().repaintEditor(rubberBound);
    
    // restore the rubberbounding stuff so we don't seriously mess up our settings
    rubberBound.x += 2;
    // The argument is the live m_CurrentComponentBounds, so every change above must be undone
    // exactly, or the band would shift by 2 pixels on each update.
    rubberBound.y += 2;
    rubberBound.width  -= 15 + m_DimensionStringSize.width;
    rubberBound.height -= 4  + m_DimensionStringSize.height;
  }
  
  /**
   * Helper method to ensure that all resize operations share the same logic.
   * @param newLocation the new mouse location to update from
   */
  private void updateResizeLocation(final Point newLocation)
  {
    // first invalidate the current rubberband stuff
    invalidateRubberBound(m_CurrentComponentBounds);
    
    // next update the member variables with the new location
    final int dw = Math.max(newLocation.x - m_ComponentBounds.x, 1);
    // Sizes are measured from the component's original top-left corner, not from the press point,
    // and are clamped to at least 1 so the band never collapses or flips. Example: with x = 10, a
    // mouse at 130 gives width 120 and a mouse at 5 gives width 1.
    final int dh = Math.max(newLocation.y - m_ComponentBounds.y, 1);
    // Invalidation happens both before and after this change, so the old and the new band areas
    // are both repainted.
    switch (m_ResizeAction)
    {
      case BOTH:
        m_CurrentComponentBounds.width  = dw;
        m_CurrentComponentBounds.height = dh;
        break;
      case HEIGHT:
        m_CurrentComponentBounds.height = dh;
        break;
      case WIDTH:
        m_CurrentComponentBounds.width = dw;
        break;
      default: /* do nothing */
        break;
    }
    
    // now recalculate the new string size, if applicable
    // note that we're a little laz here and actually always do this
    updateDimensionStringSize();
    
    // repaint the new string, handle and rubberbands
    invalidateRubberBound(m_CurrentComponentBounds);
  }
  
  /**
   * Calculates the dimension string based on the resize type and specified values.
   * Resize types BOTH, WIDTH, and HEIGHT are taken into account when constructing
   * the string. If an unknown resize type is used, this value will be <b>null</b>.
   * @param newWidth the new width of the component
   * @param newHeight the new height of the component
   */
  protected String calculateDimensionString(int newWidth, int newHeight)
  {
    final String text;
    switch (m_ResizeAction)
    {
      case BOTH:
        // Example: width 120 and height 40 give "(120, 40)" for BOTH, "120" for WIDTH and "40" for
        // HEIGHT. An override returning null suppresses the text and its extra repaint margin.
        text = "(" + Integer.toString(newWidth)  + ", " +
                     Integer.toString(newHeight) + ")";
        break;
      case HEIGHT:
        text = Integer.toString(newHeight);
        break;
      case WIDTH:
        text = Integer.toString(newWidth);
        break;
      default:
        text = null;
        break;
    }
    return text;
  }
  
  /**
   * Recalculates the size of the dimension string based on the current fontmetrics. Also
   * updates the cached dimension string as well. Both of these values are updated as the
   * set still needs to happen, and it doesn't take that much more time to recompute the
   * related information. This method will not refresh the painting, you're still responsible
   * for that part once you call this method.
   */
  private void updateDimensionStringSize()
  {
    // begin by resetting the values to 0 - do this here in case frontmetrics fail!
    m_DimensionStringSize.width = m_DimensionStringSize.height = 0;
    // Clearing the cached text forces getDimensionString to rebuild it from the new width and
    // height.
    m_DimensionString = null; // recalculates as well
    
    // obtain the string, ensuring to obtain its length and update the size
    // checks for m_FontMetrics being null, keep that in mind - can be!
    final String text = getDimensionString();
    // m_FontMetrics is only taken in paintRegion, so before the first paint the size stays 0 x 0
    // even when text exists.
    if (text != null && m_FontMetrics != null)
    {
      // The width includes the 2 pixel inset used by paintRegion. The height uses the font's point
      // size plus 2 rather than its measured ascent and descent.
      m_DimensionStringSize.width  = m_FontMetrics.stringWidth(text) + 2; // incl. inset
      m_DimensionStringSize.height = m_FontMetrics.getFont().getSize() + 2;
    }
  }
  
  /**
   * Returns the dimension string value - calculates it, if required. Note that the
   * member variable will not be initially be specified anywhere but in here, if
   * there is a currently-active resize operation.
   */
  private String getDimensionString()
  {
    // ensure that we have not yet calculated the value
    if (m_DimensionString == null)
    {
      // if we have no bounds, then cancel out entirely
      if (m_CurrentComponentBounds == null)
        return null;
      // now perform the calculation
      m_DimensionString = calculateDimensionString(m_CurrentComponentBounds.width,
                                                   m_CurrentComponentBounds.height);
    }
    // The cached text is reused until updateDimensionStringSize clears it.
    return m_DimensionString;
  }
  
  /**
   * Cancels the current resize operation and restores the component to its original
   * bounds. Ensures to reset the cursor back to normal (Polite like that).
   */
  protected void cancelResize()
  {
    // Restores the handle bounds. The band area is then invalidated from m_CurrentComponentBounds,
    // which must still be set at this point.
    setBounds(m_SavedRegionBounds);
    invalidateRubberBound(m_CurrentComponentBounds);
    
    // reset the resize bounds back to null to properly exit mouseDragged
    m_CurrentComponentBounds = null;
    // With both fields null, the mouse handlers ignore further drags and releases.
    m_SavedRegionBounds = null;
    
    // need to reset the cursor location, lest we leave it on resize
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
  
  /**
   * Ends the resize operation by calculating the width and height change and 
   * calling the resize method - which should invalidate the appropriate painting
   * area automatically.
   */
  private void endResize()
  {
    // Handle bounds are restored before the subclass applies the change. Example: original width
    // 100 and band width 120 give deltaWidth 20; a dimension that did not follow the mouse gives
    // 0.
    setBounds(m_SavedRegionBounds);
    endResize(m_CurrentComponentBounds.width  - m_ComponentBounds.width,
              m_CurrentComponentBounds.height - m_ComponentBounds.height);
    
    // Reached only if the abstract endResize returns normally; if it throws, the resize stays
    // active.
    m_CurrentComponentBounds = null;
    m_SavedRegionBounds = null;
  }
  
  // ---------------------------------------------------------------------------
  // --                                                                       --
  // --                      ---   ATTRIBUTES   ---                           --
  // --                                                                       --
  // --- Place all attributes here                                        ---
  // --                                                                       --
  // ---------------------------------------------------------------------------
  
  // -----------------------------------
  // ----| Handle/Rubber Painting Colors |---------------------------------------
  // -----------------------------------
  private Color m_HandleColor         = new Color(0x33, 0x66, 0xCC);
  /**
   * These are the defaults; the setters reject null only through assertions.
   */
  private Color m_RubberBandingColor  = Color.lightGray;
  private Color m_SizeStringColor     = Color.black;
  
  // -----------------------------------
  // ----| General Information |--------------------------------------------------
  // -----------------------------------
  final private Cursor    m_ResizeCursor;
  final protected ResizeType m_ResizeAction;
  
  /**
   * Fixed at construction and never updated here; all band sizes and deltas are measured against
   * it.
   */
  final    protected Rectangle  m_ComponentBounds;
  protected       String        m_Tooltip;
  
  // -----------------------------------
  // ----| Resize Feedback Information |------------------------------------------
  // -----------------------------------
  private FontMetrics m_FontMetrics;
  /**
   * Non-null exactly while a resize is in progress; every mouse handler tests it.
   */
  private Rectangle   m_CurrentComponentBounds;
  private Rectangle   m_SavedRegionBounds;
  private String      m_DimensionString;
  /**
   * Must never be null, because invalidateRubberBound reads it before any size is computed.
   */
  private Dimension   m_DimensionStringSize = new Dimension(); // ensure to set to 0,0!
  
}
