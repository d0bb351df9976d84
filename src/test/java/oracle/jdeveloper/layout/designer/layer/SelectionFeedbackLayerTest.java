/*
 * Checks that the selection feedback layer outlines each selected element, moves an outline when
 * its element moves and drops outlines when the selection is cleared. It also checks that the
 * layer empties its handler's position data when it is removed. Outlines are detected by their
 * colour in painted images.
 */
package oracle.jdeveloper.layout.designer.layer;

import static oracle.jdeveloper.layout.designer.example.Fixtures.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import oracle.jdeveloper.layout.designer.example.ExampleDesigner;

import org.junit.Test;
import org.w3c.dom.Element;

public class SelectionFeedbackLayerTest
{
    static final Color BOUNDS = new Color(0xF9, 0x84, 0x36);

    /**
     * Asks painted about a band three pixels tall centred on the box's top edge, from y - 1 to y +
     * 1.
     */
    static boolean outlined(BufferedImage image, Rectangle box)
    {
        return painted(image, new Rectangle(box.x, box.y - 1, box.width, 3), BOUNDS);
    }

    @Test
    public void everySelectedElementIsOutlinedAndTheOutlinesFollowChanges()
    {
        ExampleDesigner designer = open(PAGE);
        Element label = element(designer, "label");
        Element footer = element(designer, "footer");
        Rectangle labelBox = box(designer, "label");
        Rectangle footerBox = box(designer, "footer");
        SelectionFeedbackLayer layer =
            (SelectionFeedbackLayer) designer.getLayer("design.selection.feedback");
        onEdt(() -> {
            LayerManagerTest.run(designer, model -> {
                model.getSelection().set(label);
                model.getSelection().add(footer);
            });
            BufferedImage image = paint(designer);
            assertTrue(outlined(image, labelBox));
            assertTrue(outlined(image, footerBox));

            // a new element before the footer moves it down; its outline follows
            LayerManagerTest.run(designer, model -> footer.getParentNode().insertBefore(
                model.getDocument().createElement("note"), footer));
            Rectangle moved = box(designer, "footer");
            // Guards the checks below: if the footer had not moved, the old and new boxes would be
            // the same and the two outline assertions could not both hold.
            assertNotEquals(footerBox.y, moved.y);
            image = paint(designer);
            assertTrue(outlined(image, moved));
            assertFalse(outlined(image, footerBox));

            LayerManagerTest.run(designer, model -> model.getSelection().clear());
            image = paint(designer);
            assertFalse(outlined(image, labelBox));

            LayerManagerTest.run(designer, model -> model.getSelection().set(label));
            // The label is selected again first, so the empty data shows that removing the layer
            // releases the handler's positions, not merely that nothing is selected.
            designer.removeLayer(layer.getLayerID());
            assertTrue(layer.m_SelectionFeedbackHandler.getPositionData().isEmpty());
            designer.close();
        });
    }
}
