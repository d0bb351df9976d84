/*
 * Tests the outline methods GeometryManager provides on top of getNodeShapes and the GeometryUtils
 * helpers for merging, widening, growing, enclosing and drawing shapes. A stub manager returns the
 * same shapes for any node, so null stands in for the node argument throughout.
 */
package oracle.jdeveloper.layout.designer;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

import oracle.jdeveloper.layout.designer.util.GeometryUtils;

import org.junit.Test;
import org.w3c.dom.Node;

public class GeometryTest
{
    /**
     * getNodeBounds returns null, so every result checked here comes from the given shapes alone.
     */
    static GeometryManager manager(Shape... shapes)
    {
        return new GeometryManager()
        {
            public Rectangle getNodeBounds(Node node)
            {
                return null;
            }

            public Shape[] getNodeShapes(Node node)
            {
                return shapes;
            }
        };
    }

    @Test
    public void overlappingNodeShapesMergeIntoOutlines()
    {
        GeometryManager geometry = manager(new Rectangle(0, 0, 10, 10), new Rectangle(5, 5, 10, 10),
                                           new Rectangle(30, 30, 5, 5));
        // The first two rectangles overlap and merge into one outline, while the third stands
        // apart, giving two outlines.
        assertEquals(2, geometry.getNodeOutlines(null).length);
        Area outline = geometry.getNodeOutline(null);
        // (12, 12) lies only in the second rectangle, yet it is in the merged outline, so merging
        // keeps both shapes' areas.
        assertTrue(outline.contains(12, 12) && outline.contains(32, 32));
        // (20, 20) falls in the gap between the merged pair and the distant square.
        assertFalse(outline.contains(20, 20));
        // With no shapes there is no outline, and the result is null rather than an empty area.
        assertNull(manager().getNodeOutline(null));
        assertEquals(new Rectangle(0, 0, 15, 15),
                     GeometryUtils.getOutlineArea(new Shape[] { new Rectangle(0, 0, 10, 10),
                                                                new Rectangle(5, 5, 10, 10) }).getBounds());
    }

    @Test
    public void shapesAreWidenedExtendedAndEnclosed()
    {
        Area around = GeometryUtils.getAreaAroundShape(new Line2D.Double(0, 0, 10, 0), 2);
        // Points 1.5 above and below the horizontal line fall within the widened area; a point 3
        // away does not.
        assertTrue(around.contains(5, 1.5) && around.contains(5, -1.5));
        assertFalse(around.contains(5, 3));
        // Growing by 5 moves every edge outward: 10 - 5 = 5 at the origin and 20 + 10 = 30 in
        // size.
        assertEquals(new Rectangle(5, 5, 30, 30),
                     GeometryUtils.extendShape(new Rectangle(10, 10, 20, 20), 5).getBounds());
        Shape single = new Rectangle(1, 1, 2, 2);
        // A single shape comes back as the same object rather than a copy.
        assertSame(single, GeometryUtils.getEnclosingShape(new Shape[] { single }));
        assertNull(GeometryUtils.getEnclosingShape(new Shape[0]));
        // Two disjoint squares are enclosed by a shape whose bounds span both, from (0, 0) to (40,
        // 40).
        assertEquals(new Rectangle(0, 0, 40, 40),
                     GeometryUtils.getEnclosingShape(new Shape[] { new Rectangle(0, 0, 10, 10),
                                                                   new Rectangle(30, 30, 10, 10) }).getBounds());
    }

    @Test
    public void flatShapesAreDrawnAsLines()
    {
        BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) image.getGraphics();
        g.setColor(Color.red);
        // A zero-height rectangle still leaves pixels, drawn as a horizontal line at y 5.
        GeometryUtils.drawShapeOutline(new Rectangle(2, 5, 10, 0), g);
        GeometryUtils.drawShape(new Rectangle(15, 2, 0, 10), g);
        // A null shape draws nothing and must not throw.
        GeometryUtils.drawShapeOutline(null, g);
        assertEquals(Color.red.getRGB(), image.getRGB(7, 5));
        assertEquals(Color.red.getRGB(), image.getRGB(15, 7));
    }
}
