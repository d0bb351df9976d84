package oracle.jdeveloper.layout.designer.layer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Area;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.bali.xml.dom.position.DomPosition;
import oracle.bali.xml.dom.position.DomPositionFactory;
import oracle.bali.xml.dom.position.DomRange;
import oracle.bali.xml.dom.traversal.TreeTraversal;
import oracle.bali.xml.dom.util.DomUtils;
import oracle.bali.xml.model.AbstractModel;
import oracle.bali.xml.model.Selection;
import oracle.bali.xml.model.TransactionOptions;
import oracle.bali.xml.model.XmlCommitException;
import oracle.bali.xml.model.XmlMetadataResolver;
import oracle.bali.xml.model.XmlModelEvent;
import oracle.bali.xml.model.XmlView;
import oracle.bali.xml.model.task.NonDomMutationTransactionTask;
import oracle.bali.xml.share.FastMessageFormat;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.layout.designer.ExtendedDomPosition;
import oracle.jdeveloper.layout.designer.GeometryManager;
import oracle.jdeveloper.layout.designer.LayoutPointToModelFinder;
import oracle.jdeveloper.layout.designer.layer.positions.LayerLabeledNodePainter;
import oracle.jdeveloper.layout.designer.positions.AbstractExtDomPositionPainter;
import oracle.jdeveloper.layout.designer.positions.DefaultNodePainter;
import oracle.jdeveloper.layout.designer.positions.DefaultPositionHandle;
import oracle.jdeveloper.layout.designer.positions.DefaultPositionPainter;
import oracle.jdeveloper.layout.designer.positions.ExtDomPositionHandle;
import oracle.jdeveloper.layout.designer.positions.ExtDomPositionHandleFactory;
import oracle.jdeveloper.layout.designer.positions.ExtDomPositionPainter;
import oracle.jdeveloper.layout.designer.positions.ExtDomPositionPainterFactory;
import oracle.jdeveloper.layout.designer.positions.ExtDomPositionUsage;
import oracle.jdeveloper.layout.designer.resource.LayoutEditorArb;
import oracle.jdeveloper.layout.designer.util.GeometryUtils;

import org.w3c.dom.Node;

/**
 * Layer that highlights the node or insertion position under the mouse and turns clicks into
 * selection changes. The highlight is kept in m_CurrentExtPosition plus the painters and bounds
 * derived from it in updateBounds.
 */
public class SelectionLayer extends DefaultLayer
{
  public SelectionLayer()
  {
    super(LayerConstants.SELECTION_LAYER_ID, LayerConstants.SELECTION_LAYER_INDEX);

    // enable the painting part of this layers
    setActive(true);
    setEnabled(true);
  }


  @Override
  public void installLayer(LayerManager layerManager)
  {
    super.installLayer(layerManager);

    m_SelectionRegion = new SelectionRegion(layerManager);
    m_ActiveRegions   = new LayerMouseRegion[]{m_SelectionRegion};
  }


  /**
   * The layer paints at the selection highlight index.
   */
  @Override
  public float getPaintZIndex()
  {
    return LayerConstants.SELECTION_LAYER_HIGHLIGHT_INDEX;
  }


  @Override
  protected boolean handleEventsWhenHidden()
  {
    return false;
  }


  @Override
  protected boolean ignoreViewChangeWhenHidden(final XmlModelEvent event)
  {
    // get details about this event
    final boolean isSelectOrCursorMoved = event.isSelectionOrRangeSelectionChanged()  ||
                                          event.isSelectionCleared()                  ||
                                          event.getCursorLocationPropertyChange()!=null;

    // Structure, selection and cursor changes are never ignored while hidden. The highlight must
    // be recomputed when the layer is shown again.
    if (event.isDomDocumentChanged() || event.isDomTreeChanged()) {
      // This can change a lot, re-calculate the selection bounds
      return false;
    }
    else if (isSelectOrCursorMoved) {
      return false;
    }

    return super.ignoreViewChangeWhenHidden(event);
  }


  @Override
  protected void handleViewChangeWhenShown(final XmlModelEvent event)
  {

    // get details about this event
    final boolean isSelectOrCursorMoved = event.isSelectionOrRangeSelectionChanged()  ||
                                          event.isSelectionCleared()                  ||
                                          event.getCursorLocationPropertyChange()!=null;

    // The selection is made visible before the highlight is dropped. Both happen for a selection
    // change.
    if (event.isSelectionOrRangeSelectionChanged()) {
      // make the selection visible
      makeSelectionVisible(true);
    }

    if (event.isDomDocumentChanged() || event.isDomTreeChanged()) {
      // This can change a lot, re-calculate the selection bounds
      clearCurrentNode();
    }
    else if (isSelectOrCursorMoved) {
      // re-calculate the selection bounds of the selected node
      clearCurrentNode();
    }
  }


  @Override
  protected void viewChangedWhileHidden()
  {
    // we're about to show ourselves so clear the current node
    clearCurrentNode();
    makeSelectionVisible(true);
  }


  /**
   * Get the bounds of the layer. The bounds of this layer is the visible
   * designer bounds, extended by the current highlight bounds if there are any.
   */
  @Override
  public Rectangle getBounds()
  {
    // The highlight may reach past the visible area, so the layer bounds grow to include it.
    Rectangle designerBounds = getLayerManager().getDesignerVisibleBounds();

    // only change the bounds if something is highlighted
    if (m_TargetContainerRepaintBounds == null) {
      return designerBounds;
    }

    return designerBounds.union(m_TargetContainerRepaintBounds);
  }


  @Override
  public void designReflown()
  {
    super.designReflown();

    // All cached geometry predates the reflow and is discarded. m_CurrentExtPosition is kept, and
    // the next paint rebuilds the bounds through updateBounds.
    makeSelectionVisible(false);
    m_NodeSelectionAreas.clear();
    m_NodeShapes.clear();
    m_DomPositionShapes.clear();

    m_CurrentPositionPainter  = null;
    m_CurrentContainerPainter = null;
    m_CurrentNodeSelectionArea= null;
    m_TargetContainerRepaintBounds = null;
  }


  /**
   * Get the active mouse regions for this layer.
   */
  @Override
  public LayerMouseRegion[] getActiveRegions()
  {
    // ensure the bounds of the selection region is correct
    m_SelectionRegion.setBounds(getBounds());

    return m_ActiveRegions;
  }


  @Override
  protected void defaultPaintLayer(Component comp, Graphics g, Rectangle bounds)
  {
    paintSelectionLayer(comp, g, bounds);
  }


  protected void handleMouseEntered(MouseEvent e)
  {
    // make sure the selection manager has the most up to date state
    updateCurrentPosition(e);
    
    // consume this event
    getLayerManager().consumeDispatchedEvent();
  }


  protected void handleMouseMoved(MouseEvent e)
  {
    // make sure the selection manager has the most up to date state
    updateCurrentPosition(e);
    
    // consume this event
    getLayerManager().consumeDispatchedEvent();
  }


  /**
   * Dropping the position and rebuilding clears the highlight and repaints the area it covered.
   */
  protected void handleMouseExited(MouseEvent e)
  {
    // make sure we clear the current highlight
    clearSelectionHighlight();
  }


  protected void handleMousePressed(MouseEvent e)
  {
  }


  protected void handleMouseDragged(MouseEvent e)
  {
  }


  protected void handleMouseReleased(MouseEvent e)
  {
  }


  protected void handleMouseClicked(MouseEvent e)
  {
    boolean clickOnSelectionArea = false;

    // first see where we clicked on... if we clicked on one of those sensitive areas
    // on the interactive selection then use it, that always has more precedence
    if (isOverSelectionArea(e.getPoint())) {
      clickOnSelectionArea = true;
    }  
    
    boolean consume = true;

    // On a popup trigger over something already selected, the selection is kept so the menu acts
    // on it. Otherwise the clicked item is selected first.
    if (e.isPopupTrigger()) {
      final Point point = e.getPoint();
      ExtendedDomPosition posInfo = getPositionInfo(point);

      // it's a popup trigger
      // find out where the event happened and if it happened on a node that's selected
      // do nothing, otherwise set that as the new selection and continue on
      if (posInfo != null && !isSelected(posInfo)) {
        // not selected, reset the selection and continue on
        setSelection(posInfo, point);
      }
    }
    else if (e.isControlDown()) {
      // just toggle the selection
      toggleNodeSelection(e.getX(), e.getY());
    }  
    else if (!e.isShiftDown()) {
      // with shift, we dont do anything, so only handle otherwise
      
      if (!clickOnSelectionArea) {  
        Point point = e.getPoint();
        final ExtendedDomPosition posInfo = getPositionInfo(point);
        // The event is consumed only if selecting succeeded. A null position, e.g. over empty
        // space, returns false and leaves the event unconsumed.
        consume = setSelection(posInfo, point);
      }  
      else {
        // we clicked on a selection area, check what that is now 
        if (getCurrentNode() != null) {
          // A click inside the selection area selects the highlighted node, not the closest
          // position under the point.
          setSelection(getCurrentNode(), e.getPoint());
        }  
      }  
    }

    // consume event
    if (consume) {
      getLayerManager().consumeDispatchedEvent();
    }  
  }


  protected void updateCurrentPosition(MouseEvent e)
  {
    // While the pointer stays inside the selection area of the highlighted node, the position is
    // frozen. Moving across the area does not switch to nearby insertion points.
    if (m_CurrentExtPosition!=null && m_CurrentExtPosition.isOn) {
      // don't update the current position if we are over the selection areas.
      if (isOverSelectionArea(e.getPoint())) {
        // still set a default cursor
        getLayerManager().setDesignerCursor(DEFAULT_CURSOR);
        return;
      }
    }
    
    // remember the old position    
    final ExtendedDomPosition savedPosition = m_CurrentExtPosition;
    m_CurrentExtPosition = null;
    
    // try to get the node info under the mouse pointer
    final Node nodeUnderMouse = getNodeAt(e.getX(), e.getY());  
    // With Ctrl held, only a node directly under the pointer counts. There is no fallback to the
    // closest position, so this can leave the position null.
    if (e.isControlDown()) {
      // a mouse-over node has more precedence
      if (nodeUnderMouse != null) {
        m_CurrentExtPosition = new ExtendedDomPosition(nodeUnderMouse);
      }  
    }
    else {
      if (nodeUnderMouse != null) {
        // see if we want to hilite this node because we are on the selection area
        final Area nodeSelectionArea = getNodeSelectionArea(nodeUnderMouse);
        // Without Ctrl, the node wins over the closest position only inside its cached selection
        // area.
        if (nodeSelectionArea != null && nodeSelectionArea.contains(e.getPoint())) {
          // we are on some selection area, select the node under the mouse
          m_CurrentExtPosition = new ExtendedDomPosition(nodeUnderMouse);
        }  
      }  
      
      // otherwise use the closest position
      if (m_CurrentExtPosition == null) {
        m_CurrentExtPosition = getPositionInfo(e.getPoint());
      }    
    }
    
    // see if the position info has changed, only if it has then update the
    // visual representation and if not then simply request a repaint
    if (ModelUtil.areDifferent(savedPosition, m_CurrentExtPosition)) {
      // update the painter info for the selection area and repaint what we need
      updateTargetContainer();
      
      // finally to change the mouse pointer
      if (m_CurrentExtPosition != null) {
        // The I-beam cursor signals an insertion position and the default cursor signals a node.
        if (!m_CurrentExtPosition.isOn) {
          // outside...
          getLayerManager().setDesignerCursor(I_BEAM_CURSOR);
        } 
        else {
          // inside... 
          getLayerManager().setDesignerCursor(DEFAULT_CURSOR);
        }  
      }
    }
    else if (m_TargetContainerRepaintBounds != null && !m_CurrentFeedbackPainted) {
      requestRepaint(m_TargetContainerRepaintBounds);
    }  
  }


  /**
   * Repaints the area of the old highlight, rebuilds the highlight, then repaints the new area. A
   * layout pass runs only if the layer bounds change.
   */
  private void updateTargetContainer()
  {
    // first repaint the area dirtied by the previous highlight
    if (m_TargetContainerRepaintBounds != null) {
      requestRepaint(m_TargetContainerRepaintBounds);
    }  
    
    // cache the bounds so we can check if we need to relayout
    Rectangle prevBounds = getBounds();
  
    // update the bounds of the painters    
    updateBounds();
    
    // need to re-calculate bounds only when the bounds change
    if (ModelUtil.areDifferent(prevBounds, getBounds())) {
      // the bounds of this layer has changed;
      getLayerManager().relayoutLayers();
    }
    
    if (m_TargetContainerRepaintBounds != null) {
      // repaint the area in the designer that we dirty
      requestRepaint(m_TargetContainerRepaintBounds);
    }  
  }


  /**
   * Update the bounds and painter information
   */
  private void updateBounds()
  {
    // Reset all derived state first, so every early return below leaves no highlight and null
    // repaint bounds.
    m_CurrentFeedbackPainted      = false;
    m_CurrentPositionPainter      = null;
    m_CurrentContainerPainter     = null;
    m_CurrentNodeSelectionArea    = null;
    m_TargetContainerRepaintBounds= null;

    Node newCurrentNode;
    ExtendedDomPosition newCurrentPosition;

    // Model queries are made under the read lock. Handle and painter construction happens after
    // the lock is released.
    getModel().acquireReadLock();
    try {
      newCurrentNode = getCurrentNode();

      // there is no position without a node to highlight
      newCurrentPosition = newCurrentNode != null ? m_CurrentExtPosition : null;

      if (newCurrentNode != null) {
        // check to see if the node (if it is one) or position is the same as what is selected
        final Node[] selectedNodes = getSelectedNodes();
        final DomPosition domPosition = getCursor();
        // getCursor returns null whenever selected nodes exist, so the cursor branch only runs
        // when there is no node selection.
        if (selectedNodes != null) {
          // there are selected nodes
          if (m_CurrentExtPosition.isOn) {
            // we have a node
            if (selectedNodes.length == 1 && selectedNodes[0] == m_CurrentExtPosition.getRelatedDomNode())
            {
              // the node is the only selected node, so don't display the "glow"
              return;
            }  
          }
        }
        else if (domPosition != null) {
          if (!m_CurrentExtPosition.isOn) {
            // we have a position, not a node, check whether it is the cursor position
            if (m_CurrentExtPosition.position.isComparableTo(domPosition) && m_CurrentExtPosition.position.compare(getModel().getTreeTraversal(), domPosition) == 0) {
              // uh, we are over the same position.. return
              return;
            }
          }  
        }
      }
    }
    finally {
      getModel().releaseReadLock();
    }
      
    if (newCurrentNode!=null && newCurrentPosition!=null) {
      // The container handle is always built for the node, even when a position is highlighted. It
      // supplies the outline area and the selection area.
      final ExtDomPositionHandle containerHandle        = getHandle(new ExtendedDomPosition(newCurrentNode), ExtDomPositionUsage.HIGHLIGHT);
      final Area                 containerOutlineArea  = containerHandle.getArea();
      
      if (containerOutlineArea != null) {
        // the handle to paint for the selected node or position
        final ExtDomPositionHandle positionHandle = newCurrentPosition.isOn 
                                                      ? containerHandle            
                                                      : getHandle(newCurrentPosition, ExtDomPositionUsage.HIGHLIGHT);

        final ExtDomPositionPainter positionPainter  = getPainter(positionHandle,  newCurrentPosition, ExtDomPositionUsage.HIGHLIGHT);
        
        // the container painter is only needed when highlighting a position
        // rather than the node itself
        ExtDomPositionPainter containerPainter = null;
        Rectangle nodeSelectionBounds = null;
        Area currentNodeSelectionArea = null;

        // The container painter exists only for insertion positions. Its bounds, not the caret's,
        // seed the repaint bounds.
        if (!newCurrentPosition.isOn) {
          containerPainter = getPainter(containerHandle, new ExtendedDomPosition(newCurrentNode), ExtDomPositionUsage.HIGHLIGHT);
          nodeSelectionBounds = containerPainter.getBounds();
        }  
        else {  
          // get the bounds by the positionPainter
          nodeSelectionBounds = positionPainter.getBounds();
        }
        
        // include the selection area of the node
        final Area nodeSelectionArea = getNodeSelectionArea(newCurrentNode, newCurrentPosition.isOn, containerHandle);
        if (nodeSelectionArea != null) {
          currentNodeSelectionArea = nodeSelectionArea;
          
          // Painter bounds may be null. In that case the selection area alone seeds the bounds.
          if (nodeSelectionBounds == null) {
            // we haven't assigned yet, so no need to union yet.
            nodeSelectionBounds = currentNodeSelectionArea.getBounds();
          }
          else {
            nodeSelectionBounds = nodeSelectionBounds.union(currentNodeSelectionArea.getBounds());
          }
        }

        
        if (nodeSelectionBounds != null) {
          // Handle shapes can extend past the outline, so they are included in the repaint bounds.
          final Shape[] newCurrentNodeHandles = positionHandle.getShapes();
          if (newCurrentNodeHandles != null) {
            for (Shape currentShape : newCurrentNodeHandles)
            {
              nodeSelectionBounds = nodeSelectionBounds.union(currentShape.getBounds());
            }
          }
            
          // Pad by 2 pixels on each side, e.g. (10, 20, 100×50) becomes (8, 18, 104×54), so
          // strokes on the edge are repainted too.
          int selectionAreaHalfWidth= 2;
          nodeSelectionBounds.x     -= selectionAreaHalfWidth;
          nodeSelectionBounds.y     -= selectionAreaHalfWidth;
          nodeSelectionBounds.width += (selectionAreaHalfWidth*2);
          nodeSelectionBounds.height+= (selectionAreaHalfWidth*2);
        }  

        // now that all the local variables are in place, set the current info which is used by the painting/mouse routines
        m_CurrentPositionPainter  = positionPainter;
        m_CurrentContainerPainter = containerPainter;
        m_CurrentNodeSelectionArea= currentNodeSelectionArea;
        m_TargetContainerRepaintBounds = nodeSelectionBounds;
      }  
    }
  }


  private Area getNodeSelectionArea(final Node node)
  {
    return getNodeSelectionArea(node, true, getHandle(new ExtendedDomPosition(node), ExtDomPositionUsage.HIGHLIGHT)); 
  }


  private Area getNodeSelectionArea(final Node node, boolean useHandleIfNull, final ExtDomPositionHandle handle)
  {
    // look up the cached selection area of this node
    Object cachedValue = m_NodeSelectionAreas.get(node);
    // ConcurrentHashMap rejects null values, so the _NULL_AREA sentinel marks a node whose area
    // was computed and found empty. That keeps it apart from a node that has not been cached yet,
    // which returns null from get.
    if (cachedValue == _NULL_AREA)
    {
      // the node is cached as having no selection area
      return null;
    }
    
    Area area = (Area)cachedValue;
    // Not cached yet: build the union of the areas around each handle shape. An empty or null shape
    // array leaves area null, and the sentinel is cached for it.
    if (area == null) {
      // get the shapes that represent the selection area for this node/position
      final Shape[] shapes = handle.getShapes();
      // get the selection area around that shapes area
      final double boundFactor = 1.5;
        
      for (Shape shape : shapes != null ? shapes : new Shape[0]) {
        Area currentArea = GeometryUtils.getAreaAroundShape(shape, boundFactor);
        if (area == null) {
          area = currentArea;
        }
        else {
          // Area.add changes the first area in place, so the cached object is this accumulated
          // union.
          area.add(currentArea);
        }
      }
        
      // save this area information so we don't have to keep getting it
      cachedValue = area == null ?_NULL_AREA : area;
      // Entries stay until designReflown clears the map, so cached areas only follow geometry
      // changes after a reflow.
      m_NodeSelectionAreas.put(node, cachedValue);
    }  
    return area;
  }


  protected Area getNodeOutline(Node node)
  {
    return getGeometryManager().getNodeOutline(node);
  }


  protected Shape[] getNodeShapes(Node node)
  {
    Shape[] shapes = m_NodeShapes.get(node);
    if (shapes == null)
    {
      shapes = getHandle(new ExtendedDomPosition(node), ExtDomPositionUsage.HIGHLIGHT).getShapes();
      if (shapes == null)
      {
        shapes = new Shape[0];
      }

      m_NodeShapes.put(node, shapes);
    }

    return shapes;
  }


  protected Shape[] getPositionShapes(DomPosition pos)
  {
    Shape[] shapes = m_DomPositionShapes.get(pos);
    if (shapes == null)
    {
      shapes = getHandle(new ExtendedDomPosition(pos), ExtDomPositionUsage.HIGHLIGHT).getShapes();
      if (shapes == null)
      {
        shapes = new Shape[0];
      }

      m_DomPositionShapes.put(pos, shapes);
    }

    return shapes;
  }


  /**
   * An insertion position where the metadata allows no child is replaced by its container node.
   * Such points highlight and select the node instead.
   */
  protected ExtendedDomPosition getPositionInfo(Point point)
  {
    ExtendedDomPosition extDomPosition = getPointToModelFinder().getClosestExtPosition(null, null, point.x, point.y);
    if (extDomPosition != null && !extDomPosition.isOn && !getMetadataResolver().canAddChild(extDomPosition.position))
    {
      extDomPosition = new ExtendedDomPosition(extDomPosition.position.getContainerNode());
    }

    return extDomPosition;
  }


  protected Node getNodeAt(int x, int y)
  {
    return getPointToModelFinder().getNodeAt(null, x, y);
  }


  /**
   * Paint the selection layer
   */
  private void paintSelectionLayer(Component comp, Graphics g, Rectangle bounds)
  {
    // handle or draw feedback for current position
    if (getCurrentNode() != null) {
      // The bounds are null after designReflown or a rebuild, so they are computed lazily at paint
      // time.
      if (m_TargetContainerRepaintBounds == null) {
        // the bounds may not have been calculated yet
        updateBounds();
      }
      
      if (m_TargetContainerRepaintBounds != null) {
        // Marking the feedback as painted stops updateCurrentPosition from requesting repeat
        // repaints.
        m_CurrentFeedbackPainted = true;
        final Graphics2D gr = (Graphics2D)g;
  
        if (m_CurrentPositionPainter != null || m_CurrentNodeSelectionArea != null) {
          // Painters may change the color and stroke, so both are restored for later layers.
          final Color  oldColor = gr.getColor();
          final Stroke oldStroke= gr.getStroke();
          try {
            if (m_CurrentPositionPainter != null) {
              m_CurrentPositionPainter.paintPosition(gr, bounds);
            }
            
            // paint the container outline when highlighting a position
            if (m_CurrentNodeSelectionArea != null && m_CurrentContainerPainter != null && m_CurrentExtPosition != null && !m_CurrentExtPosition.isOn) {
              m_CurrentContainerPainter.paintPosition(gr, bounds);
            }  
          }
          finally {
            gr.setColor(oldColor);
            gr.setStroke(oldStroke);
          }
        }  
      }  
    }
  }


  /**
   * Check to see if the current node or position is selected based on the given
   * ExtendedDomPosition.
   *
   * @param info the ExtendedDomPosition which is queried if it is part of the selection
   * @return TRUE if the ExtendedDomPosition is part of the current selection, FALSE otherwise
   */
  protected boolean isSelected(ExtendedDomPosition info)
  {
    // With a range selection, only the related node is tested against the range. Otherwise a node
    // position uses its target node and an insertion position uses its container. The result is
    // true if that node is, or lies within, a selected node.
    AbstractModel       model = getModel();
    
    model.acquireReadLock();
    try {
      if (model.getSelection().isEmpty()) {
        // nothing selected
        return false;
      }
  
      if (model.getSelection().hasRangeSelection()) {
        // now there is a range selection, check if our current position is in that range
        DomRange range= model.getSelection().getRangeSelection();
        Node targetNode = info.getRelatedDomNode();
        
        if (range.isInRange(model.getTreeTraversal(), targetNode)) {
          return true;
        }  
        
        return false;
      }
      else {
        TreeTraversal traversal = model.getTreeTraversal();
        Node targetNode;
        if (info.isOn) {
          targetNode = info.position.getTargetNode();
        }
        else {
          targetNode = info.position.getContainerNode(traversal);
        }  
    
        Iterator<Node> selectedNodes = model.getSelection().getSelectedNodes();
    
        while (selectedNodes.hasNext()) {
          Node selectedNode = selectedNodes.next();
          // the target node is selected if it is equal to or within a selected node
          if (targetNode == selectedNode || DomUtils.isDescendant(traversal, targetNode, selectedNode)) {
            return true;
          }
        }
      }
    }
    finally {
      getModel().releaseReadLock();
    }
    
    return false;
  }


  protected void toggleNodeSelection(int x, int y)
  {
    final Node node = getNodeAt(x, y);
    if (node != null)
    {
      // the node leaves the selection if it is in it, otherwise it joins it
      new NonDomMutationTransactionTask()
      {
        protected void performTask(AbstractModel model)
        {
          if (model.getSelection().getSelectedNodesList().contains(node))
            model.getSelection().remove(node);
          else
            model.getSelection().add(node);
        }
      }.run(getModel());
    }
  }


  /**
   * Set the selection based on the given Node.
   *
   * @param node the node to select
   */
  protected boolean setSelection(Node node, Point point)
  {
    return setSelection(new ExtendedDomPosition(node), point);
  }


  /**
   * Set the selection based on the specified position information.  This 
   * will replace any current selection.
   *
   * @param posInfo the position to select
   */
  protected final boolean setSelection(ExtendedDomPosition posInfo, Point point)
  {
    boolean ok = false;

    if (posInfo == null)
    {
      return ok;
    }

    AbstractModel model = getModel();
    model.startTransaction(new TransactionOptions("select position", true));

    try
    {
      // get the selection object
      Selection selection = model.getSelection();
      
      ok = setSelection(posInfo, selection);
      if (ok)
      {
        ok = setSecondarySelectionState(posInfo, point, selection);
      }
    
      // commit this transaction only if both parts succeeded
      if (ok)
      {
        model.commitTransaction();
      }
    }
    catch (XmlCommitException exc)
    {
      // the transaction is rolled back below
      ok = false;
    }
    finally
    {
      if (!ok)
      {
        model.rollbackTransaction();      
      }
    }

    return ok;
  }
  
  
  /**
   * Set the selection based on the specified position information.  This 
   * will replace any current selection.
   *
   * @param posInfo the position to select
   */
  protected boolean setSelection(ExtendedDomPosition posInfo, Selection selection)
  { 
    // Both the node selection and the cursor are cleared, then exactly one of them is set. Any
    // exception is swallowed and reported as false.
    boolean ok = false;
    
    try
    {
      // select the node
      selection.clear();
      selection.setCursorLocation(null);

      if (posInfo.isOn)
      {
        // select the target node
        Node nodeToSelect = posInfo.getRelatedDomNode();
        selection.set(nodeToSelect);
      }
      else
      {
        // set the cursor position
        DomPosition position = posInfo.position;
        selection.setCursorLocation(position);
      }

      ok = true;
    }
    catch (Exception exc)
    {
      // assert ok == false
    }
    
    return ok;
  }


  /**
   * Completes the pair started by the selection setter. A selected node also gets a cursor inside
   * or after it, and a cursor position also gets its container selected.
   */
  protected boolean setSecondarySelectionState(ExtendedDomPosition posInfo, Point point, Selection selection)
  {
    boolean ok = false;
    
    try
    {
      if (posInfo.isOn)
      {
        // set the cursor position for the selected node
        DomPosition position = getCursorPosition(posInfo, point);
        if (position != null)
        {
          selection.setCursorLocation(position);
        }
      }
      else
      {
        // select the container node as well
        DomPosition position = posInfo.position;
        Node container = position.getContainerNode(selection.getModel().getTreeTraversal());
        if (container != null)
        {
          selection.set(container);
        }
      }
      
      ok = true;
    }
    catch (Exception exc)
    {
      // assert ok == false
    }
    
    return ok;
  }
  

  protected DomPosition getCursorPosition(ExtendedDomPosition posInfo, Point point)
  {
    Node nodeToSelect = posInfo.getRelatedDomNode();
    // The point is not used here; the cursor always goes inside or after the node.
    return DomPositionFactory.createInsideOrAfterPosition(nodeToSelect);
  }


  protected boolean isOverSelectionArea(Point point)
  {
    return m_CurrentNodeSelectionArea != null && m_CurrentNodeSelectionArea.contains(point);
  }


  protected ExtendedDomPosition getCurrentPosition()
  {
    return m_CurrentExtPosition;
  }


  protected Node getCurrentNode()
  {
    if (m_CurrentExtPosition != null)
    {
      return m_CurrentExtPosition.getRelatedDomNode();
    }

    return null;
  }


  /**
   * Only the position is dropped. The painter fields remain, but painting stops because
   * getCurrentNode now returns null.
   */
  protected void clearCurrentNode()
  {
    m_CurrentExtPosition = null;
  }


  protected void clearSelectionHighlight()
  {
    // clear highlight and repaint layer
    clearCurrentNode();
    updateTargetContainer();
  }


  protected void makeSelectionVisible(boolean always)
  {
    // nothing to do by default
  }


  /**
   * Return the default handle for the given position.  This will use the 
   * handle factory of this layer to create the handle.  If
   * the factory is not defined, or the factory does not create one, then
   * the default handle implementation is used.
   * 
   * @param position the position we want a handle for
   * @param usage the usage of the handle
   * @return the handle for the position
   */
  private ExtDomPositionHandle getHandle(ExtendedDomPosition position, ExtDomPositionUsage usage)
  {
    ExtDomPositionHandle handle = null;
    ExtDomPositionHandleFactory factory = getHandleFactory();
    if (factory != null)
    {
      // get handle from factory
      handle = factory.getHandle(position, usage);
    }

    if (handle == null)
    {
      // use default implementation
      handle = createDefaultHandle(position, usage);
    }

    return handle;
  }


  /**
   * Create the default position handle implementation.  This implementation
   * is used only if no handle factory is defined or if the factory does not
   * return a handle for the given target.
   * 
   * @param position the position for which to create the handle
   * @param usage the usage of the handle (this is also used by the painter)
   * @return the default position handle for the position
   */
  protected ExtDomPositionHandle createDefaultHandle(
    ExtendedDomPosition position, 
    ExtDomPositionUsage usage)
  {
    return new DefaultPositionHandle(position, getGeometryManager());
  }


  /**
   * Get the optional handle factory for customizing handles.
   * 
   * @return the optional handle factory for customizing handles
   */
  protected ExtDomPositionHandleFactory getHandleFactory()
  {
    return null; 
  }


  private ExtDomPositionPainter getPainter(
    ExtDomPositionHandle handle, 
    ExtendedDomPosition position, 
    ExtDomPositionUsage usage)
  {
    // Every painter, factory-made or default, passes through decorateDefaultPainter. Note that the
    // factory is always asked for a HIGHLIGHT painter.
    ExtDomPositionPainter painter = null;
    
    ExtDomPositionPainterFactory factory = getPainterFactory();
    if (factory != null)
    {
      // get painter from factory
      painter = factory.getPainter(handle, position, ExtDomPositionUsage.HIGHLIGHT, 
                                   getDefaultPaintProperties(usage, !position.isOn));
    }

    if (painter == null)
    {
      // use default implementation
      painter = createDefaultPainter(handle, position, usage);
    }

    painter = decorateDefaultPainter(handle, position, painter, usage);

    return painter;
  }
  
  
  /**
   * Create the default position painter implementation.  This implementation
   * is used only if no painter factory is defined or if the factory does not
   * return a painter for the given target.
   * 
   * @param handle the handle to paint
   * @param position the position for which to create the painter
   * @param usage the usage of the painter
   * @return the default position painter for the position
   */
  protected ExtDomPositionPainter createDefaultPainter(
    ExtDomPositionHandle handle,
    ExtendedDomPosition position, 
    ExtDomPositionUsage usage)
  {
    AbstractExtDomPositionPainter painter;
    
    // A node gets an outline painter; an insertion position gets a caret painter with the cursor
    // paint properties.
    if (position.isOn)
    {
      painter = new DefaultNodePainter(handle);
    }
    else
    {
      painter = new DefaultPositionPainter(handle);
    }
    
    // copy the default painter properties
    painter.copyProperties(getDefaultPaintProperties(usage, !position.isOn));

    return painter;
  }
  
  
  /**
   * Decorate the default painter with the label painter, if a
   * label exists for the selected node.
   * 
   * @param handle the handle to paint
   * @param position the position to paint
   * @param painter the default painter for the handle and position
   * @return the default painter possibly decorated with a label painter 
   */
  protected ExtDomPositionPainter decorateDefaultPainter(
    ExtDomPositionHandle handle,
    ExtendedDomPosition position,
    ExtDomPositionPainter painter, 
    ExtDomPositionUsage usage)
  {
    // Only node positions with a non-empty label are wrapped. The label painter delegates to the
    // given painter.
    if (position.isOn)
    {
      String label = getNodeLabel(position.getRelatedDomNode());
      if (label != null && label.length() != 0) {
        // create the labeled painter wrapper and copy the painter properties
        AbstractExtDomPositionPainter labelPainter= new LayerLabeledNodePainter(handle, label, painter, getLayerManager());
        labelPainter.copyProperties(getDefaultPaintProperties(usage, false));
        
        // use the labeled painter instead
        return labelPainter;
      }
    }
    return painter;
  }


  /**
   * Return the medium display string of the given node.  If the node
   * is not an element, then this method returns a null.
   * 
   * @param node the node
   * @return the medium display string for the node, or null
   */
  protected String getNodeLabel(Node node)
  {
    AbstractModel model = getModel();
    
    model.acquireReadLock();
    try
    {
      // Non-element nodes return null and so get no label.
      if (node.getNodeType() != Node.ELEMENT_NODE)
      {
        return null;
      }
  
      XmlMetadataResolver resolver = model.getXmlMetadataResolver();
      return resolver.getMediumDisplayName(node);
    }
    finally
    {
      model.releaseReadLock();
    }
  }


  protected ExtDomPositionPainterFactory getPainterFactory()
  {
    return null; 
  }


  /**
   * The caret uses the cursor color and a 2-pixel stroke. The highlight uses a 1-pixel stroke with
   * butt caps and bevel joins. "line-width" carries the stroke width as an int, 1 or 2.
   */
  protected Map<String, Object> getDefaultPaintProperties(ExtDomPositionUsage usage, boolean forInsertionCaret)
  {
    final Map<String, Object> map = new HashMap<String, Object>();

    if (!forInsertionCaret) {
      // set the color property
      map.put(ExtDomPositionPainterFactory.COLOR_PROPERTY, m_HighlightColor);

      // set the stroke size
      map.put(ExtDomPositionPainterFactory.LINE_WIDTH_PROPERTY, (int)m_HighlightStroke.getLineWidth());  
      map.put(ExtDomPositionPainterFactory.LINE_STROKE_PROPERTY,m_HighlightStroke);
    }
    else {
      // set the color property
      map.put(ExtDomPositionPainterFactory.COLOR_PROPERTY, m_CursorColor);

      // set the stroke size
      map.put(ExtDomPositionPainterFactory.LINE_WIDTH_PROPERTY, (int)m_CursorStroke.getLineWidth());  
      map.put(ExtDomPositionPainterFactory.LINE_STROKE_PROPERTY,m_CursorStroke);
    }  

    return map;
  }

  //-------------------------------------------------------------------------
  //-------------------------------------------------------------------------

  private Color       m_HighlightColor = new Color(240, 193, 85);
  private BasicStroke m_HighlightStroke = new BasicStroke(1.f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
  private Color       m_CursorColor = new Color(215, 114, 47);
  private BasicStroke m_CursorStroke = new BasicStroke(2.f);


  private class SelectionRegion extends DefaultLayerRegion
  {
    private SelectionRegion(LayerManager layerManager)
    {
      super(layerManager, "selection region");
    }


    /**
     * Get the tool tip text describing what a click at the current
     * position does.
     *
     * @return string
     */
    @Override
    public String getToolTipText()
    {
      // get the tool tip text
      if (m_CurrentExtPosition != null) {
        // An insertion tooltip appears only when a position painter exists. A select tooltip
        // appears only when the node has a selection area.
        if (!m_CurrentExtPosition.isOn && m_CurrentPositionPainter !=null) {
          return getClickTooltip(m_CurrentExtPosition.position, m_CurrentExtPosition.position.getTargetNode());
        }  
        else if (m_CurrentExtPosition.isOn && m_CurrentNodeSelectionArea != null) {
          return getClickTooltip(null, m_CurrentExtPosition.getRelatedDomNode());
        }  
      }

      return null;
    }


    @Override
    public boolean sendMouseMotionEvents()
    {
      return true;
    }


    @Override
    public boolean sendMouseEvents()
    {
      return true;
    }


    @Override
    public void mouseEntered(MouseEvent e)
    {
      handleMouseEntered(e);
    }


    @Override
    public void mouseMoved(MouseEvent e)
    {
      handleMouseMoved(e);
    }


    @Override
    public void mouseWheelMoved(MouseWheelEvent e)
    {
      // Wheel events update the highlight the same way moves do.
      handleMouseMoved(e);
    }


    @Override
    public void mouseExited(MouseEvent e)
    {
      handleMouseExited(e);
    }


    @Override
    public void mousePressed(MouseEvent e)
    {
      handleMousePressed(e);
    }


    @Override
    public void mouseDragged(MouseEvent e)
    {
      handleMouseDragged(e);
    }


    @Override
    public void mouseReleased(MouseEvent e)
    {
      handleMouseReleased(e);
    }


    @Override
    public void mouseClicked(MouseEvent e)
    {
      handleMouseClicked(e);
    }
  };

  private FastMessageFormat clickToSelectMsg        = new FastMessageFormat(LayoutEditorArb.getString(LayoutEditorArb.SELECT_NODE_MSG));
  private FastMessageFormat clickToInsertBeforeMsg  = new FastMessageFormat(LayoutEditorArb.getString(LayoutEditorArb.SELECT_BEFORE_MSG));
  private FastMessageFormat clickToInsertAfterMsg   = new FastMessageFormat(LayoutEditorArb.getString(LayoutEditorArb.SELECT_AFTER_MSG));
  private FastMessageFormat clickToInsertInMsg      = new FastMessageFormat(LayoutEditorArb.getString(LayoutEditorArb.SELECT_INSIDE_MSG));

  // the region that is used for obtaining events
  private SelectionRegion          m_SelectionRegion;
  private LayerMouseRegion[]       m_ActiveRegions;
  private ExtendedDomPosition      m_CurrentExtPosition;
  private Rectangle                m_TargetContainerRepaintBounds;   // when this is null, we aren't over anything.
  private boolean                  m_CurrentFeedbackPainted;
  private ExtDomPositionPainter    m_CurrentPositionPainter;
  private ExtDomPositionPainter    m_CurrentContainerPainter;
  private Area                     m_CurrentNodeSelectionArea;
  
  private String getClickTooltip(DomPosition insertPos, Node targetNode)
  {
    FastMessageFormat message = null;
    
    // A null position means a click selects. Inside, before and after map to insertion messages,
    // and any other position gives no tooltip.
    if (insertPos==null) {
      message = clickToSelectMsg;
    }  
    else if (insertPos.isInside()) {
      message = clickToInsertInMsg;
    }
    else if (insertPos.isBefore()) {
      message = clickToInsertBeforeMsg;
    }
    else if (insertPos.isAfter()) {
      message = clickToInsertAfterMsg;
    }

    if (message != null && targetNode != null) {
      getModel().acquireReadLock();
      try {
        // get the long name of the insertion
        String nodeDisplay = getMetadataResolver().getLongDisplayName(targetNode);
        // A node without a long display name gets no tooltip.
        if (nodeDisplay != null) {
          return message.format(nodeDisplay);
        }
        return null;
      }
      finally {
        getModel().releaseReadLock();
      }
    }
    
    return null;
  }


  protected final LayoutPointToModelFinder getPointToModelFinder()
  {
    return getLayerManager().getPointToModelFinder();
  }


  protected final GeometryManager getGeometryManager()
  {
    return getLayerManager().getGeometryManager();
  }


  protected final XmlMetadataResolver getMetadataResolver()
  {
    return getModel().getXmlMetadataResolver();
  }


  /**
   * May return null, which the callers check before use.
   */
  protected Node[] getSelectedNodes()
  {
    return getModel().getSelection().getSelectedNodesArray();
  }


  /**
   * Returns null whenever nodes are selected, so a cursor is only reported with no node selection.
   */
  protected DomPosition getCursor()
  {
    if (getSelectedNodes() != null) {
      return null;
    }
    return getModel().getSelection().getCursorLocation();
  }


  protected final XmlView getModel()
  {
    return getLayerManager().getDesignerView();
  }
  
  //-------------------------------------------------------------------------
  //-------------------------------------------------------------------------
  
  // this is used because we save node selection areas in a map, but it can't handle a null value
  // we know we already have a unique instance object, so use that to compare it with
  // in the case when the getNodeSelectionArea returns null, as we are trying to cache.
  private static final Object _NULL_AREA                  = new Object();
  
  /**
   * Caches are keyed by node or position and cleared only in designReflown.
   */
  private Map<Node, Object> m_NodeSelectionAreas        = new ConcurrentHashMap<Node, Object>();
  private Map<Node, Shape[]> m_NodeShapes               = new ConcurrentHashMap<Node, Shape[]>();
  private Map<DomPosition, Shape[]> m_DomPositionShapes = new ConcurrentHashMap<DomPosition, Shape[]>();
  
  //-------------------------------------------------------------------------
  //-------------------------------------------------------------------------

  private static final Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  private static final Cursor I_BEAM_CURSOR  = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
}
