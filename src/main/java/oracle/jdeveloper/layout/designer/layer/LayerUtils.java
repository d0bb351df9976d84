package oracle.jdeveloper.layout.designer.layer;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * This class groups some LayerManager & DesignerLayer related helper methods
 * for finding DesignerLayerRegions (painting, mouse clicking and hovering)
 * <p>
 *
 * <h3>Layer Stack</h3>
 *
 * The Design Window keeps the layers in a vector, and when an event occurs,
 * it tests the event against the layers in the order given by this vector.
 *
 * The order of layers is important -- a region in the stack of layers that is
 * on top of multiple regions, or overlapping regions, will correspond to the
 * firstmost, or topmost layer.
 *
 * The index is the ordinal number based on the LayerManager z-index set from
 * the layer providers.  So 1 is above 10.
 *
 * Only layers that are enabled need to be considered.
 *
 * For example, a layer with a paint method, but won't handle a pressed event,
 * it can be safely disabled when clicked on, unless it wants to do another
 * task like deselect all selections.
 * <p>
 *
 * @see DesignerLayer
 * @see BasicLayer
 * @see DefaultLayerRegion
 * @see oracle.bali.xml.layout.view.RectangularDesignerLayer
 */
public final class LayerUtils {

  /**
   * Get a list, in the reverse order of z-index, of all the regions that
   * contain the given point.
   *
   * @see DesignerLayer#getActiveRegions
   */
  public static List<LayerMouseRegion> 
    getAllTargetRegions(
    		LayerManager manager,
      Point targetLocation)
  {
    // look through the layers and collect every region
    // around the mouse event.
    Collection<DesignerLayer> layers = manager.getLayers();
    
    // add all the regions to a list so that they can be used in order of z-index
    LinkedList<LayerMouseRegion> listOfRegions = new LinkedList<LayerMouseRegion>();

    // Regions are appended in the order the manager returns its layers, and in array order within
    // a layer. The first element is therefore the region getFirstTargetRegion returns.
    for (DesignerLayer layer : layers)
    { 
      // if the layer isn't active
      if (!layer.isEnabled())
      {
        // Only enabled is checked here, not active, so inactive layers still contribute regions,
        // unlike in findMouseTargetRegion.
        continue;
      }

      Rectangle layerBounds = layer.getBounds();
      // A layer with null bounds is never hit. The bounds test is only a pre-filter, and each
      // region is still tested against the point below.
      if ((layerBounds == null) ||
          !layerBounds.contains(targetLocation))
      {
        // target not in this layer
        continue;
      }

      // get all the regions that aren't deactivated
      LayerMouseRegion [] regions = layer.getActiveRegions();

      // A null region array is treated the same as an empty one.
      if (regions == null)
      {
        continue;
      }

      for (int i=0; i<regions.length; i++)
      {
        if (regions[i].contains(targetLocation))
        {
          // mouse is in it

          // add it as the last element in the list - we will work from first element
          // to last element and ignore anything not containing the mouse point
          listOfRegions.addLast(regions[i]);
        }
      }
    }

    // Never null: the list is empty when nothing contains the point.
    return listOfRegions;
  }

  /**
   * Returns the first region, in the order of z-index, that contains the
   * given point, or null if there is none.
   */
  public static LayerMouseRegion getFirstTargetRegion(
					LayerManager manager,
					Point targetLocation)
  {
  // This code does the same thing as getAllTargetRegions - but then only goes
  // after the first region in the list - instead of putting them together first

    // look through the layers, find the first one that
    // has a region around the mouse event - this is our target.
    Collection<DesignerLayer> layers = manager.getLayers();
   
    // Same filtering as getAllTargetRegions, but it stops at the first hit. The result equals the
    // first element of that list, or null where the list would be empty.
    for (DesignerLayer layer : layers) 
    {
      // if the layer isn't active
      if (!layer.isEnabled())
      {
        continue;
      }

      Rectangle layerBounds = layer.getBounds();
      if ((layerBounds == null) || !layerBounds.contains(targetLocation))
      {
        // target not in this layer
        continue;
      }

      // get all the regions that aren't deactivated
      LayerMouseRegion[] regions = layer.getActiveRegions();

      if (regions == null)
      {
        continue;
      }

      for (int i = 0; i < regions.length; i++)
      {
        if (regions[i].contains(targetLocation))
        {
          // this is first one in list of regions AND is in the mouse
          return regions[i];
        }
      }
    }

    return null;
  }

  /**
   * If a single layer region wants to grab the mouse motion and hover events,
   * then it must call DesignerLayer.setMouseMotionEvents(true) during its
   * constructor and then implement the handleMouseMotionEvent() method.
   *
   * This finds the top-most LayerMouseRegion by passing the location.
   * <pre>
   *
   *  public void mouseExited(MouseEvent event)
   *  {
   *    ...
   *    if (lastTarget != null)
   *    {
   *      lastTarget.mouseMotionEvent(
   *            new LayerMouseEvent(event, lastTarget), manager, false);
   *      lastTarget = null;
   *      refresh();
   *    }
   *  }
   *
   *  public void mouseMoved(MouseEvent event)
   *  {
   *    ...
   *    lastTarget = LayerUtils.findMouseMotionTargetRegion(manager, event.getPoint());
   *
   *    if (lastTarget != null)
   *    {
   *      lastTarget.mouseMotionEvent(new LayerMouseEvent(event, lastTarget), manager, true);
   *    }
   *    else
   *    {
   *      refresh();
   *    }
   *  }
   *
   *  public void mousePressed(MouseEvent event)
   *  {
   *    lastTarget = LayerUtils.findMouseTargetRegion(manager, event.getPoint());
   *
   *    if (lastTarget != null)
   *    {
   *      lastTarget.mousePressed(new LayerMouseEvent(event, lastTarget), manager);
   *    }
   *  }
   *
   *  public void mouseReleased(MouseEvent event)
   *  {
   *    ...
   *    lastTarget = LayerUtils.findMouseTargetRegion(manager, event.getPoint());
   *
   *    if (lastTarget != null)
   *    {
   *      lastTarget.mouseReleased(new LayerMouseEvent(event, lastTarget), manager);
   *    }
   *  }
   * </pre>
   *
   * @param targetLocation the point to find the target at.  This must be
   *                       in Layer coordinates.
   * @return the target region, or null if no region wants the mouse motion
   *         events at this location.
   */
  public static LayerMouseRegion findMouseMotionTargetRegion(
					LayerManager manager,
					Point targetLocation)
  {

    // look through the layers, find the first one that
    // has a region around the mouse event - this is our target.
   	Collection<DesignerLayer> layers = manager.getLayers();

    // Unlike the two methods above, a layer must be both enabled and active to receive motion
    // events.
    for (DesignerLayer layer : layers)
    { 
      // if the layer isn't active, don't retrieve mouse events.
      if (!layer.isEnabled() || !layer.isActive())
      {
        continue;
      }

      Rectangle layerBounds = layer.getBounds();
      if ((layerBounds == null) ||
          !layerBounds.contains(targetLocation))
      {
        // target not in this layer
        continue;
      }

      // get all the regions in the layer that are active
      LayerMouseRegion [] regions = layer.getActiveRegions();

      if (regions == null)
      {
        continue;
      }

      for (int r=0; r<regions.length; r++)
      {
        // only send rollover events to layers that *really* want them
        if (!regions[r].sendMouseMotionEvents())
        {
          // A region that does not ask for motion events is passed over even if it contains the
          // point. A region under it, in the same or a later layer, can then become the target.
          continue;
        }

        if (regions[r].contains(targetLocation))
        {
          // mouse is in it
          return regions[r];
        }
      }
    }

    return null;
  }

  /**
   * If a single layer region wants to handle mouse events, then it must
   * call DesignerLayer.setMouseEvents(true) during its constructor and then
   * implement the mousePressed() method.  Also, if the state of the
   * DesignerLayerRegion is changed, then the setActive parameter must be set
   * to true.  By setting this parameter, it forces the layer to make a decision
   * whether or not to continue handling mouseDrag and mouseRelease events
   * in this loop, instead of falling down to the next lower visible layer in the
   * designer.
   * <pre>
   *
   * public void someMethod(Point point)
   * {
   *  LayerMouseRegion region = LayerUtils.findMouseTargetRegion(manager, point);
   *  if (region != null)
   *  {
   *    region.mousePressed(new LayerMouseEvent(point, region), false);
   *  }
   * }
   * </pre>
   */
  public static LayerMouseRegion findMouseTargetRegion(
					LayerManager manager, Point targetLocation)
  {
    // look through the layers, find the first one that
    // has a region around the mouse event - this is our target.
   	Collection<DesignerLayer> layers = manager.getLayers();

    // Same search as findMouseMotionTargetRegion, filtered by sendMouseEvents instead of
    // sendMouseMotionEvents. A region can take clicks without hover events, or the reverse.
    for (DesignerLayer layer : layers)
    { 
      // if the layer isn't active, don't retrieve mouse events.
      if (!layer.isEnabled() || !layer.isActive())
      {
        continue;
      }

      Rectangle layerBounds = layer.getBounds();
      if ((layerBounds == null) ||
          !layerBounds.contains(targetLocation))
      {
        // target not in this layer
        continue;
      }

      // get all the regions in the layer that are active
      LayerMouseRegion [] regions = layer.getActiveRegions();

      if (regions == null)
      {
        continue;
      }

      for (int r=0; r<regions.length; r++)
      {
        // only send mouse events to layers that *really* want them
        if (!regions[r].sendMouseEvents())
        {
          // Regions that do not ask for mouse events are transparent to clicks, and the press goes
          // to the next region containing the point.
          continue;
        }

        if (regions[r].contains(targetLocation))
        {
          return regions[r];
        }
      }
    }

    return null;
  }

  /**
   * Finds the corresponding region in the specified Layer for the point, and
   * returns its tool tip text.
   *
   * @param manager the layer collection used to search for a matching region.
   * @param targetLocation location in the Layer's coordinate system where the
   *                       region should contain.
   */
  public static String getRegionToolTipText(LayerManager manager, Point targetLocation)
  {
    Collection<DesignerLayer> layers = manager.getLayers();

    // Only enabled is checked, not active, so inactive layers still supply tool tips.
    for (DesignerLayer layer : layers)
    { 
      // if the layer isn't active
      if (!layer.isEnabled())
      {
        continue;
      }

      Rectangle layerBounds = layer.getBounds();
      if ((layerBounds == null) ||
          !layerBounds.contains(targetLocation))
      {
        // target not in this layer
        continue;
      }

      // get all the regions that aren't deactivated
      LayerMouseRegion [] regions = layer.getActiveRegions();

      if (regions == null)
      {
        continue;
      }

      for (int i=0; i<regions.length; i++)
      {
        // Regions without tool tip text are skipped, so a tool tip can come from a region lying
        // under a higher one that has none.
        if ((regions[i].getToolTipText() != null) &&
            regions[i].contains(targetLocation))
        {
          // mouse is in it
          return regions[i].getToolTipText();
        }
      }
    }

    return null;
   }

  /**
   * Get a list of all the LayerPainters whose corresponding Layer's
   * bounds intersects the given rectangle.
   *
   * @param paintArea region in the Layers provided at this Layer's construction
   *                  whose LayerPainter and bounds is a member of.
   */
  public static List<LayerPainter> getLayerPainters(
  		LayerManager manager, Rectangle paintArea)
  {
    Collection<DesignerLayer> layers = manager.getLayers();
    LinkedList<LayerPainter> listOfPainters = new LinkedList<LayerPainter>();

    for (DesignerLayer layer : layers)
    {
      // if the layer isn't visible - don't return painter
      if (!layer.isEnabled())
      {
        continue;
      }

      Rectangle layerBounds = layer.getBounds();
      // Painting uses intersects rather than contains, so any overlap with paintArea is enough.
      // Only enabled is checked, so inactive layers are still painted.
      if ((layerBounds == null) ||
          !layerBounds.intersects(paintArea))
      {
        // not intersecting with this layer
        continue;
      }

      LayerPainter painter = layer.getPainter();
      if (painter != null)
      {
        // add as last element, so we can paint from back to front -
        // Iterator doesn't iterate from last element to first element
        listOfPainters.addLast(painter);
      }
    }

    // Never null. The list is empty when no enabled layer overlaps paintArea or none of them has a
    // painter.
    return listOfPainters;
  }
}
