/*
 * Tests how the selection layer answers hovers and clicks on the page. Hovering on a node's edge
 * highlights the node with a default cursor, and hovering between children shows a caret with a
 * text cursor; Ctrl turns the caret case back into a node highlight. The tool tip names what a
 * click will do. Clicks are checked for the selection and cursor location they leave and, through
 * a model listener, for producing one model event each. Popup-trigger and Ctrl clicks are checked
 * separately, as is a handle factory whose handles give no shapes.
 */
package oracle.jdeveloper.layout.designer.layer;

import static oracle.jdeveloper.layout.designer.example.Fixtures.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.bali.xml.dom.position.DomPositionFactory;
import oracle.bali.xml.dom.position.DomRange;
import oracle.bali.xml.model.Selection;
import oracle.bali.xml.model.XmlModelEvent;
import oracle.bali.xml.model.event.XmlModelAdapter;
import oracle.jdeveloper.layout.designer.ExtendedDomPosition;
import oracle.jdeveloper.layout.designer.example.ExampleDesigner;
import oracle.jdeveloper.layout.designer.positions.DefaultPositionHandle;
import oracle.jdeveloper.layout.designer.positions.ExtDomPositionHandle;
import oracle.jdeveloper.layout.designer.positions.ExtDomPositionHandleFactory;
import oracle.jdeveloper.layout.designer.positions.ExtDomPositionUsage;

import org.junit.Test;
import org.w3c.dom.Element;

public class SelectionLayerTest
{
    /**
     * The colours the layer paints for a node highlight and for a caret, looked for in painted
     * images.
     */
    static final Color HIGHLIGHT = new Color(240, 193, 85);
    static final Color CARET = new Color(215, 114, 47);

    static void move(ExampleDesigner designer, int x, int y, int modifiers)
    {
        Component c = designer.getCanvas();
        designer.dispatchMouseEvent(mouse(c, MouseEvent.MOUSE_MOVED, x, y, modifiers));
    }

    /**
     * Built directly so that the popup-trigger flag can be set; a popup click uses button 3 and
     * any other click uses button 1.
     */
    static void click(ExampleDesigner designer, int x, int y, int modifiers, boolean popup)
    {
        Component c = designer.getCanvas();
        designer.dispatchMouseEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, modifiers, x, y, 1, popup,
                                                   popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
    }

    /**
     * Records every model event the designer's GUI reports from now on; the tests count them to
     * see that a click produced exactly one change.
     */
    static List<XmlModelEvent> events(ExampleDesigner designer)
    {
        List<XmlModelEvent> events = new ArrayList<XmlModelEvent>();
        designer.getDesignerGui().addModelListener(new XmlModelAdapter()
        {
            public void modelChanged(XmlModelEvent event)
            {
                events.add(event);
            }
        });
        return events;
    }

    @Test
    public void hoverOnANodesEdgeHighlightsItAndAClickSelectsItInOneTransaction()
    {
        ExampleDesigner designer = open(PAGE);
        Element form = element(designer, "form");
        Rectangle box = box(designer, "form");
        List<XmlModelEvent> events = events(designer);
        onEdt(() -> {
            // The point is on the form's left edge, 25 pixels below its top, which the tool tip
            // shows is taken as selecting the form rather than placing a caret.
            move(designer, box.x, box.y + 25, 0);
            assertEquals("Click to select form login in page",
                         LayerUtils.getRegionToolTipText(designer, box.getLocation()));
            assertEquals(Cursor.DEFAULT_CURSOR, designer.getCanvas().getCursor().getType());
            BufferedImage image = paint(designer);
            // The highlight is a 20-pixel band just above the form's box, across its full width.
            assertTrue(painted(image, new Rectangle(box.x, box.y - 20, box.width, 20), HIGHLIGHT));

            click(designer, box.x, box.y + 25, 0, false);
            Selection selection = designer.getDesignerView().getSelection();
            assertEquals(Arrays.asList(form), selection.getSelectedNodesList());
            // Selecting by the edge also puts the cursor inside the node.
            assertEquals("inside form", selection.getCursorLocation().toString());
            // The selection and cursor changes arrive together as one event.
            assertEquals(1, events.size());

            // leaving the designer clears the highlight
            designer.dispatchMouseEvent(mouse(designer.getCanvas(), MouseEvent.MOUSE_EXITED, 500, 500));
            assertNull(LayerUtils.getRegionToolTipText(designer, box.getLocation()));
            designer.close();
        });
    }

    @Test
    public void hoverBetweenChildrenShowsACaretAndAClickSetsTheCursorAndSelectsTheContainer()
    {
        ExampleDesigner designer = open(PAGE);
        Element form = element(designer, "form");
        Rectangle field = box(designer, "field");
        // Five pixels below the field's bottom edge, between the form's children rather than on
        // one of them.
        int x = field.x + 20, y = field.y + field.height + 5;
        List<XmlModelEvent> events = events(designer);
        onEdt(() -> {
            move(designer, x, y, 0);
            assertEquals("Click to set cursor after field in form",
                         LayerUtils.getRegionToolTipText(designer, field.getLocation()));
            assertEquals(Cursor.TEXT_CURSOR, designer.getCanvas().getCursor().getType());
            BufferedImage image = paint(designer);
            // The caret is drawn three pixels wide just right of the field, starting 10 pixels
            // below its top and 20 pixels tall.
            assertTrue(painted(image, new Rectangle(field.x + field.width + 1, field.y + 10, 3, 20), CARET));

            click(designer, x, y, 0, false);
            Selection selection = designer.getDesignerView().getSelection();
            assertEquals("after field", selection.getCursorLocation().toString());
            // A caret click selects the container that holds the new cursor position.
            assertEquals(Arrays.asList(form), selection.getSelectedNodesList());
            assertEquals(1, events.size());
            // The single event carries the cursor location change.
            assertNotNull(events.get(0).getCursorLocationPropertyChange());

            // with Ctrl the node under the mouse is highlighted instead of the position
            move(designer, x, y, InputEvent.CTRL_DOWN_MASK);
            assertEquals(Cursor.DEFAULT_CURSOR, designer.getCanvas().getCursor().getType());
            designer.close();
        });
    }

    @Test
    public void popupTriggerKeepsTheSelectionUnderItAndCtrlClickTogglesNodes()
    {
        ExampleDesigner designer = open(PAGE);
        Element label = element(designer, "label");
        Element footer = element(designer, "footer");
        Rectangle labelBox = box(designer, "label");
        Rectangle footerBox = box(designer, "footer");
        Selection selection = designer.getDesignerView().getSelection();
        onEdt(() -> {
            LayerManagerTest.run(designer, model -> model.getSelection().set(label));
            // A popup click on a node that is already selected leaves the selection alone.
            click(designer, labelBox.x + 20, labelBox.y + 20, 0, true);
            assertEquals(Arrays.asList(label), selection.getSelectedNodesList());
            // On an unselected node, the popup click replaces the selection with that node.
            click(designer, footerBox.x + 20, footerBox.y + 20, 0, true);
            assertEquals(Arrays.asList(footer), selection.getSelectedNodesList());

            // a range selection around the label also keeps the selection
            LayerManagerTest.run(designer, model -> model.getSelection().setRangeSelection(
                new DomRange(DomPositionFactory.createBeforePosition(label.getParentNode()),
                             DomPositionFactory.createAfterPosition(label.getParentNode()))));
            // The label lies inside the selected range, so the popup click again leaves the node
            // list unchanged.
            click(designer, labelBox.x + 20, labelBox.y + 20, 0, true);
            assertEquals(Arrays.asList(footer), selection.getSelectedNodesList());

            // Ctrl-click appends an unselected node to the list and removes one that is already
            // selected.
            click(designer, labelBox.x + 20, labelBox.y + 20, InputEvent.CTRL_DOWN_MASK, false);
            assertEquals(Arrays.asList(footer, label), selection.getSelectedNodesList());
            click(designer, footerBox.x + 20, footerBox.y + 20, InputEvent.CTRL_DOWN_MASK, false);
            assertEquals(Arrays.asList(label), selection.getSelectedNodesList());
            designer.close();
        });
    }

    @Test
    public void aNodeWhoseHandleHasNoShapesHasNoSelectionAreaAndTheClosestPositionIsHighlighted()
    {
        ExampleDesigner designer = open(PAGE);
        Rectangle box = box(designer, "form");
        onEdt(() -> {
            // The stock selection layer is removed first so that only the subclass below answers
            // the hover.
            designer.removeLayer(LayerConstants.SELECTION_LAYER_ID);
            designer.addLayer(new SelectionLayer()
            {
                protected ExtDomPositionHandleFactory getHandleFactory()
                {
                    return new ExtDomPositionHandleFactory()
                    {
                        public ExtDomPositionHandle getHandle(ExtendedDomPosition position, ExtDomPositionUsage usage)
                        {
                            ExtDomPositionHandle handle = new DefaultPositionHandle(position, designer.getGeometryManager());
                            return new ExtDomPositionHandle()
                            {
                                public Area getArea() { return handle.getArea(); }
                                public Rectangle getBounds() { return handle.getBounds(); }
                                public Shape getShape() { return handle.getShape(); }
                                // Null shapes leave the node without a selection area, while area,
                                // bounds and shape still come from the default handle.
                                public Shape[] getShapes() { return null; }
                            };
                        }
                    };
                }
            });
            move(designer, box.x, box.y + 25, 0);
            // With no area to highlight on the form's edge, the layer shows the text cursor of the
            // closest position instead.
            assertEquals(Cursor.TEXT_CURSOR, designer.getCanvas().getCursor().getType());
            designer.close();
        });
    }
}
