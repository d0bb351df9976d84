/*
 * Checks when SnapshotXmlGuiUtils can capture a node. Given the designer's gui context and usage,
 * it returns a picture of the node's box. Asking the designer's gui for the document node gives
 * null, and so does asking a plain gui over the same view for the node.
 */
package oracle.jdeveloper.layout.designer.util;

import static oracle.jdeveloper.layout.designer.example.Fixtures.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import oracle.bali.xml.gui.XmlGui;
import oracle.jdeveloper.layout.designer.example.ExampleDesigner;

import org.junit.Test;
import org.w3c.dom.Element;

public class SnapshotXmlGuiUtilsTest
{
    @Test
    public void snapshotCapturesTheNodesAreaFromADesignerGuiOnly()
    {
        ExampleDesigner designer = open(PAGE);
        Element field = element(designer, "field");
        Rectangle box = box(designer, "field");
        onEdt(() -> {
            Image image = SnapshotXmlGuiUtils.createComponentSnapshot(
                designer.getDesignerGui().getGuiContext(), ExampleDesigner.USAGE, field);
            assertEquals(box.width, image.getWidth(null));
            BufferedImage copy = new BufferedImage(box.width, box.height, BufferedImage.TYPE_INT_ARGB);
            // Image has no pixel access, so the snapshot is drawn into a BufferedImage of the
            // box's size to read it back.
            copy.getGraphics().drawImage(image, 0, 0, null);
            // the box's own border, captured at the image's corner
            assertEquals(Color.gray.getRGB(), copy.getRGB(0, 0));

            assertNull(SnapshotXmlGuiUtils.createComponentSnapshot(designer.getDesignerGui(),
                                                                    field.getOwnerDocument()));
            XmlGui plain = new XmlGui(designer.getDesignerView())
            {
                // Reporting itself as shown rules out hiding as the reason for the null below.
                public boolean isShown()
                {
                    return true;
                }
            };
            assertNull(SnapshotXmlGuiUtils.createComponentSnapshot(plain, field));
            designer.close();
        });
    }
}
