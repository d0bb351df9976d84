/*
 * Paints node labels in the layer designer, clipping them to a visible rectangle and shifting them
 * so they stay in view when the designer is scrolled to a negative location. The visible bounds
 * are stored only for the length of the paintPosition call. If the superclass invokes the
 * overridden paintNode, drawSpan or drawArcEffect during that call, each one draws through a
 * clipped copy of the graphics; with no bounds set, each simply delegates. Offsets come from the
 * designer location reported by the layer manager.
 */
package oracle.jdeveloper.layout.designer.layer.positions;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import oracle.jdeveloper.layout.designer.layer.LayerManager;
import oracle.jdeveloper.layout.designer.positions.ExtDomPositionHandle;
import oracle.jdeveloper.layout.designer.positions.ExtDomPositionPainter;
import oracle.jdeveloper.layout.designer.positions.LabeledNodePainter;

import org.w3c.dom.Node;

public class LayerLabeledNodePainter extends LabeledNodePainter
{
    public LayerLabeledNodePainter(ExtDomPositionHandle handle, String text, ExtDomPositionPainter nodePainter, LayerManager layerManager)
    {
        super(handle, layerManager.getDesignerComponent(), text, nodePainter);
        m_LayerManager = layerManager;
    }
    
    public LayerLabeledNodePainter(ExtDomPositionHandle handle, Node labelNode, LayerManager layerManager)
    {
        this(handle, labelNode, null, layerManager);
    }
    
    public LayerLabeledNodePainter(ExtDomPositionHandle handle, Node labelNode, ExtDomPositionPainter nodePainter, LayerManager layerManager)
    {
        super(handle, layerManager.getDesignerComponent(), labelNode, layerManager.getDesignerView(), nodePainter);
        m_LayerManager = layerManager;
    }
    
    @Override
    public void paintPosition(Graphics2D g, Rectangle visibleBounds)
    {
        // The bounds are set for this call only and cleared afterwards, so later painting without
        // bounds does not clip.
        m_VisibleBounds = visibleBounds;
        paintPosition(g);
        m_VisibleBounds = null;
    }
    
    @Override
    protected void paintNode(Graphics2D g)
    {
        if (m_VisibleBounds != null)
        {
            // A copy is clipped so the caller's graphics keeps its own clip; the copy is disposed
            // once drawing is done.
            Graphics2D g2 = (Graphics2D)g.create();
            g2.clip(m_VisibleBounds);
            super.paintNode(g2);
            g2.dispose();
        }
        else
        {
            super.paintNode(g);
        }
    }
    
    @Override
    protected void drawSpan( Graphics2D g, Point labelLocation, int labelSpanWidth, int labelHeight, Rectangle labelBounds )
    {
        if (m_VisibleBounds != null)
        {
            Rectangle nodeBounds = getHandle().getBounds();
            Point location = nodeBounds.getLocation();

            Graphics2D g2 = (Graphics2D)g.create();
            int offset = getLabelHorizontalOffset(location);
            // The span is capped at the visible width but kept at least as wide as the label.
            // Example: label 40, visible 300, span 500, offset 120 gives max(40, min(300, 380)) =
            // 300.
            labelSpanWidth = Math.max(labelBounds.width, Math.min(m_VisibleBounds.width, labelSpanWidth - offset));
            g2.clip(m_VisibleBounds);
            super.drawSpan( g2, labelLocation, labelSpanWidth, labelHeight, labelBounds );
            g2.dispose();
        }
        else
        {
            super.drawSpan( g, labelLocation, labelSpanWidth, labelHeight, labelBounds );
        }
 
    }
    
    @Override
    protected void drawArcEffect( Graphics2D g2d, Point located, int spanWidth, int labelHeight, Rectangle textBounds )
    {
        if (m_VisibleBounds != null)
        {
            Rectangle nodeBounds = getHandle().getBounds();
            Point location = nodeBounds.getLocation();
            Graphics2D g2 = (Graphics2D)g2d.create();
            
            int offset = getLabelHorizontalOffset(location);
            // The arc width is limited by the same rule as the span in drawSpan.
            spanWidth = Math.max(textBounds.width, Math.min(m_VisibleBounds.width, spanWidth - offset));
            g2.clip(m_VisibleBounds);
            super.drawArcEffect( g2, located, spanWidth, labelHeight, textBounds );
            g2.dispose();
        }
        else
        {
            super.drawArcEffect( g2d, located, spanWidth, labelHeight, textBounds );
        }
    }
    
    @Override
    protected int getLabelHorizontalOffset(Point location)
    {
        Point editorLocation = m_LayerManager.getDesignerLocation();
        // An offset is needed only when the designer is scrolled left past the node's start.
        // Example: editor x=-100 and node x=30 give 70, shifting the label onto the visible edge;
        // a node at x=150 gives 0.
        if (editorLocation.x < 0 && location.x < Math.abs(editorLocation.x))
        {
            return -(location.x + editorLocation.x);
        }
        return 0;
    }
    
    @Override
    protected int getLabelVerticalOffset(Point location)
    {
        // The vertical offset follows the same rule using y; editor y=-50 and node y=20 give 30.
        Point editorLocation = m_LayerManager.getDesignerLocation();
        if (editorLocation.y < 0 && location.y < Math.abs(editorLocation.y))
        {
            return -(location.y + editorLocation.y);
        }
        return 0;
    }
        
    private LayerManager m_LayerManager;
    /**
     * This field is non-null only while paintPosition(g, visibleBounds) is running.
     */
    private Rectangle m_VisibleBounds;
}
