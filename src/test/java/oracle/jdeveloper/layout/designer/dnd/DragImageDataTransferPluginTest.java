/*
 * Checks which drag image DragImageDataTransferPlugin adds to a transferable carrying an element
 * fragment. When a designer registered under the plugin's usage shows the element's source model,
 * it adds a snapshot sized like the element's box. When the usage differs or no designer shows the
 * model, it adds a 16-pixel icon.
 */
package oracle.jdeveloper.layout.designer.dnd;

import static oracle.jdeveloper.layout.designer.example.Fixtures.*;
import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.bali.xml.model.AbstractModel;
import oracle.bali.xml.model.XmlContext;
import oracle.bali.xml.model.XmlUsage;
import oracle.bali.xml.model.XmlView;
import oracle.bali.xml.model.datatransfer.XmlTransferUtils;
import oracle.javatools.datatransfer.AugmentableTransferable;
import oracle.jdeveloper.layout.designer.example.ExampleDesigner;

import org.junit.Test;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class DragImageDataTransferPluginTest
{
    /** A drag of the element out of its model, as the host's drag source makes it. */
    static AugmentableTransferable dragOf(AbstractModel source, Element element)
    {
        // The fragment holds a deep clone, while ORIGINAL_NODES keeps the live element and
        // SOURCE_MODEL its model.
        DocumentFragment fragment = element.getOwnerDocument().createDocumentFragment();
        fragment.appendChild(element.cloneNode(true));
        Map<String, Object> info = new HashMap<String, Object>();
        info.put(XmlTransferUtils.SOURCE_MODEL, source);
        info.put(XmlTransferUtils.ORIGINAL_NODES, Collections.singletonList(element));
        AugmentableTransferable transferable = new AugmentableTransferable();
        transferable.augment(XmlTransferUtils.FLAVOR_DOCUMENTFRAGMENT, fragment, 0, info);
        return transferable;
    }

    @Test
    public void theDraggedNodesSnapshotIsAddedElseItsMetadataIcon()
    {
        ExampleDesigner designer = open(PAGE);
        Element field = element(designer, "field");
        Rectangle box = box(designer, "field");
        call(() -> {
            AugmentableTransferable snapshot = dragOf(designer.getDesignerView(), field);
            // ExampleDesigner registers its gui under USAGE, so this plugin finds the designer
            // showing field and takes a snapshot.
            assertTrue(new DragImageDataTransferPlugin(ExampleDesigner.USAGE).augmentIfDesired(snapshot));
            Image image = (Image) snapshot.getTransferData(DataFlavor.imageFlavor);
            // The snapshot matches field's box in both width and height.
            assertEquals(box.width, image.getWidth(null));
            assertEquals(box.height, image.getHeight(null));

            AugmentableTransferable icon = dragOf(designer.getDesignerView(), field);
            // A usage no gui is registered under gives the icon instead of a snapshot.
            assertTrue(new DragImageDataTransferPlugin(new XmlUsage("elsewhere")).augmentIfDesired(icon));
            assertEquals(16, ((Image) icon.getTransferData(DataFlavor.imageFlavor)).getWidth(null));
            designer.close();
            return null;
        });
    }

    @Test
    public void anElementFromAModelThatNoDesignerShowsGetsItsMetadataIcon()
    {
        ExampleDesigner designer = open(PAGE);
        call(() -> {
            // A separate model over a fresh parse of the same page, which no designer is showing.
            XmlView model = new XmlView(parse(PAGE), new XmlContext());
            AugmentableTransferable icon = dragOf(model, (Element) model.getDocument().getElementsByTagName("field").item(0));
            // Even with the designer's usage, a node from an unshown model gets only the icon.
            assertTrue(new DragImageDataTransferPlugin(ExampleDesigner.USAGE).augmentIfDesired(icon));
            assertEquals(16, ((Image) icon.getTransferData(DataFlavor.imageFlavor)).getWidth(null));
            designer.close();
            return null;
        });
    }
}
