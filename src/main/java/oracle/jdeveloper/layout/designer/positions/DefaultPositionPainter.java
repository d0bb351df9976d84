/*
 * Paints a position handle's shapes with the painter's colour and stroke, then restores the
 * caller's colour and stroke.
 */
package oracle.jdeveloper.layout.designer.positions;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

import oracle.jdeveloper.layout.designer.util.GeometryUtils;

public class DefaultPositionPainter extends
                                              AbstractExtDomPositionPainter {

    public DefaultPositionPainter(ExtDomPositionHandle handle) {
        super(handle);
    }

    /**
     * Uses the handle bounds as they are, without widening them for the line width.
     */
    public Rectangle getBounds() {
        return getHandle().getBounds();
    }

    public void paintPosition(Graphics2D g) {
        if (g == null)
            return;
        
        Color oldColor = g.getColor();
        g.setColor(getColor());

        final Stroke oldStroke = g.getStroke();
        final Stroke localStroke = getStroke();
        if (localStroke != null)
            g.setStroke(localStroke);
        
        Shape shape = getHandle().getShape();
        Shape[] shapes = getHandle().getShapes();
        // A single part is drawn as the combined shape; with several parts each is drawn on its
        // own, so the enclosing bounds built by the handle are not drawn.
        if (shapes == null || shapes.length == 1)
            GeometryUtils.drawShape(shape, g);
        else {
            for (Shape partialShape : shapes) {
                GeometryUtils.drawShape(partialShape, g);
            }
        } 
        
        g.setStroke(oldStroke);
        g.setColor(oldColor);
    }
}
