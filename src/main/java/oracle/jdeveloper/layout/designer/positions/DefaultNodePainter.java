/*
 * Paints the outlines of a handle's shapes with the painter's colour and stroke, and reports paint
 * bounds widened to cover the stroke.
 */
package oracle.jdeveloper.layout.designer.positions;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

import oracle.jdeveloper.layout.designer.util.GeometryUtils;

public class DefaultNodePainter extends
                                              AbstractExtDomPositionPainter {

    public DefaultNodePainter(ExtDomPositionHandle handle) {
        super(handle);
    }

    public Rectangle getBounds() {
        Rectangle r = _getPaintBounds();
        if (r == null)
            return r;
        
        int lineWidth = getLineWidth();
        // Grows by half the line width on each side using integer division: width 3 turns a 10x10
        // rectangle at (5,5) into 12x12 at (4,4), while width 1 adds nothing.
        r.grow((lineWidth/2), (lineWidth/2));
        
        return r;
    }

    public void paintPosition(Graphics2D g) {
        if (g == null)
            return;
        
        Shape[] shapes = GeometryUtils.getOutlines(getHandle().getShapes());
        
        if (shapes != null) {
            g.setColor(getColor());
            // The caller's stroke is saved here and put back after the loop.
            final Stroke oldStroke = g.getStroke();
            final Stroke localStroke = getStroke();
            if (localStroke != null)
                g.setStroke(localStroke);
            
            if (shapes != null) {
                for (Shape shape : shapes) {
                    GeometryUtils.drawShapeOutline(shape, g);
                }
            }

            g.setStroke(oldStroke);
        }
    }

    protected Rectangle _getPaintBounds() {
        return getHandle().getBounds();
    }    
}
