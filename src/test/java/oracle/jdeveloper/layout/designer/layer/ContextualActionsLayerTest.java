/*
 * Tests the layer that puts an actions button beside a single selected node. Each test opens the
 * example designer on the sample page, registers action providers on the view, changes the
 * selection inside a model transaction on the event thread, and then reads the layer's active
 * regions. The first test checks the button's place, its tooltip and its menu order. It also
 * checks that a tree change asks the providers again, and that a multiple selection or a node
 * without actions shows no button. The second test checks that a selection made while the designer
 * is out of the window shows its button once the designer is shown and painted.
 */
package oracle.jdeveloper.layout.designer.layer;

import static oracle.jdeveloper.layout.designer.example.Fixtures.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.bali.xml.metadata.XmlKey;
import oracle.bali.xml.model.XmlView;
import oracle.jdeveloper.layout.designer.example.ExampleDesigner;

import org.junit.Test;
import org.w3c.dom.Element;

public class ContextualActionsLayerTest
{
    @Test
    public void singleSelectedNodeGetsAnActionsButtonListingMetadataThenGlobalActions()
    {
        ExampleDesigner designer = open(PAGE);
        XmlView view = designer.getDesignerView();
        // A mutable copy, and the provider below returns this same list on every call, so clearing
        // it later changes what the next query sees.
        List<Action> fieldActions = new ArrayList<Action>(NodeStatusLayerTest.fix("Rename field"));
        // Keyed by element name "field" with a null namespace, so only the two field elements get
        // this provider's actions.
        view.getXmlMetadataResolver().registerContextualActionProvider(new XmlKey(null, "field"),
                                                                       (context, source, node) -> fieldActions);
        // Returning null for footer leaves footer with no actions at all; every other node gets
        // the Wrap action.
        view.getContext().getGlobalContextualActionProviders().add(
            (context, source, node) -> "footer".equals(node.getNodeName()) ? null : NodeStatusLayerTest.fix("Wrap"));
        Element field = element(designer, "field");
        Element footer = element(designer, "footer");
        DesignerLayer layer = designer.getLayer(LayerConstants.CONTEXT_ACTIONS_LAYER_ID);
        // Assertion failures here are Errors, which the event-thread helper rethrows as they are,
        // so they still fail the test.
        onEdt(() -> {
            LayerManagerTest.run(designer, model -> model.getSelection().set(field));
            LayerMouseRegion[] regions = layer.getActiveRegions();
            assertEquals(1, regions.length);
            Rectangle box = designer.getCanvas().getBox(field);
            // The button's left edge sits on the node box's right edge.
            assertEquals(box.x + box.width, regions[0].x);
            assertEquals("field Actions", regions[0].getToolTipText());

            // Clicking the region opens its menu, where metadata actions come before global ones.
            NodeStatusLayerTest.click(designer, regions[0]);
            JPopupMenu menu = ((DefaultLayerRegion) regions[0]).getContextMenu().getPopupMenu();
            assertEquals("Rename field", ((JMenuItem) menu.getComponent(0)).getText());
            assertEquals("Wrap", ((JMenuItem) menu.getComponent(1)).getText());
            menu.setVisible(false);

            // a structure change refreshes the actions of the selected node
            fieldActions.clear();
            // Appending a child under footer is a tree change; with the field list now empty, only
            // Wrap is left, giving one action.
            LayerManagerTest.run(designer, model -> footer.appendChild(model.getDocument().createElement("note")));
            assertEquals(1, ((DefaultLayerRegion) layer.getActiveRegions()[0]).getContextActions().length);

            // Two selected nodes give no button.
            LayerManagerTest.run(designer, model -> model.getSelection().add(footer));
            assertEquals(0, layer.getActiveRegions().length);
            // Footer alone has no actions from either provider, so it gets no button either.
            LayerManagerTest.run(designer, model -> model.getSelection().set(footer));
            assertEquals(0, layer.getActiveRegions().length);
            designer.close();
        });
    }

    @Test
    public void selectionMadeWhileHiddenShowsTheButtonOnceShown()
    {
        ExampleDesigner designer = open(PAGE);
        designer.getDesignerView().getContext().getGlobalContextualActionProviders().add(
            (context, source, node) -> NodeStatusLayerTest.fix("Wrap"));
        DesignerLayer layer = designer.getLayer(LayerConstants.CONTEXT_ACTIONS_LAYER_ID);
        onEdt(() -> {
            // Emptying the content pane takes the designer out of the window before the selection
            // is made.
            mainWindow().getContentPane().removeAll();
            LayerManagerTest.run(designer, model -> model.getSelection().set(element(designer, "label")));
            designer.show();
            // The region appears only after the shown designer is painted.
            paint(designer);
            assertEquals(1, layer.getActiveRegions().length);
            designer.close();
        });
    }
}
