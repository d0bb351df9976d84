package oracle.jdeveloper.layout.designer.positions;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;

/**
 * A handle to a position.
 *
 * @see ExtendedDomPosition
 */
public interface ExtDomPositionHandle {
    /**
     * @return The area <strong>AROUND</strong> the inner Shape.<br>
     * In case of a simple rectangle this will be 0.
     * 
     * @see #getShape()
     * @see #getShapes()
     * @see GeometryUtils#getOutlineArea(Shape...)
     */
    public Area getArea();

    /**
     * @return The bounds of the inner shape, i.e.
     *         <code>getShape().getBounds()</code>
     * @see #getShape()
     */
    public Rectangle getBounds();

    /**
     * @return The shape <strong>WITHOUT</strong> the area around it.
     * 
     * @see #getArea()
     * @see #getShapes()
     */
    public Shape getShape();

    /**
     * @return The outline shapes <strong>WITHOUT</strong> the area around
     *         them.<br>
     * This will be a single rectangle in case of a simple rectangular
     * position.
     * 
     * @see #getArea()
     * @see #getShape()
     */
    public Shape[] getShapes();
}
