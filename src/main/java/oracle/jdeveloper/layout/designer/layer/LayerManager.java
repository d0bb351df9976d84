package oracle.jdeveloper.layout.designer.layer;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Area;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import oracle.bali.xml.gui.XmlGui;
import oracle.bali.xml.gui.jdev.JDevXmlContext;
import oracle.bali.xml.gui.swing.ComponentXmlGui;
import oracle.bali.xml.model.XmlModelEvent;
import oracle.bali.xml.model.XmlView;
import oracle.bali.xml.model.event.XmlModelAdapter;
import oracle.ide.Ide;
import oracle.jdeveloper.layout.designer.GeometryManager;
import oracle.jdeveloper.layout.designer.LayoutPointToModelFinder;

/**
 * <code>LayerManager</code>
 * <P>
 * LayerManager manages a set of layers & keeps track of several listeners
 * relevant to layer and mouse interaction processing.
 * </P>
 */
public abstract class LayerManager
{
    /**
     * Read once at class load. It is true only if the system property is set to "true", ignoring
     * case.
     */
    private static final Boolean TRACE_LAYER_MOUSE_EVENTS =
        Boolean.getBoolean("layout.designer.layer.trace");

    /**
    * Layers rendered <B>inside</B> of the embedded editor component are
    * assigned a <B>zindex</B> less than this value.
    */
    private static final float UPPER_EMBEDDED_RENDER_LAYER_INDEX =
      LayerConstants.decrement(LayerConstants.next(LayerConstants.DESIGN_LAYER_INDEX));

    /**
     * Constructor
     */
    public LayerManager(DesignerLayer designLayer,
                        XmlGui        designerGui)
    {
        super();
        // Field initializers have already run, so m_ModelListener and the overlay exist here even
        // though they are declared at the end of the class.
        m_DesignerGui = designerGui;
        m_DesignerGui.addModelListener(m_ModelListener);

        // This overridable method is called from the constructor, so a subclass override runs
        // before that subclass's own fields are initialized. The value stays fixed for the
        // manager's lifetime.
        m_RootPane = getOverlayRootPane();

        // Add the DesignerLayer
        addLayer(designLayer);
    }

    /**
     * returns the JRootPane to use as the overlay for bleeding portions of
     * the editor.  The default implementation returns
     * Ide.getMainWindow().getRootPane() if the Ide is present, otherwise it
     * returns null.  Overriding to return null will disable bleeding
     * overlays even if the method allowsOverlayBleeding() returns true.
     */
    protected JRootPane getOverlayRootPane()
    {
        if (Ide.getMainWindow() != null)
        {
            return Ide.getMainWindow().getRootPane();
        }
        return null;
    }

    /**
     * activates all of the installed layers, if not already active.
     */
    public void activate()
    {
        if (!m_Active)
        {
            m_Active = true;

            // Installation runs once, under the view's read lock. Layers added later while active
            // are installed directly by addLayer.
            getDesignerView().acquireReadLock();
            try
            {
                for (DesignerLayer layer : m_OrderedLayers)
                {
                    layer.installLayer(this);
                }
            }
            finally
            {
                getDesignerView().releaseReadLock();
            }
        }
    }

    protected boolean isActive()
    {
        return m_Active;
    }

    /**
     * register/add an information layer.
     * @param layer layer to add
     */
    public void addLayer(DesignerLayer layer)
    {
        // Duplicate IDs are caught only when assertions are enabled. IDs serve as TreeMap keys and
        // as comparator tie-breakers, so they must be non-null and mutually Comparable.
        assert (m_Layers.get(layer.getLayerID()) == null) :
               "Layer already registered: " + layer.getLayerID();

        m_Layers.put(layer.getLayerID(), layer);
        // Both sets are sorted when a layer is inserted. If a layer's z index or paint z index
        // changes while it is registered, call reorderLayers() to re-sort it, or removal from the
        // sets may not find it.
        m_OrderedLayers.add(layer);
        m_PaintOrderedLayers.add(layer);

        if (isActive())
        {
            layer.installLayer(this);
        }
    }

    /**
     * retrieve a layer given its ID.
     * @param layerId id of the informational layer to retrieve
     * @return <b>DesignerLayer</b> object for <i>layerID</i> parameter.
     */
    public DesignerLayer getLayer(Object layerId)
    {
        return m_Layers.get(layerId);
    }

    /**
     * remove an information layer.
     * @param layerId layer to remove
     * @return the layer that was removed, if found.
     */
    public DesignerLayer removeLayer(Object layerId)
    {
        // The layer is dropped from the map and both sets, and is released only if it was
        // installed, i.e. while the manager is active.
        final DesignerLayer layer = m_Layers.remove(layerId);

        if (layer != null)
        {
            m_OrderedLayers.remove(layer);
            m_PaintOrderedLayers.remove(layer);
            if (isActive())
            {
                layer.releaseLayer(this);
            }
        }

        return layer;
    }

    /**
     * retrieve the current set of layers.
     * @return <b>Collection</b> of the registered layers
     */
    public Collection<DesignerLayer> getLayers()
    {
        // Returns the live set, not a copy. Adding or removing layers while iterating it would
        // break the loop.
        return isActive() ? m_OrderedLayers :
        		Collections.<DesignerLayer>emptyList();
    }

    /**
     * retrieve the current set of layers ordered by painting z
     * index.
     * @return <b>Collection</b> of the registered layers
     */
    protected Collection<DesignerLayer> getLayersForPainting()
    {
        return isActive() ? m_PaintOrderedLayers :
           		Collections.<DesignerLayer>emptyList();
    }

    /*
     * Methods intended for subclass use to conveniently access object 
     * representing the current designer instance.
     */

    public JDevXmlContext getDesignerContext()
    {
        return (JDevXmlContext) getDesignerView().getContext();
    }

    public XmlView getDesignerView()
    {
        return getDesignerGui().getView();
    }

    public XmlGui getDesignerGui()
    {
        return m_DesignerGui;
    }

    public Component getDesignerComponent()
    {
        return ((ComponentXmlGui) getDesignerGui()).getComponent();
    }

    /**
     * directly reorders the underlying list of active layers.
     */
    public void reorderLayers()
    {
        // Rebuilds both sets from scratch so each layer is placed by its current z index and paint
        // z index.
        Set<DesignerLayer> tmpList =
            new TreeSet<DesignerLayer>(LayerComparator.INSTANCE);

        tmpList.addAll(m_OrderedLayers);
        m_OrderedLayers.clear();
        m_PaintOrderedLayers.clear();
        for (DesignerLayer layer : tmpList)
        {
            m_OrderedLayers.add(layer);
            m_PaintOrderedLayers.add(layer);
        }
    }

    /**
     * Sets the cursor on the "designer" component.  Convenience method for use
     * by layer mouse regions.
     */
    public void setDesignerCursor(Cursor cursor)
    {
        getDesignerComponent().setCursor(cursor);
    }

    /**
     * Repaints a specific <b>DesignerLayer</b> on the designer.
     * @param layer DesignerLayer to repaint
     */
    public void repaintLayer(final DesignerLayer layer)
    {
        repaintLayer(layer, null);
    }

    /**
     * Repaints a specific rectangular region of a specific <b>DesignerLayer</b> on the designer.
     * @param layer DesignerLayer to repaint
     * @param area region to repaint, or null for the whole area
     */
    public void repaintLayer(final DesignerLayer layer, final Rectangle area)
    {
        if (!overlayBleedingEnabled())
        {
            repaintEditor(area);
            return;
        }
        if (SwingUtilities.isEventDispatchThread())
        {
            // Layers below 50000 paint inside the designer component. Layers at 50000 and above
            // are repainted through the root pane and the bleeding overlays, so the region is
            // converted to root pane coordinates.
            if (layer.getPaintZIndex() < LayerConstants.LAST_DESIGNER_LAYER_INDEX)
            {
                repaintEditor(area);
            }
            else
            {
                Rectangle r2 = area == null ? null :
                               SwingUtilities.convertRectangle(
                                    getDesignerComponent(),
                                    area, m_RootPane);
                if (r2 == null)
                {
                    m_RootPane.repaint();
                }
                else
                {
                    // Grows the converted copy by 10 pixels on every side, e.g. (5,5,100,50)
                    // becomes (-5,-5,120,70); the caller's Rectangle is left as it was.
                    r2.grow(10,10);
                    m_RootPane.repaint(r2.x, r2.y, r2.width, r2.height);
                }
                repaintBleedingOverlays();
            }
        }
        else
        {
            // Repaints are issued on the event thread only. The null check skips the repaint when
            // release() ran before the posted task.
            SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        if (getDesignerGui() == null)
                            return;
                        repaintLayer(layer, area);
                    }
            });
        }
    }

    /**
     * Repaints all information components on the designer. The entire
     * designer region is repainted.
     */
    public void repaintEditor()
    {
        repaintEditor(null);
    }

    /**
     * Repaints a region of the information components on the designer.
     * A null region repaints the entire designer.
     *
     * @param r <b>Rectangle</b> to repaint
     */
    public void repaintEditor(Rectangle r)
    {
        final Component editorComp = getDesignerComponent();

        if (r == null)
        {
            editorComp.repaint();
        }
        else
        {
            // Only a JComponent can repaint a sub-rectangle here; other components repaint in
            // full.
            if (editorComp instanceof JComponent)
            {
                ((JComponent) editorComp).repaint(r);
            }
            else
            {
                editorComp.repaint();
            }
        }
        if (overlayBleedingEnabled())
        {
            m_BleedingOverlays.repaint();
        }
    }

    /**
     * Relayout the layers.  This is necessary when the editor view changes in
     * order for any active layers to change their locations, so that any
     * layers that need to remain within the current viewport bounds may do so.
     * For example, a layer that paints a string at the top right corner of the
     * current view of the editor should relayout after the user scrolls the
     * canvas horizontally, and there is no corresponding model change event.
     */
    public void relayoutLayers()
    {
        if (!m_DeliveringEvents)
        {
            relayoutLayersImpl(true);
        }
        else
        {
            // Requests made while layers handle an event are folded into one relayout, run by the
            // delivering method after its loop. During layoutModelValidated() the request is
            // dropped, since that method ends with its own relayout.
            if (!m_LayersReflowPending)
            {
                m_LayoutPending = true;
            }
        }
    }

    /**
     * The size of the designer.  Implemented by LayerManager
     * extensions to return the proper value.
     */
    public abstract Dimension getDesignerSize();

    /**
     * The visible size of the designer.  Should be overridden by LayerManager
     * extensions to return the proper value.
     */
    public abstract Dimension getDesignerVisibleSize();

    /**
     * The location of the designer.  Should be overridden by LayerManager
     * extensions to return the proper value.  The designer location is
     * typically defined as the opposite vector of the location of the viewport
     * inside Swing JComponents.
     */
    public abstract Point getDesignerLocation();

    /**
     * Returns a rectangular area corresponding to the "visible" bounds of the
     * editor.
     *
     * @return the rectangle located at the negated getDesignerLocation() with
     * the size given by getDesignerVisibleSize().
     */
    public Rectangle getDesignerVisibleBounds()
    {
        // Writes into the Point returned by getDesignerLocation(), so implementations must return
        // a fresh Point. Example: location (-30,-40) and visible size 200x100 give bounds
        // (30,40,200,100).
        Point designerLocation = getDesignerLocation();
        designerLocation.x = -designerLocation.x;
        designerLocation.y = -designerLocation.y;
        Dimension designerVisibleSize = getDesignerVisibleSize();
        return new Rectangle(designerLocation, designerVisibleSize);
    }

    /**
     * Returns a handle to the LayoutPointToModelFinder instance
     */
    public abstract LayoutPointToModelFinder getPointToModelFinder();

    /**
     * Returns a handle to the GeometryManager instance
     */
    public abstract GeometryManager getGeometryManager();

    // /////////////////////////////////////////////////////////////////////////
    // Mouse Event dispatching methods:
    //
    //  <B>The following methods are used to dispatch mouse events
    //  to the OrderedLayers.</B>


    /**
     * Marks the event currently being dispatched as consumed, so that no
     * further regions receive it.
     */
    public void consumeDispatchedEvent()
    {
        m_EventConsumed = true;
    }

    /** Route the mouseEvent to the appropriate designer layer. */
    public void dispatchMouseEvent(MouseEvent e)
    {
        // Clears any consume left over from a previous dispatch so it cannot stop this event.
        m_EventConsumed = false;
        switch(e.getID())
        {
            case MouseEvent.MOUSE_CLICKED:
                dispatchMouseClicked(e);
                break;
            case MouseEvent.MOUSE_ENTERED:
                dispatchMouseEntered(e);
                break;
            case MouseEvent.MOUSE_EXITED:
                dispatchMouseExited(e);
                break;
            case MouseEvent.MOUSE_MOVED:
                dispatchMouseMoved(e);
                break;
            case MouseEvent.MOUSE_PRESSED:
                dispatchMousePressed(e);
                break;
            case MouseEvent.MOUSE_RELEASED:
                dispatchMouseReleased(e);
                break;
            case MouseEvent.MOUSE_DRAGGED:
                dispatchMouseDragged(e);
                break;
            case MouseEvent.MOUSE_WHEEL:
                dispatchMouseWheel((MouseWheelEvent) e);
                break;
            default:
                break;
        }
    }

    private boolean isConsumed(MouseEvent event)
    {
        // The consume flag is one-shot: reading it clears it, so the next region in the same loop,
        // or the next dispatch, starts unconsumed. When the flag is not set, the AWT consumed
        // state of the event decides.
        if (m_EventConsumed)
        {
            m_EventConsumed = false;
            return true;
        }
        return event.isConsumed();
    }

    protected boolean dispatchMouseEntered(MouseEvent event)
    {
        // Entering the designer starts fresh. Hover and drag ownership are cleared, and the first
        // region that consumes the enter becomes the hover owner.
        m_PrevOverRegion = null;
        m_PrevDragRegion = null;

        List<LayerMouseRegion> regions = LayerUtils.getAllTargetRegions(this, event.getPoint());

        for (LayerMouseRegion region : regions)
        {
            if (region.sendMouseEvents())
            {
                region.mouseEntered(event);
                if (isConsumed(event))
                {
                    if (TRACE_LAYER_MOUSE_EVENTS)
                    {
                    }
                    m_PrevOverRegion = region;
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean dispatchMouseExited(MouseEvent event)
    {
        // The exit goes only to the hover owner. Ownership is dropped whether or not that region
        // accepts mouse events.
        if (m_PrevOverRegion != null && m_PrevOverRegion.sendMouseEvents())
        {
            m_PrevOverRegion.mouseExited(event);
            m_PrevOverRegion = null;
              if (TRACE_LAYER_MOUSE_EVENTS)
            {
            }
            return isConsumed(event);
        }
        m_PrevOverRegion = null;
        return false;
    }

    protected boolean dispatchMouseMoved(MouseEvent event)
    {
        // The pointer has left the region that owns the hover. That region gets a synthesized exit
        // and loses ownership before hit-testing.
        if (m_PrevOverRegion != null && !m_PrevOverRegion.contains(event.getPoint()))
        {
            MouseEvent mouseExited = createMouseEvent(MouseEvent.MOUSE_EXITED, event);
            if (m_PrevOverRegion.sendMouseEvents())
            {
                m_PrevOverRegion.mouseExited(mouseExited);
                if (TRACE_LAYER_MOUSE_EVENTS)
                {
                }
            }
            m_PrevOverRegion = null;
        }

        MouseEvent mouseEntered = createMouseEvent( MouseEvent.MOUSE_ENTERED,
                                                    event);

        List<LayerMouseRegion> regions = LayerUtils.getAllTargetRegions(this, mouseEntered.getPoint());

        for (LayerMouseRegion region : regions)
        {
            // The current hover owner gets only motion, not a second enter.
            if (region == m_PrevOverRegion)
            {
                if (m_PrevOverRegion.sendMouseMotionEvents())
                {
                    m_PrevOverRegion.mouseMoved(event);
                    if (isConsumed(event))
                    {
                        if (TRACE_LAYER_MOUSE_EVENTS)
                        {
                        }
                        return true;
                    }
                }
                continue;
            }
            if (region.sendMouseEvents())
            {
                region.mouseEntered(mouseEntered);
                // The synthesized copy is checked, not the original event, because the region
                // received the copy. The first region to take the enter becomes the hover owner,
                // and the previous owner gets an exit.
                if (isConsumed(mouseEntered))
                {
                    if (m_PrevOverRegion != null)
                    {
                        MouseEvent mouseExited = createMouseEvent(MouseEvent .MOUSE_EXITED, event);
                        if (m_PrevOverRegion.sendMouseEvents())
                        {
                            m_PrevOverRegion.mouseExited(mouseExited);
                            if (TRACE_LAYER_MOUSE_EVENTS)
                            {
                            }
                        }
                    }
                    m_PrevOverRegion = region;
                    return true;
                }
            }
        }
        // No region accepted an enter, so hover ownership is dropped. A region that then consumes
        // a plain move becomes the owner without having received an enter.
        m_PrevOverRegion = null;

        // notify regions using mouseMoved, but only until one handles it:
        List<LayerMouseRegion> motionRegions = LayerUtils.getAllTargetRegions(this, event.getPoint());

        for (LayerMouseRegion region : motionRegions)
        {
            if (region.sendMouseMotionEvents())
            {
                region.mouseMoved(event);

                if (isConsumed(event))
                {
                    if (TRACE_LAYER_MOUSE_EVENTS)
                    {
                    }
                    m_PrevOverRegion = region;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Follows the same ownership steps as dispatchMouseMoved. The wheel reaches only regions whose
     * sendMouseMotionEvents() is true. The enter and exit copies are plain MouseEvents without
     * wheel data.
     */
    protected boolean dispatchMouseWheel(MouseWheelEvent event)
    {
        if (m_PrevOverRegion != null && !m_PrevOverRegion.contains(event.getPoint()))
        {
            MouseEvent mouseExited = createMouseEvent(MouseEvent.MOUSE_EXITED, event);
            if (m_PrevOverRegion.sendMouseEvents())
            {
                m_PrevOverRegion.mouseExited(mouseExited);
                if (TRACE_LAYER_MOUSE_EVENTS)
                {
                }
            }
            m_PrevOverRegion = null;
        }

        MouseEvent mouseEntered = createMouseEvent( MouseEvent.MOUSE_ENTERED,
                                                    event);

        List<LayerMouseRegion> regions = LayerUtils.getAllTargetRegions(this, mouseEntered.getPoint());

        for (LayerMouseRegion region : regions)
        {
            if (region == m_PrevOverRegion)
            {
                if (m_PrevOverRegion.sendMouseMotionEvents())
                {
                    m_PrevOverRegion.mouseWheelMoved(event);
                    if (isConsumed(event))
                    {
                        if (TRACE_LAYER_MOUSE_EVENTS)
                        {
                        }
                        return true;
                    }
                }
                continue;
            }

            if (region.sendMouseEvents())
            {
                region.mouseEntered(mouseEntered);
                if (isConsumed(mouseEntered))
                {
                    if (m_PrevOverRegion != null)
                    {
                        MouseEvent mouseExited = createMouseEvent( MouseEvent.MOUSE_EXITED, event);
                        if (m_PrevOverRegion.sendMouseEvents())
                        {
                            m_PrevOverRegion.mouseExited(mouseExited);
                            if (TRACE_LAYER_MOUSE_EVENTS)
                            {
                            }
                        }
                    }
                    m_PrevOverRegion = region;
                    return true;
                }
            }
        }
        m_PrevOverRegion = null;

        // notify regions using mouseWheelMoved, but only until one handles it:
        List<LayerMouseRegion> motionRegions = LayerUtils.getAllTargetRegions(this, event.getPoint());

        for (LayerMouseRegion region : motionRegions)
        {
            if (region.sendMouseMotionEvents())
            {
                region.mouseWheelMoved(event);

                if (isConsumed(event))
                {
                    if (TRACE_LAYER_MOUSE_EVENTS)
                    {
                    }
                    m_PrevOverRegion = region;
                    return true;
                }
            }
        }

        return false;
    }

    protected boolean dispatchMousePressed(MouseEvent event)
    {
        // A new press ends any earlier gesture. The first region that consumes it becomes the down
        // region, which gets first claim on the drags, the release and the click that follow.
        m_PrevDownRegion = null;
        m_PrevDragRegion = null;

        List<LayerMouseRegion> regions = LayerUtils.getAllTargetRegions(this, event.getPoint());

        for (LayerMouseRegion region : regions)
        {
            if (region.sendMouseEvents())
            {
                region.mousePressed(event);
                if (isConsumed(event))
                {
                    if (TRACE_LAYER_MOUSE_EVENTS)
                    {
                    }
                    m_PrevDownRegion = region;
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean dispatchMouseDragged(MouseEvent event)
    {
        // Once a region has consumed a drag, it captures the rest of the gesture. It gets every
        // drag wherever the pointer is, without the sendMouseMotionEvents() check.
        if (m_PrevDragRegion != null)
        {
            m_PrevDragRegion.mouseDragged(event);
            return isConsumed(event);
        }

        if (m_PrevDownRegion != null && m_PrevDownRegion.sendMouseMotionEvents())
        {
            m_PrevDownRegion.mouseDragged(event);
            if (isConsumed(event))
            {
                if (TRACE_LAYER_MOUSE_EVENTS)
                {
                }
                m_PrevDragRegion = m_PrevDownRegion;
                return true;
            }
        }

        List<LayerMouseRegion> regions = LayerUtils.getAllTargetRegions(this, event.getPoint());
        if (!regions.isEmpty())
        {
            for (LayerMouseRegion region : regions)
            {
                if (region.sendMouseMotionEvents())
                {
                    region.mouseDragged( event);
                    if (isConsumed(event))
                    {
                        if (TRACE_LAYER_MOUSE_EVENTS)
                        {
                        }
                        m_PrevDragRegion = region;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected boolean dispatchMouseReleased(MouseEvent event)
    {
        // The down region gets the release even if it no longer sends mouse events. It stays the
        // down region only when no drag was captured, so the click after a still press-release
        // reaches it. After a drag, the click is hit-tested instead.
        if (m_PrevDownRegion != null)
        {
            m_PrevDownRegion.mouseReleased(event);
            if (TRACE_LAYER_MOUSE_EVENTS)
            {
            }
            if (m_PrevDragRegion != null)
            {
                m_PrevDownRegion = null;
            }
            m_PrevDragRegion = null;
            return isConsumed(event);
        }

        if (m_PrevDragRegion != null && m_PrevDragRegion.sendMouseEvents())
        {
            m_PrevDragRegion.mouseReleased(event);
            if (TRACE_LAYER_MOUSE_EVENTS)
            {
            }
            m_PrevDragRegion = null;
            return isConsumed(event);
        }

        m_PrevDragRegion = null;

        List<LayerMouseRegion> regions = LayerUtils.getAllTargetRegions(this, event.getPoint());
        if (!regions.isEmpty())
        {
            for (LayerMouseRegion region : regions)
            {
                if (region.sendMouseEvents())
                {
                    region.mouseReleased(event);
                    if (isConsumed(event))
                    {
                        if (TRACE_LAYER_MOUSE_EVENTS)
                        {
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected boolean dispatchMouseClicked(MouseEvent event)
    {
        if (m_PrevDownRegion != null)
        {
            // The click ends the gesture for the down region.
            m_PrevDownRegion.mouseClicked(event);
            if (TRACE_LAYER_MOUSE_EVENTS)
            {
            }
            m_PrevDownRegion = null;
            return isConsumed(event);
        }

        List<LayerMouseRegion> regions = LayerUtils.getAllTargetRegions(this, event.getPoint());

        if (!regions.isEmpty())
        {
            for (LayerMouseRegion region : regions)
            {
                if (region.sendMouseEvents())
                {
                    region.mouseClicked( event);
                    if (isConsumed(event))
                    {
                        if (TRACE_LAYER_MOUSE_EVENTS)
                        {
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected boolean gestureCanceled()
    {
        // Layers are asked highest z index first. The first region that handles the cancel stops
        // the search.
        for (DesignerLayer layer : getLayers())
        {
            if (layer.isEnabled() && layer.isActive())
            {
                LayerMouseRegion[] activeRegions = layer.getActiveRegions();
                if (activeRegions != null)
                {
                    for (LayerMouseRegion region : activeRegions)
                    {
                        if (region.handleCanceledGesture())
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Releases this <B>LayerManager</B> from further work.  Removes the
     * listeners and layer registration.
     */
    protected void release()
    {
        // Afterwards getDesignerGui() returns null, which the posted repaint and relayout tasks
        // check. Call this at most once: a second call reaches getDesignerComponent() with no gui.
        if (m_RootPane != null)
        {
            m_RootPane.getLayeredPane().remove(m_BleedingOverlays);
        }
        // Remove our frame listener
        final Component editorComp = getDesignerComponent();
        if (editorComp != null)
        {
            editorComp.removeComponentListener(m_FrameSizeListener);
        }

        if (isActive())
        {
            for (DesignerLayer layer : getLayers())
            {
                layer.releaseLayer(this);
            }
        }

        // Remove the designer listeners, pseudo-detaching
        m_DesignerGui.removeModelListener(m_ModelListener);
        m_DesignerGui = null;
    }

    /**
     * called when the designer visible state changes.
     *
     * @param shown true if the designer is currently shown, false otherwise.
     */
    public void designerHideShownChanged(boolean shown)
    {
        final Component editorComp = getDesignerComponent();

        // Only listen to frame changes when we're visible
        if (shown)
        {
            // Calls must alternate between shown and hidden. AWT keeps duplicate listeners, so two
            // shown calls in a row would deliver every resize and move twice.
            editorComp.addComponentListener(m_FrameSizeListener);
        }
        else
        {
            editorComp.removeComponentListener(m_FrameSizeListener);
        }

        XmlView view = getDesignerView();
        view.acquireReadLock();
        try
        {
            // Set so that layers calling relayoutLayers() from designerShown() or designerHidden()
            // are coalesced into one relayout after the loop.
            m_DeliveringEvents = true;
            try
            {
                for (DesignerLayer layer : getLayers())
                {
                    if (shown)
                    {
                        layer.designerShown();
                    }
                    else
                    {
                        layer.designerHidden();
                    }
                }
            }
            finally
            {
                m_DeliveringEvents = false;
                if (m_LayoutPending)
                {
                    m_LayoutPending = false;
                    relayoutLayersImpl(true);
                }
            }
        }
        finally
        {
            view.releaseReadLock();
        }

        if (overlayBleedingEnabled())
        {
            if (shown)
            {
                // JLayeredPane.MODAL_LAYER is 200, so the overlay sits at depth 201, above
                // modal-layer content in the layered pane.
                m_RootPane.getLayeredPane().add(m_BleedingOverlays,
                             Integer.valueOf(JLayeredPane.MODAL_LAYER.intValue()+1));
            }
            else
            {
                m_RootPane.getLayeredPane().remove(m_BleedingOverlays);
            }
        }
    }

    /**
     * Notifies all layers that a view change has occurred.
     *
     * @param event <b>ModelEvent</b> view change event.
     */
    protected void deliverModelEvent(final XmlModelEvent event)
    {
        if (event == null)
            return;

        final XmlView view = getDesignerView();
        view.acquireReadLock();
        try
        {
            m_DeliveringEvents = true;
            try
            {
                for (DesignerLayer layer : getLayers())
                {
                    layer.handleViewChange(event);
                }
            }
            finally
            {
                m_DeliveringEvents = false;
                if (m_LayoutPending)
                {
                    m_LayoutPending = false;
                    relayoutLayersImpl(true);
                }
            }
        }
        finally
        {
            view.releaseReadLock();
        }
    }

    protected void handleModelChangeEvent(XmlModelEvent event)
    {
        if (causesLayoutModelChange(event))
        {
            // Layout-affecting changes are merged into one event and held until
            // layoutModelValidated(). Other changes go straight to the layers.
            if (m_ModelChangeEvent == null)
                m_ModelChangeEvent = event.getMutableEvent();
            else
            {
                m_ModelChangeEvent = m_ModelChangeEvent.getMutableEvent();
                m_ModelChangeEvent.addModelEvent(event.getMutableEvent());
            }
        }
        else
            deliverModelEvent(event);
    }

    protected void handleEditorMoved()
    {
        final Rectangle visibleBounds = getDesignerVisibleBounds();
        XmlView view = getDesignerView();
        view.acquireReadLock();
        try
        {
            for (DesignerLayer layer : getLayers())
            {
                layer.handleDesignerVisibleBoundsChange(visibleBounds);
            }
        }
        finally
        {
            view.releaseReadLock();
        }
    }

    /**
     * overridable method to handle the editor resizing events.  At the moment,
     * the layer manager does nothing with this, but clients can override if
     * needed.
     */
    protected void handleEditorResized()
    {
    }

    /**
     * predicate to determine if a model change event should deliver the model
     * change or defer its event for the layout model.
     */
    protected abstract boolean causesLayoutModelChange(XmlModelEvent event);

    /**
     * called when the layout model becomes invalidated.
     */
    protected void layoutModelInvalidated()
    {
    }

    /**
     * called when the layout model validation occurs.
     */
    protected void layoutModelValidated()
    {
        // Stops relayoutLayers() from queueing more work while the reflow runs, since the final
        // relayout is done here.
        m_LayersReflowPending = true;
        try
        {
            if (m_ModelChangeEvent != null)
            {
                // Cleared before delivery, so model changes raised while layers handle this event
                // start a new batch instead of joining this one.
                XmlModelEvent modelChangeEvent = m_ModelChangeEvent;
                m_ModelChangeEvent = null;
                deliverModelEvent(modelChangeEvent);
            }
            for (DesignerLayer layer : getLayers())
            {
                layer.designReflown();
            }
            // The order matters: layers see the batched model change, then designReflown(), then
            // the reflow. No repaint is requested here.
            relayoutLayersImpl(false);
        }
        finally
        {
            m_LayersReflowPending = false;
        }
    }

    /**
     * predicate to indicate if bleeding overlays are allowed.  By default,
     * they are not.  Subclasses can override this method to enable it.  If
     * enabled, the overlays are placed in the layered pane of the root pane
     * returned by getOverlayRootPane().
     */
    protected boolean allowsOverlayBleeding()
    {
        return false;
    }

    private boolean overlayBleedingEnabled()
    {
        return allowsOverlayBleeding() && (m_RootPane != null);
    }

    /**
     * Implementation of relayoutLayers()
     */
    protected void relayoutLayersImpl(final boolean requestRepaint)
    {
        // Does nothing after release().
        if (getDesignerGui() == null)
            return;

        // While the designer is hidden, only a flag is kept. repaintLayersInRange() runs the owed
        // relayout at the next paint.
        if (!isGuiShown())
        {
            m_LayoutRequestedWhileHidden = true;
            return;
        }

        // Reflow and the used-area update run only on the event thread. Other threads post the
        // same call.
        if (SwingUtilities.isEventDispatchThread())
        {
            final XmlView view = getDesignerView();
            view.acquireReadLock();
            try
            {
                m_LayoutRequestedWhileHidden = false;
                final Area usedArea = new Area();
                Rectangle overflownBounds = null;

                for (DesignerLayer layer : getLayers())
                {
                    if (!layer.isEnabled())
                    {
                        continue;
                    }
                    // Only layers strictly above 50000 contribute to the overlay bounds. A null
                    // result hides the overlay in setBleedingSize.
                    if (layer.getPaintZIndex() > LayerConstants.LAST_DESIGNER_LAYER_INDEX)
                    {
                        Rectangle layerBounds = layer.getBounds();
                        if (overflownBounds == null)
                        {
                            overflownBounds = layerBounds;
                        }
                        else
                        {
                            overflownBounds = overflownBounds.union(layerBounds);
                        }
                    }

                    // Layers reflow highest z index first, in getLayers() order. Each layer
                    // receives the union of the areas already claimed by the layers above it.
                    final Area currentArea = layer.reflowLayer(usedArea);
                    if (currentArea != null && !currentArea.isEmpty())
                    {
                        usedArea.add(currentArea);
                    }
                }

                final Area prevUsedArea = m_UsedArea;
                m_UsedArea = usedArea;

                // A null value hides the overlay; otherwise the overlay is resized to cover the
                // union of the upper layers' bounds.
                m_BleedingOverlays.setBleedingSize(overflownBounds);

                if (requestRepaint)
                {
                    // The copy keeps m_UsedArea equal to the new area alone. The repaint covers
                    // both old and new areas so regions a layer vacated are cleared. Example: old
                    // area (0,0,10,10) and new area (20,0,10,10) repaint (0,0,30,10).
                    final Area usedAreaUnion = (Area) usedArea.clone();
                    usedAreaUnion.add(prevUsedArea);

                    repaintEditor(usedAreaUnion.getBounds());
                    if (overlayBleedingEnabled())
                    {
                        m_RootPane.repaint();
                    }
                }
            }
            finally
            {
                view.releaseReadLock();
            }
	}
	else
        {
            SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        relayoutLayersImpl(requestRepaint);
                    }
                });
	}
    }

    /**
     * paints the layers onto the designer component.
     * @param c the designer component
     * @param g the <b>Graphics</b> context to use for painting.
     */
    protected void designerComponentPainted(Component c, Graphics g)
    {
        // This is an exclusive lower bound, so layers with a paint z index at or below this
        // constant are not painted on the designer component.
        final float lowerZIndexBound = UPPER_EMBEDDED_RENDER_LAYER_INDEX;

        // With bleeding enabled, layers above 50000 are left to the overlay. Otherwise every layer
        // above the lower bound paints here.
        final float upperZIndexBound = overlayBleedingEnabled() ? LayerConstants.LAST_DESIGNER_LAYER_INDEX :
                                       Float.MAX_VALUE;

        repaintLayersInRange(c, g, lowerZIndexBound,
                                   upperZIndexBound);
    }

    /**
     * paints the layers whose paint z index lies within the given range,
     * activating the layers and performing any layout requested while hidden
     * first.
     */
    protected void repaintLayersInRange(Component      c,
                                        Graphics       g,
                                        float lowerZIndexBound,
                                        float upperZIndexBound)
    {
        // Layers are installed lazily on the first paint. activate() does nothing on later calls.
        activate();
        if (m_LayoutRequestedWhileHidden)
        {
            relayoutLayersImpl(false);
        }
        Rectangle bounds = g.getClipBounds();
        // A null clip means the whole component is being painted.
        if (bounds == null)
        {
            bounds = new Rectangle(c.getSize());
        }
        repaintLayers(c, g, bounds,
                             lowerZIndexBound,
                             upperZIndexBound);
    }

    /**
     * requests a repaint of the bleeding overlays.
     */
    protected void repaintBleedingOverlays()
    {
        if (m_BleedingOverlays != null)
        {
            m_BleedingOverlays.repaint();
        }
    }

    /**
     * paints the layers onto the bleeding overlays.
     * @param g the Graphics context to use for painting.
     */
    protected void paintBleedingOverlays(Graphics2D g)
    {
        if (getDesignerGui() == null)
            return;
        Component c = getDesignerComponent();
        if (!c.isShowing())
            return;

        // Painting is limited to the visible part of the designer rather than the Graphics clip.
        final Rectangle bounds = getDesignerVisibleBounds();
        // must paint in the overlay the painted portion of the use area
        // for the editor component.
        final Point delta = SwingUtilities.convertPoint(m_BleedingOverlays,
                                                        0,
                                                        0,
                                                        c);
        // Moves the origin so layers keep painting in designer component coordinates. Example: if
        // the overlay's origin lies at (120,80) in the component, component point (120,80) lands
        // at the overlay's (0,0).
        g.translate(-delta.x, -delta.y);
        // Bleeding overlays paint the upper layers between 50000 & max,
        // so use the version with the overlay flag.
        repaintLayers(c, g, bounds, true);
    }

    /**
     * paints the layers onto the designer component for a portion of the
     * underlying canvas.
     * @param c the designer component
     * @param g the Graphics context to use for painting.
     * @param clipBounds bounds of the clipping area that needs to be
     * repainted.
     */
    protected void repaintLayers(Component c, Graphics g, Rectangle clipBounds)
    {
        for (DesignerLayer layer : getLayersForPainting())
        {
            if (!layer.isEnabled())
            {
                continue;
            }
            final LayerPainter painter = layer.getPainter();
            if (painter != null)
            {
                painter.paintLayer(c, g, clipBounds);
            }
        }
    }

    /**
     * paints the layers in Z index away from the overall embedded designer
     * component area.
     * @param c the designer component
     * @param g the Graphics context to use for painting.
     * @param clipBounds bounds of the clipping area that needs to be
     * repainted.
     * @param overlays whether to paint layers below the "overlay" Z index
     * threshold or above.
     */
    protected void repaintLayers(Component c, Graphics g, Rectangle clipBounds, boolean overlays)
    {
        if (overlays)
        {
            repaintLayers(c, g, clipBounds, LayerConstants.LAST_DESIGNER_LAYER_INDEX, Float.MAX_VALUE);
        }
        else
        {
            // Float.MIN_VALUE is the smallest positive float, not the most negative one. Since the
            // lower bound is exclusive, layers with a paint z index of zero or below are not
            // painted by this pass.
            repaintLayers(c, g, clipBounds, Float.MIN_VALUE, LayerConstants.LAST_DESIGNER_LAYER_INDEX);
        }
    }

    /**
     * paints the layers in Z index away from the overall embedded designer
     * component area.
     *
     * @param c the designer component
     * @param g the Graphics context to use for painting.
     * @param clipBounds bounds of the clipping area that needs to be
     * repainted.
     * @param lowerZIndexBound lower range bound (exclusive) for paint z index
     * @param upperZIndexBound upper range bound (inclusive) for paint z index
     */
    protected void repaintLayers(Component      c,
                                 Graphics       g,
                                 Rectangle      clipBounds,
                                 float lowerZIndexBound,
                                 float upperZIndexBound)
    {
        for (DesignerLayer layer : getLayersForPainting())
        {
            if (!layer.isEnabled())
            {
                continue;
            }
            float zIndex = layer.getPaintZIndex();

            // The lower bound is exclusive and the upper bound inclusive. A layer at exactly 50000
            // therefore falls in the embedded pass (…, 50000], not the overlay pass (50000,
            // MAX_VALUE].
            if (lowerZIndexBound < zIndex &&
                zIndex <= upperZIndexBound)
            {
                final LayerPainter painter = layer.getPainter();
                if (painter != null)
                {
                    painter.paintLayer(c, g, clipBounds);
                }
            }
        }
    }

    /**
     * Returns false once release() has cleared the gui.
     */
    protected boolean isGuiShown()
    {
        XmlGui gui = m_DesignerGui;
        if (gui != null)
        {
            return gui.isShown();
        }
        return false;
    }

    /**
      * interior class to manage the model changes, dispatching events
      * to layers as required.
      */
    private class ModelListener extends XmlModelAdapter
    {
        //GUI model event MANAGEMENT
        public void modelChanged(XmlModelEvent event)
        {
            handleModelChangeEvent(event);
        }

        /**
         * No-change notifications take the same route, so layers receive them as well.
         */
        public void noChange(XmlModelEvent event)
        {
            handleModelChangeEvent(event);
        }
    }

    /**
     * interior class to forward editor component resize and move events
     * to the layer manager.
     */
    private class FrameSizeListener extends ComponentAdapter
    {
        //RESIZE MANAGEMENT
        public void componentResized(ComponentEvent ce)
        {
            LayerManager.this.handleEditorResized();
        }

        //MOVE MANAGEMENT
        public void componentMoved(ComponentEvent ce)
        {
            // This listener is attached only while the designer is shown.
            handleEditorMoved();
        }
    }

    /**
     * heavyweight overlay painting the layers that bleed outside of the
     * designer component.
     */
    private class BleedingOverlays extends Canvas
    {
        private Rectangle m_BleedingSize  = null;

        private BleedingOverlays()
        {
            super();
            // The canvas does not process focus, key, mouse, wheel or input method events itself.
            disableEvents(  AWTEvent.FOCUS_EVENT_MASK |
                            AWTEvent.KEY_EVENT_MASK |
                            AWTEvent.MOUSE_EVENT_MASK |
                    AWTEvent.MOUSE_MOTION_EVENT_MASK |
                            AWTEvent.INPUT_METHOD_EVENT_MASK |
                           AWTEvent.MOUSE_WHEEL_EVENT_MASK);
        }

        @Override
        public void paint(Graphics g)
        {
            super.paint(g);
            paintBleedingOverlays((Graphics2D) g);
        }

        public void setBleedingSize(Rectangle r)
        {
            repaint();
            if (r != null)
            {
                Component editorComp = getDesignerComponent();
                // The bounds arrive in designer component coordinates and are converted to the
                // root pane before positioning.
                Rectangle overlaySize =  SwingUtilities.convertRectangle(editorComp,
                                                                         r,
                                                                         m_RootPane);
                setBounds(overlaySize);
                repaint();
                setVisible(true);
                this.validate();
            }
            else
            {
                setVisible(false);
            }
        }

        public Cursor getCursor()
        {
            // Mirrors the designer's cursor so the pointer does not change when it crosses onto
            // the overlay. After release(), the Canvas's own cursor is used.
            if (getDesignerGui() == null)
            {
                return super.getCursor();
            }
            if (getDesignerComponent() == null)
                return super.getCursor();
            else
                return getDesignerComponent().getCursor();
        }
    }

    /**
     * ordered layer comparator implementation.
     */
    private static class LayerComparator implements Comparator<DesignerLayer>
    {
        private static LayerComparator INSTANCE = new LayerComparator();

        /**
         * Sorts by descending z index, so the highest layer comes first. Equal z indexes fall back
         * to descending layer ID. Example: layers at z 10 and 20 iterate as 20, 10. Two layers
         * with equal z index and equal ID compare as 0, and the TreeSet keeps only the first one
         * added.
         */
        public int compare(DesignerLayer layer1, DesignerLayer layer2)
        {
            if (layer1 == layer2)
            {
                return 0;
            }
            final float diff = layer2.getZIndex() - layer1.getZIndex();
            if (diff == 0f)
            {
                return layer2.getLayerID().compareTo(layer1.getLayerID());
            }
            if (diff < 0f)
            {
                return -1;
            }
            return 1;
        }
    }

    /**
     * paint ordered layer comparator implementation.
     */
    private static class LayerPaintingComparator implements Comparator<DesignerLayer>
    {
        private static LayerPaintingComparator INSTANCE = new LayerPaintingComparator();

        /**
         * Sorts by ascending paint z index, with ties broken by ascending layer ID. Lower layers
         * are painted first and higher ones are drawn over them.
         */
        public int compare(DesignerLayer layer1, DesignerLayer layer2)
        {
            if (layer1 == layer2)
            {
                return 0;
            }
            final float diff = layer1.getPaintZIndex() - layer2.getPaintZIndex();
            if (diff == 0.0f)
            {
                return layer1.getLayerID().compareTo(layer2.getLayerID());
            }
            if (diff < 0.0f)
            {
                return -1;
            }
            return 1;
        }
    }

    /** Creates a copy of the given mouse event with a different event id. */
    private static MouseEvent createMouseEvent(int id, MouseEvent evt)
    {
        // Copies source, time, modifiers, position, click count, popup flag and button. The copy
        // starts unconsumed, so its consumed state reflects only what the receiving region did.
        return new MouseEvent(evt.getComponent(),
                              id,
                              evt.getWhen(),
                              evt.getModifiersEx(),
                              evt.getX(),
                              evt.getY(),
                              evt.getClickCount(),
                              evt.isPopupTrigger(),
                              evt.getButton());
    }


    private static String toString(MouseEvent evt)
    {
       return evt.getClass().getName()+"["+evt.paramString()+"]";
    }

    // members:
    private final ModelListener m_ModelListener = new ModelListener();
    private final FrameSizeListener m_FrameSizeListener = new FrameSizeListener();
    private final JRootPane m_RootPane;
    private final BleedingOverlays m_BleedingOverlays = new BleedingOverlays();
    private XmlModelEvent m_ModelChangeEvent;
    private boolean m_DeliveringEvents;
    private boolean m_LayoutPending;
    private boolean m_LayersReflowPending;
    private boolean m_EventConsumed;
    private boolean m_LayoutRequestedWhileHidden;
    private LayerMouseRegion m_PrevDownRegion;
    private LayerMouseRegion m_PrevOverRegion;
    private LayerMouseRegion m_PrevDragRegion;
    private Map<Object, DesignerLayer>        m_Layers =
        new TreeMap<Object, DesignerLayer>();
    private Set<DesignerLayer>       m_OrderedLayers =
        new TreeSet<DesignerLayer>(LayerComparator.INSTANCE);
    private Set<DesignerLayer>       m_PaintOrderedLayers =
        new TreeSet<DesignerLayer>(LayerPaintingComparator.INSTANCE);
    private XmlGui                      m_DesignerGui;
    private boolean                     m_Active;
    private Area                        m_UsedArea = new Area();
}
