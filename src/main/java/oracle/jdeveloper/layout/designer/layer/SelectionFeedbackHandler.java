package oracle.jdeveloper.layout.designer.layer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.jdeveloper.layout.designer.ExtendedDomPosition;
import oracle.jdeveloper.layout.designer.positions.ExtDomPositionHandle;
import oracle.jdeveloper.layout.designer.positions.ExtDomPositionPainter;
import oracle.jdeveloper.layout.designer.positions.ExtDomPositionUsage;

import org.w3c.dom.Node;

/**
 * The selection feedback handler manages rendering of the selection feedback positions
 * in a designer view. Selection support for customer adapters should, in bast cased, not
 * need to subclass this class. Custom painters for selection can be specified.
 */
public class SelectionFeedbackHandler<P extends SelectionFeedbackHandler.PositionData>
{
  
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  // --                                                                       --
  // --                         ---   DATATYPES   ---                         --
  // --                                                                       --
  // --- Place any inner classes, interfaces, etc here --------------------- ---
  // --                                                                       --
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  
  /**
   * Contains all feedback data for management of a single selected position. A selected
   * position has exactly one handle and one painter.
   */
  protected static abstract class PositionData<Painter, Handle>
  {
    /**
     * updatePainters uses handler to rebuild this data's handle and painter.
     */
    public PositionData(ExtendedDomPosition extPos, SelectionFeedbackHandler handler)
    {
      this.extPosition = extPos;
      this.handler     = handler;
    }
    
    /** Get the position to which this data belongs */
    public ExtendedDomPosition getPosition()
    {
      return extPosition;
    }
   
    /**
     * Sets up the position data with an appropriate handle
     * and painter. The input arguments must be non-null. 
     * It is called once during a the initialization or update of selection feedback.
     */ 
     public void setup(ExtDomPositionHandle newHandle, ExtDomPositionPainter newPainter)
     {
       // The handle is converted before the painter, both through subclass hooks, so the stored
       // types may differ from the factory types.
       handle = convertHandle(newHandle);
       painter = convertPainter(newPainter);
     }
     
     /**
      * Returns the converted handle to be stored. This method is called by setup().
      */
     protected abstract Handle convertHandle(ExtDomPositionHandle newHandle);
    
    /**
     * Returns the converted painter to be stored. This method is called by setup().
     */
    protected abstract Painter convertPainter(ExtDomPositionPainter newPainter);
     
    /**
     * Updates the painter(s) and handle of this position data. Typically called
     * when the layout is moved or resized and the painter needs to be recreated.
     */
    public void updatePainters()
    {
      // Mirrors add(): stop observing, drop the old handle and painter, let the handler rebuild
      // them through setup(), then start again.
      stop();
      painter = null;
      handle  = null;
      handler.setHandleAndPainter(this);
      start();
    }
    
    /** 
     * Requests an ASAP repaint of this position's painter representation when
     * the layer is updated.
     *
     **/
    public abstract void requestRepaint();
    /** 
     * Paints a position. 
     * @param graphics the graphics context
     **/
    public abstract void paintPosition(Graphics2D graphics);
    
    /**
     * Notification to start updating the position (start registering observers).
     * Typically called after setup().
     */
    public void start()
    {
    }
    
    /**
     * Notification to stop updating the position (stop listening for stuff).
     * Typically called before the handle and painter are released.
     */
    public void stop()
    {
    }
    
    /**
     * Paint the objects next time the view changes. By default do nothing.
     */
    public void paintNextTime()
    {
    }
    
    /**
     * Uninstall the painters - if any. 
     * By default do nothing.
     */
    public void uninstallPainters()
    {
    }
 
    /** The position to paint */
    protected final ExtendedDomPosition extPosition;
    /** The painter to use during rendering */
    protected Painter painter;
    /** The handle of the painter */
    protected Handle handle;
    /**
     * The handler that is managing this position data.
     */
    protected final SelectionFeedbackHandler handler;
  }

  /**
   * Stores the handle and painter unchanged.
   */
  protected static class PositionDataImpl extends PositionData<ExtDomPositionPainter, ExtDomPositionHandle>
  {
    protected PositionDataImpl(ExtendedDomPosition pos, SelectionFeedbackHandler handler)
    {
       super(pos, handler);
    }
    
    protected ExtDomPositionHandle convertHandle(ExtDomPositionHandle extHandle)
    {
      return extHandle;
    }
    
    protected ExtDomPositionPainter convertPainter(ExtDomPositionPainter extPainter)
    {
      return extPainter;
    }
     
    /** 
     * Request repaint of the position via the layer
     **/
    public void requestRepaint()
    {
      try
      {
        if (painter != null)
        {
          // A null painter means there is nothing to repaint. Any exception from getBounds or the
          // layer is swallowed and only skips this position's repaint.
          handler.m_SelectionFeedbackLayer.requestRepaint(painter.getBounds());
        }
      }
        // we don't really care about any exceptions
        // thrown from painter.getBounds() since it also
        // just should just return null in such cases.
      catch (Exception exc) {}
    }

    public void paintPosition(Graphics2D graphics)
    {
      // With no painter, the position is simply not drawn.
      if (painter != null)
       painter.paintPosition(graphics);
    }
  }
  
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  // --                                                                       --
  // --                       ---   CONSTRUCTORS   ---                       --
  // --                                                                       --
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  
  /**
   * Creates an instance of a SelectionFeedbackHandler.
   * @param layer the layer on which the feedback is painted
   */
  protected SelectionFeedbackHandler(SelectionFeedbackLayer layer)
  {
    m_SelectionFeedbackLayer = layer;
  }
  
  
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  // --                                                                       --
  // --                ---   PUBLIC METHODS OF INTERFACE   ---               --
  // --           Must be PUBLIC and non-final if in interface                --
  // --                                                                       --
  // --- Place all public attributes setters here  -------------------------- ---
  // --                                                                       --
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  
  /** 
   * Returns the current position data. The data is copied so that the handler
   * can be modified while the position date is being used by clients. 
   */
  public final List<P> getPositionData()
  {
    // The copy lets callers iterate while the handler's own list changes; the returned list itself
    // cannot be modified.
    return Collections.unmodifiableList(new ArrayList<P>(m_PositionData));
  }
  
  /**
   * Clears all data from the handler. 
   */
  public final void clear()
  {
    // The snapshot is taken first and the live list emptied next, so the callbacks below see an
    // empty handler and cannot disturb the loop.
    List<P> posData = getPositionData();
    m_PositionData.clear();

    for (PositionData data : posData)
    {
      // Updates stop first; the old area is repainted while the painter is still set; the painters
      // are uninstalled last.
      data.stop();
      data.requestRepaint();
      data.uninstallPainters();
    }
  }
  
  /**
   * Initializes selection feedback for the given list of nodes.
   * @param nodes a list of selected nodes
   */
  public final void set(List<Node> nodes)
  {
    // Every node is wrapped without filtering, unlike
    // SelectionFeedbackLayer.updateSelectionFeedback, which keeps only element nodes. A null list
    // throws NullPointerException after the old data has already been cleared.
    clear();
    for (Node node: nodes)
    {
      ExtendedDomPosition extPosition = new ExtendedDomPosition(node);
      add(extPosition);
    }
  }
  
  /**
   * Initializes selection feedback with a single extended position.
   * @param extPosition the position to use as feedback
   */
  public final void set(ExtendedDomPosition extPosition)
  {
    // Replaces any previous feedback with just this position.
    clear();
    add(extPosition);
  }
  
  /**
   * Adds an extended DOM position to handle.
   * @param extPosition the position to be handled
   */
  public final void add(ExtendedDomPosition extPosition)
  {
    // The cast is unchecked, so createPositionData must return an instance of P; otherwise the
    // error only shows where P is used.
    P newData = (P) createPositionData(extPosition);
    // The handle and painter are set before the data is listed, started and repainted, so the
    // repaint finds the painter the layer supplied.
    setHandleAndPainter(newData);
    m_PositionData.add(newData);
    newData.start();
    newData.requestRepaint();
   }
  
  /**
   * Sets the handle and painter to the specified newData object. Both values need to be
   * non-null, or there will be problems later. Appropriate handle and painters for the
   * task and context are provided by the corresponding factories on the layer.
   * @param newData the position to calculate the painter and handle for.
   */
  public void setHandleAndPainter(P newData)
  {
    ExtendedDomPosition extPosition = newData.extPosition;
    // Handles are always requested for SELECTION usage.
    ExtDomPositionHandle extHandle = m_SelectionFeedbackLayer.getHandle(extPosition, ExtDomPositionUsage.SELECTION);
    ExtDomPositionPainter extPainter = m_SelectionFeedbackLayer.getPainter(extHandle, newData.extPosition);
    newData.setup(extHandle, extPainter);
  }
  
  /**
   * Creates an appropriate position data to handle the given extended display position.
   * By default returns a PositionDataImpl object; subclasses may override to return a special
   * data object.
   * @param extDomPosition the display position to handle
   * @return PositionData
   */
  protected PositionData createPositionData(ExtendedDomPosition extDomPosition)
  {
    return new PositionDataImpl(extDomPosition, this);
  }

  /**
     * Notification that the selection feedback layer
     * should be updated after a change in the underlying layout. 
     */
    public void layoutFinished()
    {
      // Repaints the old shapes with the old painters before they are replaced; the new shapes are
      // repainted in the loop below.
      invalidateShapes();
      
      // This iterates the live list, so updatePainters must not add or remove positions, or the
      // iteration fails with ConcurrentModificationException.
      for (P posData : m_PositionData)
      {
        posData.updatePainters();
        posData.requestRepaint();
      }
    }
    
    /**
     * Invalidates the painting of all selection shapes in the layer.
     **/
    public void invalidateShapes()
    {
      for (P posData : m_PositionData)
      {
        posData.requestRepaint();
      }
    }
    
    /**
     * Paints the current selection feedback.
     * @param graphics the painting context
     */
    public void renderSelection(Graphics graphics)
    {
      // Painting works on a copy, so changes to the list during rendering do not affect it;
      // getPositionData never returns null.
      List<P> list = getPositionData();
      if (list != null)
      {
        // The graphics context must be a Graphics2D, or this cast throws ClassCastException.
        Graphics2D gr = (Graphics2D)graphics;
        Iterator<P> iter = list.iterator();
        while (iter.hasNext())
        {
          P data = iter.next();
          
          if (data != null)
            data.paintPosition(gr);
        }
      }
    }
  
   // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  // --                                                                       --
  // --                      ---   ATTRIBUTES   ---                           --
  // --                                                                       --
  // --- Place all attributes here ----------------------------------------   --
  // --                                                                       --
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  
  /** the owner layer of this data */
  protected final SelectionFeedbackLayer m_SelectionFeedbackLayer;
  
  /** the handle data cached as position data */
  protected final ArrayList<P> m_PositionData = new ArrayList<P>();
}
