/*
 * Sends synthetic mouse events to the example designer's canvas and checks the hover tool tip, the
 * selection a click makes and the selection outline painted along the clicked box.
 */
package oracle.jdeveloper.layout.designer.example;

import static oracle.jdeveloper.layout.designer.example.Fixtures.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ExampleDesignerTest
{
    @Test
    public void hoverThenClickSelectsTheElementAndOutlinesIt()
    {
        ExampleDesigner designer = open(PAGE);
        ExampleDesigner.DesignCanvas canvas = designer.getCanvas();
        Rectangle label = box(designer, "label");
        // The centre of the label box is inside label only, so both the hover and the click target
        // that element.
        int x = (int) label.getCenterX(), y = (int) label.getCenterY();
        onEdt(() -> {
            canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_ENTERED, x, y));
            canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_MOVED, x, y));
            // The tool tip comes from the layer region under the point, through the canvas's
            // getToolTipText.
            assertEquals("Click to select label in header",
                         canvas.getToolTipText(mouse(canvas, MouseEvent.MOUSE_MOVED, x, y)));
            canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_CLICKED, x, y));
        });
        assertArrayEquals(new Object[] { element(designer, "label") },
                          designer.getDesignerView().getSelection().getSelectedNodesArray());
        BufferedImage image = paint(designer);
        // the dashed selection outline runs along the box's top edge
        boolean outlined = false;
        // Scans the box's whole top row, because a dashed outline leaves gaps that a single pixel
        // check could hit.
        for (int i = label.x; i < label.x + label.width; i++)
            outlined |= new Color(image.getRGB(i, label.y), true).equals(new Color(0xF9, 0x84, 0x36));
        assertTrue(outlined);
        onEdt(designer::close);
    }
}
