package oracle.jdeveloper.layout.designer.layer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * A rectangular region of a layer that the LayerManager hit-tests and sends
 * mouse events to. By default a region wants no events, does nothing with
 * them, has no tool tip and paints nothing; subclasses override what they
 * need.
 */
public class LayerMouseRegion extends Rectangle
{
    public LayerMouseRegion(LayerManager layerManager)
    {
        super();
        m_LayerManager = layerManager;
    }

    public LayerManager getLayerManager()
    {
        return m_LayerManager;
    }

    /**
     * Whether this region receives enter, exit, press, release and click
     * events.
     */
    public boolean sendMouseEvents()
    {
        return false;
    }

    /**
     * Whether this region receives move, drag and wheel events.
     */
    public boolean sendMouseMotionEvents()
    {
        return false;
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseDragged(MouseEvent e)
    {
    }

    public void mouseWheelMoved(MouseWheelEvent e)
    {
    }

    /**
     * Called when the user cancels a gesture.
     * @return true if this region had a gesture to cancel
     */
    public boolean handleCanceledGesture()
    {
        return false;
    }

    public String getToolTipText()
    {
        return null;
    }

    /**
     * Paints this region at the given location.
     */
    protected void paintRegion(Component c, Graphics g, int x, int y)
    {
    }

    private final transient LayerManager m_LayerManager;
}
