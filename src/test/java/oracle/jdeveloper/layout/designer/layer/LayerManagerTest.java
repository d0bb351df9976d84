/*
 * Tests how the designer's layer manager keeps, installs, orders, paints, lays out and routes
 * mouse events to its layers. RecordingLayer and RecordingRegion append a line to a shared list
 * for each call or event they get, so each test compares that list with an expected sequence.
 * regionLayer wraps given regions into an active layer, and bleedingDesigner builds a designer
 * that paints high layers onto an overlay. run applies a change inside a model transaction so the
 * view reports it to the layers. Most tests open a designer through the fixtures and do all their
 * work on the event thread.
 */
package oracle.jdeveloper.layout.designer.layer;

import static oracle.jdeveloper.layout.designer.example.Fixtures.*;
import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import oracle.bali.xml.model.AbstractModel;
import oracle.bali.xml.model.XmlModelEvent;
import oracle.bali.xml.model.task.NonDomMutationTransactionTask;
import oracle.jdeveloper.layout.designer.example.ExampleDesigner;

import org.junit.Test;
import org.w3c.dom.Element;

public class LayerManagerTest
{
    /** A layer that records what the manager tells it and paints by recording too. */
    static class RecordingLayer extends DefaultLayer
    {
        final List<String> calls;
        /**
         * What reflowLayer returns; null means the layer takes no area.
         */
        Area area;
        /**
         * A copy of the area handed down by the layers above at the last reflow.
         */
        Area topArea;
        /**
         * Returned as the paint index; starts equal to the z index.
         */
        float paintZIndex;
        /**
         * How many relayouts each view event asks for, used to check that repeated requests give a
         * single reflow.
         */
        int relayoutRequests;

        RecordingLayer(String id, float zIndex, List<String> calls)
        {
            super(id, zIndex);
            this.calls = calls;
            paintZIndex = zIndex;
        }

        public float getPaintZIndex()
        {
            return paintZIndex;
        }

        public void installLayer(LayerManager manager)
        {
            super.installLayer(manager);
            // Recorded after the superclass has installed the layer.
            calls.add(getLayerID() + " install");
        }

        public void releaseLayer(LayerManager manager)
        {
            // Recorded before the superclass releases the layer, while the manager is still
            // attached.
            calls.add(getLayerID() + " release");
            super.releaseLayer(manager);
        }

        public void handleViewChange(XmlModelEvent event)
        {
            calls.add(getLayerID() + " event" + (event.isDomTreeChanged() ? " tree" : "") +
                      (event.isDomDocumentChanged() ? " document" : "") +
                      (event.isSelectionChanged() ? " selection" : ""));
            // Asks the manager for relayouts while it is delivering the event.
            for (int i = 0; i < relayoutRequests; i++)
                getLayerManager().relayoutLayers();
        }

        public void designReflown()
        {
            calls.add(getLayerID() + " reflown");
        }

        public Area reflowLayer(Area topLayersArea)
        {
            calls.add(getLayerID() + " reflow");
            topArea = new Area(topLayersArea);
            // Copies both ways, so later changes made by the test and by the manager stay apart.
            return area == null ? null : new Area(area);
        }

        public void designerShown()
        {
            calls.add(getLayerID() + " shown");
        }

        public void designerHidden()
        {
            calls.add(getLayerID() + " hidden");
        }

        public void handleDesignerVisibleBoundsChange(Rectangle viewport)
        {
            calls.add(getLayerID() + " visible " + viewport.y);
        }

        /**
         * Records instead of drawing, so tests see when and in what order each layer is painted.
         */
        protected void defaultPaintLayer(Component c, Graphics g, Rectangle bounds)
        {
            calls.add(getLayerID() + " paint");
        }
    }

    /** A region that records the events it gets and consumes them when asked to. */
    static class RecordingRegion extends LayerMouseRegion
    {
        final List<String> events;
        final String name;
        final boolean consume;

        /**
         * consume decides whether every handler stops the event from reaching regions below.
         */
        RecordingRegion(LayerManager manager, String name, Rectangle bounds, boolean consume, List<String> events)
        {
            super(manager);
            setBounds(bounds);
            this.name = name;
            this.consume = consume;
            this.events = events;
        }

        /**
         * Both opt in, so the region gets button events and motion events alike.
         */
        public boolean sendMouseEvents()
        {
            return true;
        }

        public boolean sendMouseMotionEvents()
        {
            return true;
        }

        private void record(String kind)
        {
            events.add(name + " " + kind);
            // Consuming stops delivery to lower regions; the dispatch test's "under" region never
            // hears anything.
            if (consume)
                getLayerManager().consumeDispatchedEvent();
        }

        public void mouseEntered(MouseEvent e) { record("entered"); }
        public void mouseExited(MouseEvent e) { record("exited"); }
        public void mouseMoved(MouseEvent e) { record("moved"); }
        public void mousePressed(MouseEvent e) { record("pressed"); }
        public void mouseReleased(MouseEvent e) { record("released"); }
        public void mouseClicked(MouseEvent e) { record("clicked"); }
        public void mouseDragged(MouseEvent e) { record("dragged"); }

        public boolean handleCanceledGesture()
        {
            events.add(name + " cancel");
            // The result of the cancel is the consume flag, so a consuming region reports the
            // gesture as handled.
            return consume;
        }
    }

    /**
     * Needs at least one region, since the bounds start from the first; they become the union of
     * all regions, so (0,0,50,50) and (60,0,50,50) give (0,0,110,50). The layer is set active so
     * it takes part in mouse dispatch.
     */
    static DefaultLayer regionLayer(String id, float zIndex, final LayerMouseRegion... regions)
    {
        DefaultLayer layer = new DefaultLayer(id, zIndex)
        {
            public LayerMouseRegion[] getActiveRegions()
            {
                return regions;
            }
        };
        Rectangle bounds = new Rectangle(regions[0]);
        for (LayerMouseRegion region : regions)
            bounds.add(region);
        layer.setBounds(bounds);
        layer.setActive(true);
        return layer;
    }

    /** A designer whose layers above 50000 bleed onto an overlay; it records the overlay's repaints. */
    static ExampleDesigner bleedingDesigner(List<String> calls)
    {
        // The main window is made before the designer, the page is parsed off the event thread,
        // and the designer is built on it.
        mainWindow();
        org.w3c.dom.Document document = parse(PAGE);
        return call(() -> new ExampleDesigner(document)
            {
                protected boolean allowsOverlayBleeding()
                {
                    return true;
                }

                protected void repaintBleedingOverlays()
                {
                    // Records each overlay repaint, then lets the designer do it.
                    calls.add("overlay repaint");
                    super.repaintBleedingOverlays();
                }
            });
    }

    @Test
    public void layersAreKeptByIdHighestZIndexFirstInstalledOnceAndReleasedOnRemoval()
    {
        ExampleDesigner designer = open(PAGE);
        List<String> calls = new ArrayList<String>();
        onEdt(() -> {
            RecordingLayer low = new RecordingLayer("test.low", 10, calls);
            RecordingLayer high = new RecordingLayer("test.high", 20, calls);
            designer.addLayer(low);
            designer.addLayer(high);
            // Both layers are installed by this point, each once, as the call list checked below
            // shows.
            designer.activate();
            assertSame(high, designer.getLayer("test.high"));
            List<DesignerLayer> layers = new ArrayList<DesignerLayer>(designer.getLayers());
            // The layer list runs from the highest z index to the lowest.
            assertTrue(layers.indexOf(high) < layers.indexOf(low));

            // Changing a z index reorders the list with no remove and add.
            low.setZIndex(30);
            layers = new ArrayList<DesignerLayer>(designer.getLayers());
            assertTrue(layers.indexOf(low) < layers.indexOf(high));

            assertSame(low, designer.removeLayer("test.low"));
            assertNull(designer.getLayer("test.low"));
            // Removal releases only the removed layer.
            assertEquals(Arrays.asList("test.low install", "test.high install", "test.low release"), calls);
            designer.close();
        });
    }

    @Test
    public void layersInstallOnTheFirstPaintAndPaintLowestFirstWithinTheRange()
    {
        ExampleDesigner designer = new ExampleDesigner(parse(PAGE));
        List<String> calls = new ArrayList<String>();
        RecordingLayer high = new RecordingLayer("test.high", 20, calls);
        RecordingLayer low = new RecordingLayer("test.low", 10, calls);
        RecordingLayer disabled = new RecordingLayer("test.disabled", 15, calls);
        disabled.setEnabled(false);
        RecordingLayer below = new RecordingLayer("test.below", 1, calls);
        for (DesignerLayer layer : new DesignerLayer[] { high, low, disabled, below })
            designer.addLayer(layer);
        // The designer has never been painted, so none of the added layers are installed yet.
        assertTrue(designer.getLayers().isEmpty());

        onEdt(() -> {
            designer.show();
            calls.clear();
            BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
            designer.designerComponentPainted(designer.getCanvas(), image.getGraphics());
            // Installation runs highest first, including the disabled layer and the one at index
            // 1. Painting runs lowest first and skips both the disabled layer and the one at index
            // 1.
            assertEquals(Arrays.asList("test.high install", "test.disabled install", "test.low install",
                                       "test.below install", "test.low paint", "test.high paint"), calls);

            JComponent canvas = designer.getCanvas();
            // Cleaned first, so the dirty region afterwards is exactly what repaintLayer asked
            // for.
            RepaintManager.currentManager(canvas).markCompletelyClean(canvas);
            designer.repaintLayer(high, new Rectangle(5, 6, 7, 8));
            assertEquals(new Rectangle(5, 6, 7, 8), RepaintManager.currentManager(canvas).getDirtyRegion(canvas));
            designer.close();
        });
    }

    @Test
    public void layersAboveFiftyThousandBleedOntoAnOverlayWhileTheDesignerIsShown()
    {
        List<String> calls = new ArrayList<String>();
        // At 60000 the layer is above 50000 and so bleeds onto the overlay.
        RecordingLayer bleeding = new RecordingLayer("test.bleeding", 60000, calls);
        bleeding.setBounds(new Rectangle(10, 20, 30, 40));
        ExampleDesigner designer = bleedingDesigner(calls);
        onEdt(() -> designer.addLayer(bleeding));
        JLayeredPane layeredPane = mainWindow().getRootPane().getLayeredPane();
        // The overlay lives one layer above the layered pane's modal layer.
        int overlayLayer = JLayeredPane.MODAL_LAYER + 1;
        onEdt(() -> {
            designer.show();
            paint(designer);
            // A normal paint of the canvas skips the bleeding layer.
            assertFalse(calls.contains("test.bleeding paint"));

            // Relayout creates and places one visible overlay Canvas over the layer's bounds,
            // converted from canvas to root pane coordinates.
            designer.relayoutLayers();
            Component[] overlays = layeredPane.getComponentsInLayer(overlayLayer);
            assertEquals(1, overlays.length);
            assertTrue(overlays[0] instanceof Canvas && overlays[0].isVisible());
            assertEquals(SwingUtilities.convertRectangle(designer.getCanvas(), new Rectangle(10, 20, 30, 40),
                                                         mainWindow().getRootPane()),
                         overlays[0].getBounds());
            // Painting the overlay is what paints the bleeding layer.
            overlays[0].paint(new BufferedImage(30, 40, BufferedImage.TYPE_INT_ARGB).getGraphics());
            assertTrue(calls.contains("test.bleeding paint"));

            designer.close();
            // Closing the designer removes the overlay.
            assertEquals(0, layeredPane.getComponentsInLayer(overlayLayer).length);
        });
    }

    @Test
    public void aBleedingLayersRepaintRequestKeepsItsBoundsAndRepaintsTheOverlay()
    {
        List<String> calls = new ArrayList<String>();
        RecordingLayer bleeding = new RecordingLayer("test.bleeding", 60000, calls);
        bleeding.setBounds(new Rectangle(20, 30, 40, 20));
        ExampleDesigner designer = bleedingDesigner(calls);
        onEdt(() -> {
            designer.addLayer(bleeding);
            designer.show();
            paint(designer);
            calls.clear();
            // Each request repaints the overlay, so two requests give two repaints, and the
            // layer's bounds stay as set.
            bleeding.requestRepaint();
            bleeding.requestRepaint();
            assertEquals(new Rectangle(20, 30, 40, 20), bleeding.getBounds());
            assertEquals(Arrays.asList("overlay repaint", "overlay repaint"), calls);
            designer.close();
        });
    }

    @Test
    public void mouseEventsGoToTheRegionsUnderThePointAndFollowTheGesture()
    {
        ExampleDesigner designer = open(PAGE);
        List<String> events = new ArrayList<String>();
        onEdt(() -> {
            Component c = designer.getCanvas();
            // top and under share one rectangle; top sits in the higher layer and consumes, so
            // under hears nothing. open, to the right, does not consume.
            RecordingRegion top = new RecordingRegion(designer, "top", new Rectangle(0, 0, 50, 50), true, events);
            RecordingRegion under = new RecordingRegion(designer, "under", new Rectangle(0, 0, 50, 50), true, events);
            RecordingRegion open = new RecordingRegion(designer, "open", new Rectangle(60, 0, 50, 50), false, events);
            designer.addLayer(regionLayer("test.top", 100, top, open));
            designer.addLayer(regionLayer("test.under", 90, under));

            designer.dispatchMouseEvent(mouse(c, MouseEvent.MOUSE_ENTERED, 10, 10));
            designer.dispatchMouseEvent(mouse(c, MouseEvent.MOUSE_MOVED, 20, 20));
            designer.dispatchMouseEvent(mouse(c, MouseEvent.MOUSE_PRESSED, 20, 20));
            // The drag and release at (200,200) lie outside every region, yet still go to top,
            // which owns the pressed gesture.
            designer.dispatchMouseEvent(mouse(c, MouseEvent.MOUSE_DRAGGED, 200, 200));
            designer.dispatchMouseEvent(mouse(c, MouseEvent.MOUSE_RELEASED, 200, 200));
            assertEquals(Arrays.asList("top entered", "top moved", "top pressed", "top dragged", "top released"),
                         events);

            events.clear();
            designer.dispatchMouseEvent(mouse(c, MouseEvent.MOUSE_MOVED, 70, 10));
            // the hover owner hears it left; a region that does not consume passes the event on
            assertEquals(Arrays.asList("top exited", "open entered"), events);

            events.clear();
            designer.dispatchMouseEvent(mouse(c, MouseEvent.MOUSE_PRESSED, 20, 20));
            designer.dispatchMouseEvent(mouse(c, MouseEvent.MOUSE_RELEASED, 20, 20));
            designer.dispatchMouseEvent(mouse(c, MouseEvent.MOUSE_CLICKED, 20, 20));
            // A second click sequence also stays with top, now including the click.
            assertEquals(Arrays.asList("top pressed", "top released", "top clicked"), events);

            events.clear();
            // The cancel goes to top, which reports it handled because it consumes.
            assertTrue(designer.gestureCanceled());
            assertEquals(Arrays.asList("top cancel"), events);
            designer.close();
        });
    }

    @Test
    public void layoutChangesAreMergedUntilTheLayoutIsValidatedOthersDeliveredAtOnce()
    {
        List<String> calls = new ArrayList<String>();
        // An array so the lambdas can change it; while true, the override swallows layout
        // validation.
        boolean[] hold = { true };
        org.w3c.dom.Document document = parse(PAGE);
        ExampleDesigner designer = call(() -> {
            mainWindow();
            return new ExampleDesigner(document)
            {
                protected void layoutModelValidated()
                {
                    if (!hold[0])
                        super.layoutModelValidated();
                }
            };
        });
        RecordingLayer layer = new RecordingLayer("test.events", 10, calls);
        // Each event asks for two relayouts, yet each batch below records only one reflow.
        layer.relayoutRequests = 2;
        onEdt(() -> designer.addLayer(layer));
        Element form = element(designer, "form");
        onEdt(() -> {
            designer.show();
            paint(designer);
            calls.clear();
            run(designer, model -> form.appendChild(model.getDocument().createElement("field")));
            run(designer, model -> form.setAttribute("action", "/go"));
            // A tree change and an attribute change are both held until the layout is validated,
            // so nothing arrives yet.
            assertEquals(Arrays.asList(), calls);

            run(designer, model -> model.getSelection().set(form));
            // A selection change is delivered at once.
            assertEquals(Arrays.asList("test.events event selection", "test.events reflow"), calls);

            calls.clear();
            hold[0] = false;
            designer.layoutModelValidated();
            // After validation the two held changes arrive as one event carrying both the tree and
            // the document flags, followed by designReflown and a single reflow.
            assertEquals(Arrays.asList("test.events event tree document", "test.events reflown",
                                       "test.events reflow"), calls);
            designer.close();
        });
    }

    @Test
    public void layersHearShownHiddenAndVisibleBoundsChanges()
    {
        // The tall form overflows the main window, so its scroll pane can scroll.
        ExampleDesigner designer = open(TALL_FORM);
        List<String> calls = new ArrayList<String>();
        onEdt(() -> designer.addLayer(new RecordingLayer("test.view", 10, calls)));
        onEdt(() -> {
            javax.swing.JScrollPane scrollPane =
                (javax.swing.JScrollPane) SwingUtilities.getAncestorOfClass(javax.swing.JScrollPane.class,
                                                                           designer.getCanvas());
            scrollPane.getViewport().setViewPosition(new java.awt.Point(0, 100));
        });
        onEdt(() -> {
            // The layer heard the new visible bounds, whose y is the scrolled 100.
            assertTrue(calls.contains("test.view visible 100"));
            calls.clear();
            // Emptying and validating the window hides the designer, and showing it again brings
            // it back, in that order.
            mainWindow().getContentPane().removeAll();
            mainWindow().validate();
            designer.show();
            assertEquals(Arrays.asList("test.view hidden", "test.view shown"), calls);
            designer.close();
        });
    }

    @Test
    public void relayoutGivesEachLayerTheAreaAboveAndRepaintsOldAndNewAreas()
    {
        ExampleDesigner designer = open(PAGE);
        List<String> calls = new ArrayList<String>();
        RecordingLayer top = new RecordingLayer("test.top", 20, calls);
        RecordingLayer lower = new RecordingLayer("test.lower", 10, calls);
        onEdt(() -> {
            designer.addLayer(top);
            designer.addLayer(lower);
        });
        JComponent canvas = designer.getCanvas();
        onEdt(() -> {
            top.area = new Area(new Rectangle(0, 0, 10, 10));
            designer.relayoutLayers();
            // The lower layer gets exactly the area the top layer returned.
            assertTrue(top.area.equals(lower.topArea));

            top.area = new Area(new Rectangle(20, 0, 10, 10));
            RepaintManager.currentManager(canvas).markCompletelyClean(canvas);
            designer.relayoutLayers();
            // Moving top's area from (0,0,10,10) to (20,0,10,10) repaints both, a union of
            // (0,0,30,10).
            assertEquals(new Rectangle(0, 0, 30, 10), RepaintManager.currentManager(canvas).getDirtyRegion(canvas));

            // hidden, the relayout waits for the next paint
            mainWindow().getContentPane().removeAll();
            calls.clear();
            designer.relayoutLayers();
            designer.show();
            // Showing alone does not run the deferred relayout; the paint that follows does.
            assertFalse(calls.contains("test.top reflow"));
            paint(designer);
            assertTrue(calls.contains("test.top reflow"));
            designer.close();
        });
    }

    interface Change
    {
        void apply(AbstractModel model);
    }

    /**
     * Runs the change as the body of a model transaction task on the designer's view; layers hear
     * the result through handleViewChange, as the event test shows.
     */
    static void run(ExampleDesigner designer, Change change)
    {
        new NonDomMutationTransactionTask()
        {
            protected void performTask(AbstractModel model)
            {
                change.apply(model);
            }
        }.run(designer.getDesignerView());
    }
}
