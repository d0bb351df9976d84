/*
 * Checks how position handles turn DOM positions into canvas geometry and how the painters built
 * on them draw, using a designer opened from fixture pages. Handles wrap an ExtendedDomPosition
 * for a node, the place before or after it, or the whole document, and take their shapes from the
 * designer's geometry manager. Painters wrap a handle and get colour and stroke through
 * copyProperties from the map that properties builds. Each check paints into a fresh transparent
 * image, looks for the expected colour in small pixel areas, and then closes the designer on the
 * event dispatch thread.
 */
package oracle.jdeveloper.layout.designer.positions;

import static oracle.jdeveloper.layout.designer.example.Fixtures.*;
import static org.junit.Assert.*;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import oracle.bali.xml.dom.position.DomPositionFactory;
import oracle.jdeveloper.layout.designer.ExtendedDomPosition;
import oracle.jdeveloper.layout.designer.example.ExampleDesigner;
import oracle.jdeveloper.layout.designer.layer.positions.LayerLabeledNodePainter;

import org.junit.Test;
import org.w3c.dom.Element;

public class PositionPaintersTest
{
    /**
     * Builds the map painters read through copyProperties: the colour, plus the width both as a
     * number and as a BasicStroke of that same width.
     */
    static Map<String, Object> properties(Color color, int width)
    {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put(ExtDomPositionPainterFactory.COLOR_PROPERTY, color);
        properties.put(ExtDomPositionPainterFactory.LINE_WIDTH_PROPERTY, width);
        properties.put(ExtDomPositionPainterFactory.LINE_STROKE_PROPERTY, new BasicStroke(width));
        return properties;
    }

    static BufferedImage image()
    {
        // A fresh, fully transparent canvas; pixel checks use canvas coordinates, so anything
        // drawn outside 400 by 1200 is lost.
        return new BufferedImage(400, 1200, BufferedImage.TYPE_INT_ARGB);
    }

    @Test
    public void handlesShapeTheNodeOrALineBesideItAndPaintersDrawThemInTheirColour()
    {
        ExampleDesigner designer = open(PAGE);
        Element field = element(designer, "field");
        Rectangle box = box(designer, "field");
        DefaultPositionHandle node = new DefaultPositionHandle(new ExtendedDomPosition(field), designer.getGeometryManager());
        // A node position's shape is exactly the node's box from the geometry manager.
        assertEquals(box, node.getShape());
        DefaultPositionHandle before = new DefaultPositionHandle(
            new ExtendedDomPosition(DomPositionFactory.createBeforePosition(field)), designer.getGeometryManager());
        assertEquals(new Line2D.Float(box.x - 2, box.y, box.x - 2, box.y + box.height).getBounds(), before.getBounds());
        DefaultPositionHandle after = new DefaultPositionHandle(
            new ExtendedDomPosition(DomPositionFactory.createAfterPosition(field)), designer.getGeometryManager());
        // An after position sits 2 pixels past the right edge: x 10 with width 100 gives 112.
        assertEquals(box.x + box.width + 2, after.getBounds().x);
        // The document node has no box, so its handle's shape is an empty Rectangle.
        assertEquals(new Rectangle(), new DefaultPositionHandle(
            new ExtendedDomPosition(designer.getDesignerView().getDocument()), designer.getGeometryManager()).getShape());

        DefaultNodePainter outline = new DefaultNodePainter(node);
        outline.copyProperties(properties(Color.red, 3));
        Rectangle grown = new Rectangle(box);
        grown.grow(1, 1);
        // The outline's bounds reach one pixel beyond the box on every side: box (10, 20, 100, 30)
        // gives (9, 19, 102, 32).
        assertEquals(grown, outline.getBounds());
        BufferedImage image = image();
        outline.paintPosition((Graphics2D) image.getGraphics());
        // The 3 by 3 area centred on the box's top-left corner must hold red, so the outline runs
        // along the box edge.
        assertTrue(painted(image, new Rectangle(box.x - 1, box.y - 1, 3, 3), Color.red));

        DefaultPositionPainter caret = new DefaultPositionPainter(after);
        caret.copyProperties(properties(Color.blue, 2));
        image = image();
        // clipped to the node's upper half
        caret.paintPosition((Graphics2D) image.getGraphics(), new Rectangle(0, 0, 400, box.y + box.height / 2));
        // The top five rows beside the right edge lie inside the clip: with box y 20 and height 30
        // the clip ends at 35, so rows 20 to 24 must show blue.
        assertTrue(painted(image, new Rectangle(box.x + box.width + 1, box.y, 3, 5), Color.blue));
        // In that example rows 45 to 49 fall below the clip, so no blue may appear there.
        assertFalse(painted(image, new Rectangle(box.x + box.width + 1, box.y + box.height - 5, 3, 5), Color.blue));
        // Closing happens on the event dispatch thread, as the second test does inside its onEdt
        // block.
        onEdt(designer::close);
    }

    @Test
    public void labelTabIsDrawnAboveTheNodeAndKeptInViewWhenScrolled()
    {
        ExampleDesigner designer = open(TALL_FORM);
        Element form = element(designer, "form");
        Rectangle box = box(designer, "form");
        // All Swing work here, from painting to scrolling the viewport, runs inside one onEdt
        // block.
        onEdt(() -> {
            DefaultPositionHandle handle = new DefaultPositionHandle(new ExtendedDomPosition(form),
                                                                     designer.getGeometryManager());
            LabeledNodePainter label = new LabeledNodePainter(handle, designer.getCanvas(), form,
                                                              designer.getDesignerView());
            label.copyProperties(properties(Color.green, 1));
            BufferedImage image = image();
            label.paintPosition((Graphics2D) image.getGraphics());
            // The label tab fills a 40 by 20 area directly above the node: for a form box at y
            // 100, green must appear in rows 80 to 99.
            assertTrue(painted(image, new Rectangle(box.x, box.y - 20, 40, 20), Color.green));
            // The painter's bounds start higher than the tab's top, so they cover more than the
            // tab alone.
            assertTrue(label.getBounds().y < box.y - 20);

            JScrollPane scrollPane =
                (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, designer.getCanvas());
            // Scrolling the scroll pane that holds the canvas down to 200 puts the visible area's
            // top at canvas y 200.
            scrollPane.getViewport().setViewPosition(new Point(0, 200));
            // Unlike LabeledNodePainter, this one takes the designer itself and a
            // DefaultNodePainter for the same handle.
            LayerLabeledNodePainter kept = new LayerLabeledNodePainter(handle, form, new DefaultNodePainter(handle),
                                                                       designer);
            kept.copyProperties(properties(Color.green, 1));
            image = image();
            // The designer's visible bounds are passed as the clip for this paint.
            kept.paintPosition((Graphics2D) image.getGraphics(), designer.getDesignerVisibleBounds());
            // With the form's top scrolled out of view, the tab is drawn at the top of the visible
            // area, y 200, and not above the node.
            assertTrue(painted(image, new Rectangle(box.x, 200, 40, 20), Color.green));
            assertFalse(painted(image, new Rectangle(box.x, box.y - 20, 40, 20), Color.green));
            designer.close();
        });
    }
}
