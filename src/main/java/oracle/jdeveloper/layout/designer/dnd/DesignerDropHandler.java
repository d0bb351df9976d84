/*
 * Drag-and-drop handler for the designer that turns pointer locations into drop positions and
 * draws feedback for them on its own drop-caret layer. It overrides the base ModelDropHandler
 * hooks getClosestDropPosition and setDropLocation. The first keeps the full ExtendedDomPosition,
 * including isOn, in m_LatestDropPosition, so the second can recover that flag from a plain
 * DomPosition. Feedback has three parts: a highlight painter for the related container node, a
 * painter for the drop location itself, and a translucent ghost image of the dragged data.
 * install() must run before any drag event, because the feedback methods use the layer it creates.
 */
package oracle.jdeveloper.layout.designer.dnd;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import oracle.bali.xml.dom.position.DomPosition;
import oracle.bali.xml.gui.swing.dnd.ModelDropHandler;
import oracle.bali.xml.model.XmlModelEvent;
import oracle.bali.xml.model.datatransfer.XmlTransferUtils;
import oracle.bali.xml.share.PropertyChange;
import oracle.javatools.datatransfer.AugmentableTransferable;
import oracle.javatools.datatransfer.ExtendedTransferable;
import oracle.javatools.datatransfer.TransferUtils;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.layout.designer.ExtendedDomPosition;
import oracle.jdeveloper.layout.designer.LayoutPointToModelFinder;
import oracle.jdeveloper.layout.designer.layer.DefaultLayer;
import oracle.jdeveloper.layout.designer.layer.LayerConstants;
import oracle.jdeveloper.layout.designer.layer.LayerManager;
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

import org.w3c.dom.Node;

public class DesignerDropHandler<ComponentType extends JComponent> extends ModelDropHandler<ComponentType>
{

    /**
     * Size threshold in pixels. An image smaller than this in both width and height is placed
     * fully to the left of the pointer rather than centred on it.
     */
    private static final int DROP_ZONE_WIDTH = 25;

    /**
     * Colour and stroke for the container highlight, used through
     * getDefaultPaintProperties(false).
     */
    private Color m_HighlightColor = new Color(153, 204, 255);
    private BasicStroke m_HighlightStroke = 
        new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
    
     /**
      * Colour and stroke for the drop caret, used through getDefaultPaintProperties(true).
      */
     private Color m_CursorColor = new Color(0, 0, 255);
     private BasicStroke m_CursorStroke = new BasicStroke(2.0f);
     
    private LayerManager m_LayerManager;

    /**
     * Set once displayDropFeedback has built painters for the current position, and cleared by
     * _clearDragFeedback. paintDropFeedback draws the ghost image only while it is set.
     */
    private boolean _dropCaretInstalled;

    /**
     * Created by install() and removed by release(). It stays disabled whenever no feedback is
     * shown.
     */
    private DropLayer m_DropCaretLayer;

    /**
     * Most recent result of getClosestDropPosition. It keeps the isOn flag that the plain
     * DomPosition handed to the base class loses.
     */
    private ExtendedDomPosition m_LatestDropPosition;

    private boolean m_ResetDropPosition;
    
    /**
     * Position whose painters are currently shown. displayDropFeedback compares against it to skip
     * redundant repaints.
     */
    private ExtendedDomPosition m_CurrentDropPosition;
    private ExtDomPositionPainter m_CurrentPositionPainter;
    private ExtDomPositionPainter m_CurrentContainerPainter;
    private DesignerDropHandler<ComponentType>.GhostImageRenderer m_GhostImageRenderer;
    /**
     * Caches finder results by pointer location for the length of one drag, because dragOver can
     * repeat the same point many times. It starts with capacity for 500 entries.
     */
    private final transient Map<Point, ExtendedDomPosition> _positionCache = new HashMap<Point, ExtendedDomPosition>(500);

  

    public DesignerDropHandler(LayerManager layerManager)
    {
        // Uses the layer manager's own point-to-model finder. getClosestDropPosition casts the
        // finder to LayoutPointToModelFinder, so it must be one.
        this(layerManager, layerManager.getPointToModelFinder()); 
       
    }

    public DesignerDropHandler(LayerManager layerManager, LayoutPointToModelFinder<ComponentType> pointToModelFinder)
    {
        super(layerManager.getDesignerGui(), pointToModelFinder);
        m_LayerManager = layerManager;
    }

    public void dragEnter(DropTargetDragEvent dtde)
    {
        super.dragEnter(dtde);
        // The ghost image and fallback feedback follow the pointer, so they are updated after the
        // base class has processed the event.
        dropLocationChanged(dtde.getLocation());
    }

    public void dragExit(DropTargetEvent dte)
    {
        super.dragExit(dte);
        // A null point removes the ghost image when the pointer leaves the component.
        dropLocationChanged(null);
    }

    public void dragOver(DropTargetDragEvent dtde)
    {
        super.dragOver(dtde);
        dropLocationChanged(dtde.getLocation());
    }

    protected void dropStoppedHook()
    {
        super.dropStoppedHook();
        // Resets all per-drag state, so a later drag computes its positions anew and starts
        // without leftover feedback.
        dropLocationChanged(null);
        _positionCache.clear();
        m_LatestDropPosition = null;
        clearDragFeedback();
    }

    protected DomPosition getClosestDropPosition(ComponentType dropComponent, Point location)
    {
        // Point compares by x and y, so an equal location reuses the earlier lookup. A null result
        // is stored too, but get returns null for it, so such locations are looked up again each
        // time.
        ExtendedDomPosition dropPosition =  _positionCache.get(location);
        if (dropPosition == null) {
            dropPosition = 
                ((LayoutPointToModelFinder)getPointToModelFinder()).getClosestExtPosition(dropComponent, null, location.x, location.y);
            _positionCache.put(location, dropPosition);
        }
        
        // Flag the case where m_LatestDropPosition and dropPosition are equal positionwise
        // but differ in the "isOn" property.
        m_ResetDropPosition = false;
        if (ModelUtil.areDifferent(m_LatestDropPosition,dropPosition) && m_LatestDropPosition != null && dropPosition != null && 
            m_LatestDropPosition.position.isComparableTo(dropPosition.position) && m_LatestDropPosition.position.equals(dropPosition.position)) { 
            m_ResetDropPosition = true;
        }
        
        // This is recorded even when it is null, so handleDropLocationChange and
        // dropLocationChanged always see the latest lookup.
        m_LatestDropPosition = dropPosition;
        
        return dropPosition == null?null: dropPosition.position;
    }

    protected void setDropLocation(DomPosition dropPos)
    {
        super.setDropLocation(dropPos);
        // The base class receives the plain position first, and the feedback is then rebuilt from
        // it.
        handleDropLocationChange(dropPos);
    }

    public void install()
    {
        m_DropCaretLayer = new DropLayer();
        // The layer stays disabled until displayDropFeedback has something to show.
        m_DropCaretLayer.setEnabled(false);
        m_LayerManager.addLayer(m_DropCaretLayer);
    }

    public void release()
    {
        m_LayerManager.removeLayer(m_DropCaretLayer.getLayerID());
    }

    /**
     * Picks the ExtendedDomPosition to display for a plain position. A null position falls back to
     * the last looked-up position. A position equal to the last one reuses it, so its isOn flag
     * survives. Any other position is wrapped with isOn false. If the chosen value is still null,
     * the feedback is cleared.
     */
    protected void handleDropLocationChange(DomPosition domPosition)
    {
        ExtendedDomPosition dropPosition = null;
        
        if (domPosition == null) {
            dropPosition = m_LatestDropPosition;
        } else if (m_LatestDropPosition != null && m_LatestDropPosition.position.isComparableTo(domPosition) && m_LatestDropPosition.position.equals(domPosition)) {
            dropPosition = m_LatestDropPosition;
        } else {
            dropPosition  =  convertToExtPosition(domPosition);
        }
        
        
        if (dropPosition == null)
            clearDragFeedback();
        else
            displayDropFeedback(dropPosition);
    }
    
    
    /**
     * Hook for subclasses. The default wraps the position with isOn false, so it outlines the
     * container node.
     */
    protected ExtendedDomPosition convertToExtPosition(DomPosition domPosition) {
        if (domPosition == null) 
            return null;
        return new ExtendedDomPosition(domPosition);
    }



    protected void clearDragFeedback()
    {
        // The layer's bounds depend on the container painter, so clearing it can shrink the layer.
        // Layers are re-laid-out only when that actually happens.
        Rectangle prevBounds = m_DropCaretLayer.getBounds();
      _clearDragFeedback();
      if (ModelUtil.areDifferent(prevBounds,m_DropCaretLayer.getBounds())) {
          m_LayerManager.relayoutLayers();
      }
    }
    
    /**
     * Requests repaints over the old painters' bounds before dropping them, so their outlines are
     * erased on screen. It does not re-lay-out the layers. Callers compare bounds themselves.
     */
    private void _clearDragFeedback() {
        m_CurrentDropPosition = null;
        _dropCaretInstalled = false;
        if (m_CurrentContainerPainter != null) {
            m_DropCaretLayer.requestRepaint(m_CurrentContainerPainter.getBounds());
        }
        if (m_CurrentPositionPainter != null) {
           m_DropCaretLayer.requestRepaint(m_CurrentPositionPainter.getBounds());
        }
        m_CurrentContainerPainter = null;
        m_CurrentPositionPainter = null;
        m_DropCaretLayer.setEnabled(false);
    }

    protected void displayDropFeedback(ExtendedDomPosition dropPosition)
    {
        // A fresh copy is stored, so m_CurrentDropPosition never shares an instance with the
        // caller's object.
        ExtendedDomPosition newDropPosition = dropPosition == null? null : new ExtendedDomPosition(dropPosition.position,dropPosition.isOn);

        // nothing to update when the drop position, including "isOn", is unchanged
        if (ModelUtil.areEqual(m_CurrentDropPosition,newDropPosition)) {
            return;
        }
        
        Rectangle prevBounds = m_DropCaretLayer.getBounds();
       
        // This resets _dropCaretInstalled to false, so the block below runs for every position
        // that passed the equality check.
        _clearDragFeedback();
        
        m_CurrentDropPosition =  newDropPosition;
 
     
        if (!_dropCaretInstalled)
        {
            if (dropPosition != null) {
                // The container is always highlighted. The node it uses depends on isOn: the
                // target node when true, the container node when false.
                m_CurrentContainerPainter = 
                    getDropContainerPainter(dropPosition.getRelatedDomNode());
                boolean dropLocationValid = false;
                // The view selection is read under the view's read lock, and the finally block
                // releases the lock even if the read throws.
                getView().acquireReadLock();
                try {
                    dropLocationValid = getView().getSelection().getDropLocation() != null;
                } finally {
                    getView().releaseReadLock();
                }
                // The location painter is created only when the view selection holds a drop
                // location. Otherwise only the container highlight is shown.
                if (dropLocationValid) {
                    m_CurrentPositionPainter = getDropLocationPainter(dropPosition);
                }
                m_DropCaretLayer.setEnabled(true);
                if (m_CurrentContainerPainter != null) {
                    m_DropCaretLayer.requestRepaint(m_CurrentContainerPainter.getBounds());
                }
                if (m_CurrentPositionPainter != null) {
                    m_DropCaretLayer.requestRepaint(m_CurrentPositionPainter.getBounds());
                }
            }
            _dropCaretInstalled = true;
        }
        
        // Adding a container painter can widen the layer through DropLayer.getBounds, which calls
        // for a relayout.
        if (ModelUtil.areDifferent(prevBounds,m_DropCaretLayer.getBounds())) {
            m_LayerManager.relayoutLayers();
        }
    }
  
    
    
   
    /**
     * Keeps the ghost image at the pointer. When the view has no drop location but a looked-up
     * position exists, it also calls handleDropLocationChange(null), which redisplays feedback at
     * m_LatestDropPosition.
     */
    protected void dropLocationChanged(final Point point)
    {
        if (point == null)
        { 
                // updateImage with a null image also detaches the renderer by setting
                // m_GhostImageRenderer to null.
                if (m_GhostImageRenderer != null)
                    m_GhostImageRenderer.updateImage(null, null);
            
        }
        else
        {
            // An image already held by the renderer is reused, so the transferable is not queried
            // again on every dragOver.
            Image img = 
            	m_GhostImageRenderer == null ? 
            			null : 
            			m_GhostImageRenderer.ghostImage;
            if (img == null)
                img = getDraggedImage();         	            
            // A renderer is created only when there is an image to show. An existing renderer with
            // no image is still updated, and that update detaches it.
            if (img != null || m_GhostImageRenderer != null) {
                if (m_GhostImageRenderer == null)
                    m_GhostImageRenderer = new GhostImageRenderer();
                m_GhostImageRenderer.updateImage(img, point);
            }
            if (m_LatestDropPosition != null)
            {   
                getView().acquireReadLock();
                try {
                    DomPosition dropPosition = getView().getSelection().getDropLocation();
                    if (dropPosition == null) {
                        handleDropLocationChange(dropPosition);
                    }
                } finally {
                    getView().releaseReadLock();
                }
            }
        }
    }

    /**
     * First asks the transferable for an AWT image. If that fails or yields nothing, it builds one
     * through DragImageDataTransferPlugin, but only for augmentable transferables that carry XML
     * keys. Otherwise it returns null and no ghost image is shown.
     */
    private Image getDraggedImage()
    {
        final ExtendedTransferable tr = getDropTransferable();
        Image img = null;
        if (tr != null) {
            try
            {
                // Either exception is treated as "no image available" and falls through to the XML
                // path.
                img = (Image)tr.getTransferData(DataFlavor.imageFlavor);
            }
            catch (UnsupportedFlavorException exc)
            {
                img = null;
            } catch (IOException exc)
            {
                img = null;
            }
        }
        if (img == null && tr != null)
        {// do not generate image for non-xml transferables
            AugmentableTransferable augmentable = TransferUtils.asAugmentableTransferable(tr);
            if (augmentable != null)
            {
                List xmlKeys = XmlTransferUtils.getXmlKeys(tr);
                if (xmlKeys != null)
                {
                    img = DragImageDataTransferPlugin.augmentImpl(augmentable , getModel() , xmlKeys);
                }
            }
        }
        return img;
    }

    private ExtendedTransferable getDropTransferable()
    {
        return getGui().getGuiContext().getDropTransferable();
    }

    /**
     * The container highlight is painted first and the location painter over it.
     */
    protected void paintDropFeedback(Component c, Graphics g, Rectangle clipRect)
    {
        if (m_CurrentContainerPainter != null) {
            m_CurrentContainerPainter.paintPosition((Graphics2D)g,clipRect);
        }
        if (m_CurrentPositionPainter != null) {
          m_CurrentPositionPainter.paintPosition((Graphics2D)g,clipRect);
        }
        
        // the ghost image is drawn last, over the position painters
        if (_dropCaretInstalled && m_GhostImageRenderer != null)
            m_GhostImageRenderer.renderingFinished(g);
    }

    /**
     * Returns null when no handle is available. With createDefault set to true, that happens only
     * if a subclass's createDefaultHandle returns null.
     */
    protected ExtDomPositionPainter getDropLocationPainter(ExtendedDomPosition dropPosition)
    {
        ExtDomPositionHandle  positionHandle = getHandle(dropPosition,ExtDomPositionUsage.DROP,true);
        if (positionHandle != null) 
        { 
             return getPainter(positionHandle,dropPosition,ExtDomPositionUsage.DROP);
        }
        return null;
    }

    protected ExtDomPositionPainter getDropContainerPainter(Node targetContainer)
    {  
        // The single-argument constructor gives an inside-or-after position of the node with isOn
        // true, so the painter outlines the node itself.
        ExtendedDomPosition containerPos = new ExtendedDomPosition(targetContainer);
        
         ExtDomPositionHandle containerHandle = getHandle(containerPos,ExtDomPositionUsage.HIGHLIGHT,true);
         if (containerHandle != null) 
         { 
                return getPainter(containerHandle, containerPos, ExtDomPositionUsage.HIGHLIGHT);
         }
         return null;
    }

    /**
     * A subclass factory is tried first. When it is absent or returns null, and createDefault is
     * set, a DefaultPositionHandle is built from the layer manager's geometry manager.
     */
    protected final  ExtDomPositionHandle getHandle(ExtendedDomPosition position,ExtDomPositionUsage usage, boolean createDefault) {
        ExtDomPositionHandle handle = null;
        ExtDomPositionHandleFactory factory = getHandleFactory();
        if (factory != null) {
          handle = factory.getHandle(position,usage);
        }
        if (createDefault && handle == null ) {
           handle = createDefaultHandle(position,usage);
        }
        return handle;
    }
    
    protected ExtDomPositionHandle createDefaultHandle(ExtendedDomPosition position,ExtDomPositionUsage usage) {
        return new DefaultPositionHandle(position,m_LayerManager.getGeometryManager());
    }
    
    /**
     * Hook for subclasses. With the default null, every handle comes from createDefaultHandle.
     */
    protected ExtDomPositionHandleFactory getHandleFactory() {
        return null;
    }
    
    /**
     * Any HIGHLIGHT painter, from the factory or the default, is wrapped in a
     * LayerLabeledNodePainter for the related node and given the highlight properties.
     */
    protected final  ExtDomPositionPainter getPainter(ExtDomPositionHandle handle, ExtendedDomPosition position,ExtDomPositionUsage usage) {
        ExtDomPositionPainter painter = null;
        ExtDomPositionPainterFactory factory = getPainterFactory();
        if (factory != null) {
          // DROP usage gets caret properties, and every other usage gets highlight properties.
          painter = factory.getPainter(handle,position,usage,getDefaultPaintProperties(usage == ExtDomPositionUsage.DROP));
        }
        if (painter == null ) {
           painter = createDefaultPainter(handle,position,usage);
        }
        if (usage == ExtDomPositionUsage.HIGHLIGHT) {
            AbstractExtDomPositionPainter delegate = 
                new LayerLabeledNodePainter( handle, position.getRelatedDomNode(), painter, this.m_LayerManager);
            delegate.copyProperties(getDefaultPaintProperties(false));
            painter = delegate;
        }
        return painter;
    }
    
    protected ExtDomPositionPainter createDefaultPainter(ExtDomPositionHandle handle,ExtendedDomPosition position,ExtDomPositionUsage usage) {
        // isOn selects the painter type: a node painter for a position "on" a node, and a position
        // painter otherwise.
        AbstractExtDomPositionPainter painter = 
            position.isOn? 
              new DefaultNodePainter(handle):
              new DefaultPositionPainter(handle);
        painter.copyProperties(getDefaultPaintProperties(usage == ExtDomPositionUsage.DROP));
        return painter;
    }
    
    /**
     * Hook for subclasses. With the default null, every painter comes from createDefaultPainter.
     */
    protected ExtDomPositionPainterFactory getPainterFactory() {
        return null;
    }
    
    /**
     * Builds a new map on each call, so callers may change it freely. The line width is the stroke
     * width truncated to int, so both 2.0f strokes give 2.
     */
    protected Map getDefaultPaintProperties(boolean forDropCaret) {
       Map map = new HashMap();
       
       if (!forDropCaret) { 
            map.put(ExtDomPositionPainterFactory.COLOR_PROPERTY,m_HighlightColor);
            map.put(ExtDomPositionPainterFactory.LINE_WIDTH_PROPERTY,(int)m_HighlightStroke.getLineWidth());
            map.put(ExtDomPositionPainterFactory.LINE_STROKE_PROPERTY,m_HighlightStroke);
       } else {
            map.put(ExtDomPositionPainterFactory.COLOR_PROPERTY,m_CursorColor);
            map.put(ExtDomPositionPainterFactory.LINE_WIDTH_PROPERTY,(int)m_CursorStroke.getLineWidth());
            map.put(ExtDomPositionPainterFactory.LINE_STROKE_PROPERTY,m_CursorStroke);
       }
       return map;
    }
    
    /**
     * Paints a translucent image of the dragged content next to the drop location.
     */
    private class GhostImageRenderer
    {
        public GhostImageRenderer()
        {
            super();
        }

        private AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.5F);
        private Image ghostImage;
        private Point ghostImageLocation;
        private Dimension ghostImageSize;

        /**
         * Repaints the old image area so it is erased, then stores and repaints the new one. The
         * image is centred horizontally on the pointer, with its top edge at the pointer. An image
         * smaller than DROP_ZONE_WIDTH in both dimensions is moved a further half-width left. For
         * example, a 16x16 image at x=100 moves to x=92 and then to x=84, ending at the pointer. A
         * 40x30 image moves to x=80 and spans 80 to 120. The passed Point is modified in place.
         */
        public void updateImage(Image image, Point location)
        {
            composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,.5F);
            Rectangle bounds = new Rectangle();
            if (ghostImage != null && ghostImageLocation != null)
            {
                bounds.setLocation(ghostImageLocation);
                bounds.setSize(ghostImageSize.width, ghostImageSize.height);
                m_DropCaretLayer.requestRepaint(bounds);
            }
            ghostImage = image;
            ghostImageLocation = location;
            if (ghostImage != null && ghostImageLocation != null)
            {
                int w = ghostImage.getWidth(null);
                int h = ghostImage.getHeight(null);
                ghostImageLocation.x -= w/2;
                if (w < DROP_ZONE_WIDTH &&
                                h < DROP_ZONE_WIDTH)
                {
                    // for small images only
                    ghostImageLocation.x -= w/2;
                }
                ghostImageSize = new Dimension(w, h);
                bounds.setLocation(ghostImageLocation);
                bounds.setSize(w, h);
                m_DropCaretLayer.requestRepaint(bounds);
            }
            else
            {
                // With no image or no location, the renderer detaches itself from the handler. The
                // next drag event creates a new one if an image appears.
                m_GhostImageRenderer = null;
            }
        }

        public void renderingFinished(Graphics g)
        {
            if (ghostImage != null && ghostImageLocation != null)
            {
                // A copy of the Graphics object is used, so the half-alpha composite does not leak
                // into later painting on g, and the copy is disposed afterwards.
                Graphics2D g2 = (Graphics2D)g.create();
                
                Color bgColor = Color.BLACK;
                // The background colour is fully transparent, so transparent pixels of the image
                // stay see-through.
                bgColor = new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue(), 0);

                g2.setComposite(composite);
                g2.setColor(bgColor);
                g2.drawImage(ghostImage, ghostImageLocation.x, ghostImageLocation.y, bgColor, null);
                g2.dispose();
            }
        }
    }

    private class DropLayer extends DefaultLayer
    {
        private DropLayer()
        {
            // Registered under the fixed drop-caret id, which release() uses to remove it.
            super(LayerConstants.DROP_CARET_LAYER_ID, LayerConstants.DROP_CARET_LAYER_INDEX);
        }

        /**
         * Covers the visible designer area plus the container highlight. A highlighted container
         * that extends past the visible area still lies inside the layer.
         */
        public Rectangle getBounds()
        {
            Rectangle designerBounds =  getLayerManager().getDesignerVisibleBounds();
            if (m_CurrentContainerPainter == null) {
                return designerBounds;
            } else {
                 return designerBounds.union(m_CurrentContainerPainter.getBounds());
            }           
        }

        protected boolean handleEventsWhenHidden()
        {
            return false;
        }

        /**
         * Only changes to the view's "dropLocation" property rebuild the feedback, using the new
         * location value.
         */
        protected void handleViewChangeWhenShown(XmlModelEvent event)
        {
            if (event.isPropertyChanged())
            {
                PropertyChange change = event.getPropertyChange("dropLocation");
                if (change != null)
                {
                    handleDropLocationChange((DomPosition)change.getNewValue());
                }
            }
        }

        /**
         * Returning true together with handleEventsWhenHidden returning false means that view
         * changes are ignored while the layer is disabled.
         */
        protected boolean ignoreViewChangeWhenHidden(XmlModelEvent event)
        {
            return true;
        }

        protected void defaultPaintLayer(Component c, Graphics g, Rectangle clipRect)
        {
            paintDropFeedback(c, g, clipRect);
        }

        public void handleDesignerVisibleBoundsChange(Rectangle newBounds)
        {
            super.handleDesignerVisibleBoundsChange(newBounds);
        }

    }

}
