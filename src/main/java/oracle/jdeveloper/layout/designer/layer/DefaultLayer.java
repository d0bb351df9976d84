package oracle.jdeveloper.layout.designer.layer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import oracle.bali.xml.model.XmlModelEvent;

/**
 * Utility class that serves as a base for the XML UI designer Layer interface implementations.
 */
public class DefaultLayer extends DesignerLayer {
    public DefaultLayer(String layerID, float zIndex) {
        // A null layer ID is rejected only when assertions are enabled.
        assert layerID != null;
        m_LayerID = layerID;
        m_ZIndex = zIndex;
        // createPainter runs inside the constructor. An override therefore executes before the
        // subclass's own field initialisers.
        m_Painter = createPainter();
    }

    public DefaultLayer(String layerID) {
        // The default is the largest possible z index.
        this(layerID, Float.MAX_VALUE);
    }

    /** @see DesignerLayer#getLayerID */
    final public String getLayerID() {
        return m_LayerID;
    }

    /** @see DesignerLayer#getZIndex */
    public float getZIndex() {
        return m_ZIndex;
    }

    /**
     * Setter for the layer's stacking order on the layer view.
     * To be used carefully, otherwise position of the layer can screw up interactions with the LayerManager.
     *
     * @param zIndex new stacking index
     */
    public void setZIndex(float zIndex) {
        m_ZIndex = zIndex;
        // If no manager is attached yet, only the value is stored.
        if (getLayerManager() != null) {
            // inform manager to reorder the layer
            getLayerManager().reorderLayers();
        }
    }

    /**
     * Returns whether the layer is active; layers are inactive by default.
     *
     * @return true if the layer is active
     */
    public boolean isActive() {
        return m_ActiveLayer;
    }

    /** Setter to define if the layer can present contents */
    public void setActive(boolean active) {
        m_ActiveLayer = active;
    }

    /** @see DesignerLayer#isEnabled */
    public boolean isEnabled() {
        return m_EnabledLayer;
    }

    /** Sets if layer is ready to mange the visual presentation */
    public void setEnabled(boolean enabled) {
        m_EnabledLayer = enabled;
    }

    /** @see DesignerLayer#getBounds */
    public Rectangle getBounds() {
        return m_LayerBounds;
    }

    /** 
     * Setter for Rectangle for the layer when layer is about to be layed out on the view.
     * The bounds set previously are not guaranteed to be accurate.
     */
    public void setBounds(Rectangle bounds) {
        // The rectangle is stored as given, not copied, so later changes by the caller show
        // through getBounds.
        m_LayerBounds = bounds;
    }

    /** @see DesignerLayer#getPainter */
    public LayerPainter getPainter() {
        return m_Painter;
    }

    protected LayerPainter createPainter() {
        return new DelegatingPainter();
    }

    /** @see DesignerLayer#handleViewChange */
    public void handleViewChange(XmlModelEvent event) {
        // When this returns true, every event goes to the base handling whatever the visibility.
        if (handleEventsWhenHidden()) {
            super.handleViewChange(event);
        } else {
            // While hidden, only the first non-ignored event is recorded. Later events are not
            // examined until the designer is shown again.
            if (getLayerManager().isGuiShown()) {
                handleViewChangeWhenShown(event);
            } else if (!m_ChangeHappenedWhileHidden) {
                m_ChangeHappenedWhileHidden = !ignoreViewChangeWhenHidden(event);
            }
        }
    }

    /**
     * This callback is triggered when layer gets to the foreground
     */
    public void designerShown() {
        // The flag is cleared before the callback, so viewChangedWhileHidden runs at most once per
        // hidden period.
        if (m_ChangeHappenedWhileHidden) {
            m_ChangeHappenedWhileHidden = false;
            // layer should process the last event
            viewChangedWhileHidden();
        }
        // pass the flow down through the layer manager
        super.designerShown();
    }

    /**
     * This method controls if layer should handle notification events when designer is hidden.
     * By default layer handles the events (and this method returns *true*).
     *
     * @return true - layer handles all events through the default handling
     *         false - layer handles events only while the designer is shown
     */
    protected boolean handleEventsWhenHidden() {
        return true;
    }

    /**
     * This method controls how the layer deals with model changes when designer is not visible.
     * Derived classes could override this method
     * and get notification that view has changed through a different callback
     * <code>viewChangedWhileHidden()</code>.
     *
     * @param event change event in the model
     * @return true if event is to be ignored
     */
    protected boolean ignoreViewChangeWhenHidden(XmlModelEvent event) {
        // by default layer is interested in document changes
        // if overridden one can subscribe for different events
        return !event.isDomDocumentChanged();
    }

    /**
     * This callback method gets invoked when the view changes while the designer is shown.
     */
    protected void handleViewChangeWhenShown(XmlModelEvent event) {
        // nothing to do by default
    }

    /** 
     * Callback called when view gets back to the foreground after a change happened while hidden.
     * not-invoked if <code>handleEventsWhenHidden()</code> returns true
     */
    protected void viewChangedWhileHidden() {
        // nothing to do by default
    }

    /**
     * Trivial method that paints all the active regions that intersect the bounds.
     * @param c component to paint the layer
     * @param g graphics to paint with
     * @param bounds of the layer
     */
    protected void defaultPaintLayer(Component c, Graphics g, Rectangle bounds) {
        // default implementation just invoke painting delegation to the active regions
        LayerMouseRegion[] regions = getActiveRegions();
        for (int i = 0; i < regions.length; i++) {
            LayerMouseRegion region = regions[ i ];
            Rectangle regionBounds = region.getBounds();
            // Regions outside the paint bounds are skipped, and each region paints at its own
            // origin.
            if (regionBounds.intersects(bounds)) {
                region.paintRegion(c, g, regionBounds.x, regionBounds.y);
            }
        }
    }

    /** Trivial Layer painter implementation the delegates to the active regions */
    protected class DelegatingPainter extends LayerPainter {
        public void paintLayer(Component c, Graphics g, Rectangle bounds) {
            defaultPaintLayer(c, g, bounds);
        }
    }

    // flag that keeps the trigger on for the layer
    private boolean m_ActiveLayer;
    // flag that indicates whether the layer will be triggered
    private boolean m_EnabledLayer = true;
    // flag that indicates whether layer changed and
    // repaint request to be done on foreground 
    private boolean m_ChangeHappenedWhileHidden;
    // bounds allocated for the layer
    private Rectangle m_LayerBounds;
    // actual Layer ID
    private final String m_LayerID;
    // layer's stack position
    private float m_ZIndex;
    // layer painter
    private LayerPainter m_Painter;
}
