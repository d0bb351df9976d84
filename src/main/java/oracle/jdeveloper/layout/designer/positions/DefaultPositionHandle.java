/*
 * Builds and caches the geometry of an extended DOM drop position from the shapes the geometry
 * manager reports for a DOM node. The first call to getShape, getShapes, getBounds or getArea runs
 * ensureShapes, which fills both cached fields, and later calls reuse them. Positions before or
 * after a node become thin vertical lines beside that node's shapes. Inside or on positions take
 * the node's shapes as lines or bounding rectangles. A single combined shape is also derived so
 * callers can treat a multi-part position as one region.
 */
package oracle.jdeveloper.layout.designer.positions;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;

import oracle.jdeveloper.layout.designer.ExtendedDomPosition;
import oracle.jdeveloper.layout.designer.GeometryManager;
import oracle.jdeveloper.layout.designer.util.GeometryUtils;

import org.w3c.dom.Node;

public class DefaultPositionHandle implements ExtDomPositionHandle {

    /**
     * Gap in pixels between a node's edge and the line drawn for a before or after position.
     */
    private final static int MAX_HALF_PROXIMITY = 2;


    private Shape[] m_PositionShapes;
    private Shape   m_PositionShape;

    private final GeometryManager   m_GeometryManager;
    private final ExtendedDomPosition       m_Position;


    public DefaultPositionHandle(ExtendedDomPosition position, GeometryManager geometryManager) {
        m_Position = position;
        m_GeometryManager = geometryManager;    
    }

    public Rectangle getBounds() {
        Shape shape = getShape();
        return shape == null ? null : shape.getBounds();
    }

    public Shape getShape() {
        ensureShapes();
        return m_PositionShape;
    }


    public Area getArea() {
        return GeometryUtils.getOutlineArea(getShapes());
    }

    public Shape[] getShapes() {
        ensureShapes();
        return m_PositionShapes;
    }

    private void ensureShapes() {
        // The shapes array doubles as the computed flag; after the first run it is never null,
        // because the fallback below always assigns it.
        if (m_PositionShapes != null)
            return;

        // Only a position that is neither on the node nor inside it is drawn as a line beside its
        // target node.
        if (!m_Position.isOn && !m_Position.position.isInside()) {
            // we compute a position handle "before" or "after" another node.
            Node targetNode = m_Position.position.getTargetNode();
            Shape[] shapes = m_GeometryManager.getNodeShapes(targetNode);

            if (shapes != null && shapes.length > 0) {
                m_PositionShapes = new Shape[shapes.length];
                
                for (int i = 0; i < shapes.length; i++) {
                    Shape shape = shapes[i];
                    if (shape instanceof Line2D)
                        m_PositionShapes[i] = shape;
                    else {
                        Rectangle bounds;
                        if (shape instanceof Rectangle)
                            bounds = (Rectangle)shape;
                        else
                            bounds = shape.getBounds();
                        
                        // Example: bounds x=10, y=20, width 30, height 40 give the line
                        // (8,20)-(8,60) for before and (42,20)-(42,60) for after.
                        if (m_Position.position.isBefore()) {
                            m_PositionShapes[i] = new Line2D.Float(
                                                                     bounds.x - MAX_HALF_PROXIMITY, 
                                                                     bounds.y, 
                                                                     bounds.x - MAX_HALF_PROXIMITY, 
                                                                     bounds.y + bounds.height);
                        } else {
                            m_PositionShapes[i] = new Line2D.Float(
                                                                     bounds.x + bounds.width + MAX_HALF_PROXIMITY, 
                                                                     bounds.y, 
                                                                     bounds.x + bounds.width + MAX_HALF_PROXIMITY, 
                                                                     bounds.y + bounds.height);
                        }
                    }
                }
            }
        }
        // we have a normal (inside) position
        else {
            // Inside or on positions use the related DOM node rather than the position's target
            // node.
            Node targetNode = m_Position.getRelatedDomNode();
            Shape[] shapes = m_GeometryManager.getNodeShapes(targetNode);

            if (shapes != null && shapes.length > 0) {
                m_PositionShapes = new Shape[shapes.length];
                
                for (int i = 0; i < shapes.length; i++) {
                    Shape shape = shapes[i];
                    if (shape instanceof Line2D)
                        m_PositionShapes[i] = shape;
                    else
                        m_PositionShapes[i] = shape.getBounds();
                }
            }
        }
        
        // An empty or missing shape list falls back to one empty rectangle at (0,0), so getShape
        // has a shape to return even when the node has no geometry.
        if (m_PositionShapes == null || m_PositionShapes.length == 0) {
            m_PositionShapes = new Shape[] { new Rectangle() }; // Settle for (0,0)
            m_PositionShape = m_PositionShapes[0];
        } else if (m_PositionShapes.length == 1) {
            m_PositionShape = m_PositionShapes[0];
        } else {
            // Several parts are merged into the bounds of their enclosing shape, so getShape and
            // getBounds cover all parts together.
            m_PositionShape = GeometryUtils.getEnclosingShape(m_PositionShapes).getBounds();
        }
    }
}
