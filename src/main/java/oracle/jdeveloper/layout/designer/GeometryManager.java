/*
 * Supplies the bounds and shapes of DOM nodes in the designer and builds combined outlines from
 * them. Subclasses provide getNodeBounds and getNodeShapes. getNodeOutlines runs the shapes
 * through GeometryUtils.mergeOverlapping, and getNodeOutline joins those results into a single
 * Area.
 */
package oracle.jdeveloper.layout.designer;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.util.LinkedList;
import java.util.List;

import oracle.jdeveloper.layout.designer.util.GeometryUtils;

import org.w3c.dom.Node;

/**
 *
 * A Designer geometry manager. A geometry manager
 *  has the ultimate answer on the bounds of a DOM node in the Designer.
 *
 *
 */
public abstract class GeometryManager {

    public abstract Rectangle getNodeBounds(Node sourceNode);

    public abstract Shape[] getNodeShapes(Node sourceNode);

    public Shape[] getNodeOutlines(Node sourceNode) {
        Shape[] shapes = getNodeShapes(sourceNode);
        // The shapes are copied into a mutable list so the merge step can change the list without
        // touching the array from getNodeShapes.
        List<Shape> clones = new LinkedList<Shape>();
        for (Shape s : shapes) {
           clones.add(s);
        }
        GeometryUtils.mergeOverlapping(clones);
        return clones.toArray(new Shape[clones.size()]);
    }

    /**
     * Returns null when getNodeOutlines yields no shapes, because outline is only assigned inside
     * the loop.
     */
    public Area getNodeOutline(Node sourceNode) {
        Area outline = null;
        Shape[] shapes = getNodeOutlines(sourceNode);
        for (Shape s : shapes) {
           Area newArea = new Area(s);
           if (outline == null)
              outline = newArea;
           else
              outline.add(newArea);
        }
        return outline;
    }
}
