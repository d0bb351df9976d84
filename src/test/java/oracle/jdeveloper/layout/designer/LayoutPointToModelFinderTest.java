/*
 * Checks the finder the example designer builds on the shared page fixture, then checks that the
 * wrapper from createPointToModelFinder hands getNodeAt and getClosestPosition to the finder it
 * wraps. Component and container arguments are null where the example finder ignores them.
 */
package oracle.jdeveloper.layout.designer;

import static oracle.jdeveloper.layout.designer.example.Fixtures.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Rectangle;

import oracle.bali.xml.dom.position.DomPosition;
import oracle.bali.xml.dom.position.DomPositionFactory;
import oracle.bali.xml.gui.swing.util.PointToModelFinder;
import oracle.jdeveloper.layout.designer.example.ExampleDesigner;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LayoutPointToModelFinderTest
{
    @Test
    public void closestPositionsInsideANodeAreOnIt()
    {
        ExampleDesigner designer = open(PAGE);
        LayoutPointToModelFinder finder = designer.getPointToModelFinder();
        Rectangle label = box(designer, "label");
        Rectangle field = box(designer, "field");

        // 20 pixels into the label box lands inside label itself, so the position is on that node.
        ExtendedDomPosition inside = finder.getClosestExtPosition(null, null, label.x + 20, label.y + 20);
        assertTrue(inside.isOn);
        assertSame(element(designer, "label"), inside.getRelatedDomNode());

        // 5 pixels under field is within the 10-pixel padding, so the finder picks field's lower
        // half and places the position after it. The related node is the container, form, not
        // field.
        ExtendedDomPosition between = finder.getClosestExtPosition(null, null, field.x + 20,
                                                                   field.y + field.height + 5);
        assertFalse(between.isOn);
        assertEquals("after field", between.position.toString());
        assertSame(element(designer, "form"), between.getRelatedDomNode());

        // (600, 600) lies outside every box, so no position is found.
        assertNull(finder.getClosestExtPosition(null, null, 600, 600));
        onEdt(designer::close);
    }

    @Test
    public void derivedFinderForwardsToItsBase()
    {
        Element element = parse("<page/>").getDocumentElement();
        LayoutPointToModelFinder finder = LayoutPointToModelFinder.createPointToModelFinder(
            new PointToModelFinder<Component>()
            {
                public Node getNodeAt(Component component, int x, int y)
                {
                    // Returns the element only for x equal to 1, so the assertion shows the
                    // wrapper passes the coordinates through unchanged.
                    return x == 1 ? element : null;
                }

                public DomPosition getClosestPosition(Component component, Node container, int x, int y)
                {
                    return DomPositionFactory.createBeforePosition(container);
                }
            });
        assertSame(element, finder.getNodeAt(null, 1, 2));
        assertEquals(DomPositionFactory.createBeforePosition(element), finder.getClosestPosition(null, element, 1, 2));
    }
}
