package oracle.jdeveloper.layout.designer.layer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.util.HashMap;
import java.util.Map;

import oracle.bali.xml.model.Selection;
import oracle.bali.xml.model.XmlModelEvent;
import oracle.bali.xml.model.XmlView;
import oracle.jdeveloper.layout.designer.ExtendedDomPosition;
import oracle.jdeveloper.layout.designer.positions.AbstractExtDomPositionPainter;
import oracle.jdeveloper.layout.designer.positions.DefaultNodePainter;
import oracle.jdeveloper.layout.designer.positions.DefaultPositionHandle;
import oracle.jdeveloper.layout.designer.positions.DefaultPositionPainter;
import oracle.jdeveloper.layout.designer.positions.ExtDomPositionHandle;
import oracle.jdeveloper.layout.designer.positions.ExtDomPositionHandleFactory;
import oracle.jdeveloper.layout.designer.positions.ExtDomPositionPainter;
import oracle.jdeveloper.layout.designer.positions.ExtDomPositionPainterFactory;
import oracle.jdeveloper.layout.designer.positions.ExtDomPositionUsage;

import org.w3c.dom.Node;

/**
 * <p>This class represents the layer on which selection handles and selection insertion
 * caret feedback is visualized.
 *
 * <p>Selection and insertion location handles are a rendering of zero, one or many 
 * positions. Handle data is cached and position data is cached and updated as
 * the design  changes.
 * 
 */
public class SelectionFeedbackLayer extends DefaultLayer
{
  
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  // --                                                                       --
  // --                       ---   CONSTRUCTORS   ---                       --
  // --                                                                       --
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  /**
   * Creates an instance of this layer class with the given name 
   * and z-index.
   * 
   * @param name
   * @param zIndex
   */
  public SelectionFeedbackLayer(String name, float zIndex)
  {
    super(name, zIndex);
  }
  
  /**
   * Creates an instance of this layer class with the default identifier 
   * and z-index.
   */
  public SelectionFeedbackLayer()
  {
    // Uses the default layer name and the selection feedback z-index.
    this(LayerConstants.SELECTION_FEEDBACK_LAYER_ID, LayerConstants.SELECTION_FEEDBACK_LAYER_INDEX);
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
   * Handles setting up this layer for installation only when it is used by a
   * specific layer manager. Adapters wishing to listen for modifications to
   * this object should override this method, ensuring to forward the appropriate
   * calls via {@link #installLayer}.
   *
   * @param layerManager
   */
  public void installLayer(LayerManager layerManager)
  {
    super.installLayer(layerManager);
    // Colors must be set before updateSelectionFeedback builds painters, because the default paint
    // properties read them.
    initializeColors();
    // The handler must exist before updateSelectionFeedback, which clears and refills it.
    m_SelectionFeedbackHandler = createSelectionFeedbackHandler();
    updateSelectionFeedback();
  }

  /**
   * Handles removing this layer from the given layer manager. The current
   * selection feedback is cleared first. Subclasses overriding this method
   * should call <code>releaseLayer</code> so that the super class method gets called.
   *
   * @param layerManager
   */
  public void releaseLayer(LayerManager layerManager)
  {
     // The handler is created only in installLayer, so releasing a layer that was never installed
     // throws NullPointerException. Clearing runs before super.releaseLayer, so the repaint
     // requests for the removed feedback are issued while the layer is still installed.
     m_SelectionFeedbackHandler.clear();
     super.releaseLayer(layerManager);
  }
  
  /** 
   * Returns the position feedback layer bounds.
   * @return the dimension of the current design
   * @see Component#getBounds
   **/
  public Rectangle getBounds()
  {
    // Paint on the entire editor design area.
    return new Rectangle(getLayerManager().getDesignerSize());
  }
  
  /**
   * Respond to selection and caret changes in the model
   * as well as any changes to the DOM Tree.
   * @param e
   */
  public void handleViewChange(XmlModelEvent e)
  {
    // Any selection, range-selection, cursor-location or DOM change rebuilds all feedback from
    // scratch.
    if (e.isSelectionOrRangeSelectionChanged() ||
        e.isSelectionCleared() ||
        e.getCursorLocationPropertyChange() != null ||
        e.isDomTreeChanged())
    {
      updateSelectionFeedback();
    }
  }
  
  /**
   * Handles a reflow of the design. The painters and handles of the
   * current selection are recreated and repainted.
   */
  public void designReflown()
  {
    // tell the handler to update the current selection
    m_SelectionFeedbackHandler.layoutFinished();
  }

  protected void defaultPaintLayer(Component c, 
                                   Graphics gr, 
                                   Rectangle repaintBounds)
  {
    // All positions are painted regardless of repaintBounds.
    m_SelectionFeedbackHandler.renderSelection(gr);
  }
  
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  // --                                                                       --
  // --                   ---   PROTECTED METHODS   ---                       --
  // --                                                                       --
  // --- Place all protected and template methods here --------------------   --
  // --                                                                       --
  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  
/**
 * Initializes the colors of the handles and selection/insertion feedback.
 */
protected void initializeColors()
{
  // This runs on every install, so colors set before installation are overwritten.
  this.m_BoundsColor = new Color(0xF9, 0x84, 0x36);
  this.m_CaretColor = SystemColor.windowText;
}

/**
 * Creates a SelectionFeedbackHandler instance.
 * 
 * @return a SelectionFeedbackHandler
 */
protected SelectionFeedbackHandler createSelectionFeedbackHandler()
{
  return new SelectionFeedbackHandler(this);
}

/**
 * Returns an ExtDomPositionHandle for the designated 
 * extended position. 
 * @param position the position to get a handle for
 * @param usage the handle usage
 * 
 * @return an ExtDomPositionHandle instance or <b>null</b>
 */
public ExtDomPositionHandle getHandle(ExtendedDomPosition position, ExtDomPositionUsage usage)
{
  // obtain the handle factory
  ExtDomPositionHandle handle = null;
  // The base factory is null, so the default handle is used unless a subclass supplies a factory
  // that returns a non-null handle.
  ExtDomPositionHandleFactory factory = getHandleFactory();
  
  // obtain the current handle, if available
  if (factory != null)
    handle = factory.getHandle(position, usage);
  
  // if no handle, then create the default one
  if (handle == null)
    handle = createDefaultHandle(position, usage);
  
  return handle;
}

/**
 * Creates a default ExtDomPositionHandle instance.
 * 
 * Only called if no custom handle factory is used, or if the factory is
 * not able to provide handles for a given feedback position.
 * 
 * @param position the position to handle
 * @param usage the position usage
 * 
 * @return an PositionHandle instance
 */
protected ExtDomPositionHandle createDefaultHandle(ExtendedDomPosition position, ExtDomPositionUsage usage)
{
  // Needs the layer manager, so this works only while the layer is installed.
  return new DefaultPositionHandle(position, getLayerManager().getGeometryManager());
}

/**
 * Returns a custom ExtDomPositionHandleFactory instance for this 
 * feedback layer. 
 *
 * This method is only called if a handle for a position needs to be constructed 
 * manually.
 * Adapters wishing to provide their own handle and painter types should override.
 *
 * @return an ExtDomPositionHandleFactory instance or <b>null</b> if no custom factory available
 */
protected ExtDomPositionHandleFactory getHandleFactory()
{
  return null;
}

/**
 * Obtains an ExtDomPositionPainter, painter factory, or creates a default painter.
 * @param handle the painter's position handle
 * @param position the extended position
 * @return ExtDomPositionPainter
 */
public ExtDomPositionPainter getPainter(ExtDomPositionHandle handle,
                                        ExtendedDomPosition position)
{
  ExtDomPositionPainterFactory factory = getPainterFactory();
  ExtDomPositionPainter painter = null;
  
  // isOn true selects the bounds color and stroke, and false selects the caret properties;
  // createDefaultPainter uses the same split.
  if (factory != null)
    painter = factory.getPainter(handle, position, 
                                 ExtDomPositionUsage.SELECTION,
                                 getDefaultPaintProperties(!position.isOn));
  
  // if no painter, create one
  if (painter == null)
    painter = createDefaultPainter(handle, position);
  
  return painter;
}

/**
 * Provides a DOM painter factory for fetching painters. Returns null
 * by default. Can be overridden to provide custom painters.
 * 
 * @return The painter factory for customer painters. <b>null</b> by default.
 */
protected ExtDomPositionPainterFactory getPainterFactory()
{
  return null;
}

/**
 * Create a painter from the handle.
 * Adapters wishing to provide a different painter should override this method.
 * @param handle the painter's position handle
 * @param position the extended position to be painted
 * @return the custom painter
 */
protected ExtDomPositionPainter createDefaultPainter(ExtDomPositionHandle handle,
                                                     ExtendedDomPosition position)
{
  AbstractExtDomPositionPainter painter = null;
  if (position.isOn)
    painter = new DefaultNodePainter(handle);
  else
    painter = new DefaultPositionPainter(handle);
  
  // Each painter gets its own freshly built property map.
  painter.copyProperties(getDefaultPaintProperties(!position.isOn));
  return painter;
}


/**
 * Constructs a map with default paint properties.
 * @param forCaret true if the painter is for a text caret, false otherwise
 * @return Map with painting properties
 */
protected Map getDefaultPaintProperties(boolean forCaret)
{
  // A new map is built on each call, so changes made by one painter do not reach the others.
  Map paintProperties = new HashMap();
  if (!forCaret)
  {
    paintProperties.put(ExtDomPositionPainterFactory.COLOR_PROPERTY, this.m_BoundsColor);
    // The stroke width is stored truncated to an int: 2.0f gives 2.
    paintProperties.put(ExtDomPositionPainterFactory.LINE_WIDTH_PROPERTY, (int)this.m_BoundsStroke.getLineWidth());
    paintProperties.put(ExtDomPositionPainterFactory.LINE_STROKE_PROPERTY, this.m_BoundsStroke);
  }
  else
  {
    paintProperties.put(ExtDomPositionPainterFactory.COLOR_PROPERTY, m_CaretColor);
  }
  return paintProperties;
}

/**
 * Invalidates the painting of all selection handles. If any component or view
 * properties that have an impact on how the caret is painted are changed.
 */
protected void updateSelectionFeedback()
{
  // ensure that the design/layout doesn't go away on us while we're updating the handles
  XmlView view = getLayerManager().getDesignerView();
  // The lock spans both reading the selection and creating every position.
  view.acquireReadLock();
  try
  {
    // for all selection related actions, we want the correct location of all current handles/cursors
    // so wipe out all of the current ones and reapply new ones.
    Selection selection = view.getSelection();
    // Feedback is cleared even when the selection is empty, which removes all of it.
    m_SelectionFeedbackHandler.clear();

    // set the current selection
    if (!selection.isEmpty())
    {
      for (Node node : selection.getSelectedNodesList())
      {
        // Null entries and non-element nodes, such as text, get no feedback.
        if (node != null && node.getNodeType() == Node.ELEMENT_NODE)
        {
          // obtain the nested display position for this node
          ExtendedDomPosition extPosition = 
            new ExtendedDomPosition(node);
  
          m_SelectionFeedbackHandler.add(extPosition);
        }
      }
    }
  }
  
  finally
  {
    // Released in finally, so an exception while building feedback cannot leave the view locked.
    view.releaseReadLock();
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
  
  /**
   * The handler used for painting and updating selection feedback.
   */
  protected SelectionFeedbackHandler m_SelectionFeedbackHandler;
  
  /**
   * The colors and stroke used for painting selection and caret feedback.
   */
  protected Color m_BoundsColor;
  /**
   * Null until initializeColors runs in installLayer.
   */
  protected Color m_CaretColor;
  /**
   * A dashed stroke 2 pixels wide: 3 pixels drawn and 2 skipped, with butt caps and bevel joins.
   */
  protected BasicStroke m_BoundsStroke = new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, new float[]{3, 2}, 0.0f);
  
}
