/*
 * Drives DesignerDropHandler directly with hand-built drag and drop events on the example
 * designer's canvas, with no real drag-and-drop session. It checks the drop location, the
 * drop-feedback layer and the painted container highlight, caret and ghost image. It then checks
 * that exit and drop turn that feedback off and that release removes the layer.
 */
package oracle.jdeveloper.layout.designer.dnd;

import static oracle.jdeveloper.layout.designer.example.Fixtures.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.image.BufferedImage;
import java.util.Collections;

import oracle.javatools.datatransfer.AugmentableTransferable;
import oracle.jdeveloper.layout.designer.example.ExampleDesigner;

import org.junit.Test;

public class DesignerDropHandlerTest
{
    /**
     * Expected colour of the highlight drawn along the target container's edge.
     */
    static final Color CONTAINER = new Color(153, 204, 255);
    /**
     * Expected colour of the insertion caret.
     */
    static final Color CARET = new Color(0, 0, 255);
    /**
     * Id the handler's drop-feedback layer is looked up under.
     */
    static final String DROP_LAYER = "design.drop.feedback";

    /** A drag over the designer carrying the given content. */
    static class Drag extends DropTargetDragEvent
    {
        private final Transferable m_Transferable;

        /**
         * Offers only ACTION_COPY as both drop action and source actions.
         */
        Drag(ExampleDesigner designer, Point location, Transferable transferable)
        {
            super(context(designer), location, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY);
            m_Transferable = transferable;
        }

        /**
         * Overridden so the event carries the given content; no real drag source supplies one.
         */
        public Transferable getTransferable()
        {
            return m_Transferable;
        }
    }

    static DropTargetContext context(ExampleDesigner designer)
    {
        // Valid only after the designer's constructor has set the canvas's DropTarget.
        return designer.getCanvas().getDropTarget().getDropTargetContext();
    }

    /**
     * A solid 30 by 30 red image offered under imageFlavor gives the ghost a colour that is easy
     * to check.
     */
    static Transferable redImage()
    {
        BufferedImage image = new BufferedImage(30, 30, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.red);
        g.fillRect(0, 0, 30, 30);
        AugmentableTransferable transferable = new AugmentableTransferable();
        transferable.augment(DataFlavor.imageFlavor, image, 0, Collections.emptyMap());
        return transferable;
    }

    @Test
    public void dragShowsContainerCaretAndGhostUntilItLeaves()
    {
        ExampleDesigner designer = open(PAGE);
        DesignerDropHandler<ExampleDesigner.DesignCanvas> handler = designer.getDropHandler();
        Rectangle form = box(designer, "form");
        Rectangle field = box(designer, "field");
        // The same point as in the finder test, 5 pixels under field, so the drop location is
        // expected after field.
        Point point = new Point(field.x + 20, field.y + field.height + 5);
        onEdt(() -> {
            handler.dragEnter(new Drag(designer, point, redImage()));
            handler.dragOver(new Drag(designer, point, redImage()));
            assertEquals("after field", designer.getDesignerView().getSelection().getDropLocation().toString());
            assertTrue(designer.getLayer(DROP_LAYER).isEnabled());
            BufferedImage image = paint(designer);
            // A 3-pixel strip over form's left edge must show the container colour, because form
            // holds the drop location.
            assertTrue(painted(image, new Rectangle(form.x - 1, form.y - 1, 3, form.height), CONTAINER));
            // The caret is checked just right of field's box.
            assertTrue(painted(image, new Rectangle(field.x + field.width + 1, field.y + 5, 3, 20), CARET));
            // the half-transparent ghost of the dragged image, centred under the pointer
            Color ghost = new Color(image.getRGB(point.x, point.y + 10), true);
            // Red blended over white keeps red high and lowers green in proportion to opacity, so
            // green between 90 and 170 means roughly one third to two thirds opaque.
            assertTrue(ghost.getRed() > 200 && ghost.getGreen() > 90 && ghost.getGreen() < 170);

            // Leaving must clear the drop location, disable the layer and repaint the ghost spot
            // back to white.
            handler.dragExit(new DropTargetEvent(context(designer)));
            assertNull(designer.getDesignerView().getSelection().getDropLocation());
            assertFalse(designer.getLayer(DROP_LAYER).isEnabled());
            image = paint(designer);
            assertFalse(painted(image, new Rectangle(form.x - 1, form.y - 1, 3, form.height), CONTAINER));
            assertEquals(Color.white.getRGB(), image.getRGB(point.x, point.y + 10));

            handler.dragEnter(new Drag(designer, point, redImage()));
            // A drop after a fresh enter must also leave the feedback layer disabled.
            handler.drop(new DropTargetDropEvent(context(designer), point, DnDConstants.ACTION_COPY,
                                                 DnDConstants.ACTION_COPY));
            assertFalse(designer.getLayer(DROP_LAYER).isEnabled());

            // release takes the layer out of the manager altogether, so the lookup returns null.
            handler.release();
            assertNull(designer.getLayer(DROP_LAYER));
            designer.close();
        });
    }
}
