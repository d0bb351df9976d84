/*
 * Tests icon layers that put a 16-pixel icon beside each node a subclass accepts, here the field
 * elements. One layer computes its icons at once. The other computes them in the background and
 * can block one acceptsNode call on a latch, so the test can catch the computation mid-run and see
 * it interrupted when the layer is removed. The tests reflow layers against given used areas and
 * check region bounds and tooltips, and they poll from the test thread for regions published in
 * the background.
 */
package oracle.jdeveloper.layout.designer.layer;

import static oracle.jdeveloper.layout.designer.example.Fixtures.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import oracle.jdeveloper.layout.designer.example.ExampleDesigner;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class IconLayerTest
{
    /** Icons for the field elements. */
    static class FieldIconLayer extends IconLayer
    {
        FieldIconLayer()
        {
            super("test.field.icons", 100);
        }

        protected boolean acceptsNode(Node node)
        {
            return "field".equals(node.getNodeName());
        }
    }

    /** Icons for the field elements, computed in the background; can hold the computation. */
    static class AsyncFieldIconLayer extends AsynchronousIconLayer
    {
        /**
         * Counted down when the background call starts to block.
         */
        final CountDownLatch entered = new CountDownLatch(1);
        /**
         * Never counted down here, so only an interrupt ends the wait on it.
         */
        final CountDownLatch gate = new CountDownLatch(1);
        /**
         * Names of nodes whose blocked wait was interrupted.
         */
        final List<String> interrupted = new ArrayList<String>();
        /**
         * Set on the test thread and read on the background thread; cleared by the first call that
         * sees it, so only one call blocks.
         */
        volatile boolean hold;

        AsyncFieldIconLayer()
        {
            super("test.async.icons", 100);
        }

        protected boolean acceptsNode(Node node)
        {
            if (hold)
            {
                hold = false;
                entered.countDown();
                try
                {
                    gate.await();
                }
                catch (InterruptedException e)
                {
                    interrupted.add(node.getNodeName());
                }
            }
            return "field".equals(node.getNodeName());
        }
    }

    @Test
    public void iconsGoBesideAcceptedNodesClearOfUsedAreas()
    {
        ExampleDesigner designer = open(PAGE);
        onEdt(() -> {
            FieldIconLayer layer = new FieldIconLayer();
            designer.addLayer(layer);
            // An empty area above; the returned area is what this layer's icons take up.
            Area used = layer.reflowLayer(new Area());
            LayerMouseRegion[] regions = layer.getActiveRegions();
            // The sample page has two field elements, so there are two icons.
            assertEquals(2, regions.length);
            Rectangle field = designer.getCanvas().getBox(element(designer, "field"));
            // centred on the node's right edge and on its top edge
            Rectangle first = new Rectangle(field.x + field.width - 8, field.y - 8, 16, 16);
            assertEquals(first, regions[0].getBounds());
            assertEquals("field", regions[0].getToolTipText());
            assertEquals(used.getBounds(), layer.getBounds());
            // Bounds cover the used area, yet the layer does not report itself active.
            assertFalse(layer.isActive());

            // an area taken by the layers above pushes the icon left until it is clear
            layer.reflowLayer(new Area(first));
            // With the first spot taken, the icon moves left by one icon width, 16.
            assertEquals(first.x - 16, layer.getActiveRegions()[0].x);
            designer.close();
        });
    }

    @Test
    public void layerWithoutIconsHasNoBoundsAndTakesNoArea()
    {
        ExampleDesigner designer = open("<page><footer/></page>");
        onEdt(() -> {
            FieldIconLayer layer = new FieldIconLayer();
            designer.addLayer(layer);
            // A page without fields gives no icons: reflow returns null rather than an empty area,
            // and the bounds stay null.
            assertNull(layer.reflowLayer(new Area()));
            assertNull(layer.getBounds());
            assertEquals(0, layer.getActiveRegions().length);
            designer.close();
        });
    }

    @Test
    public void asynchronousIconsArePublishedRecomputedOnInvalidationAndCancelledOnRelease() throws Exception
    {
        ExampleDesigner designer = open(PAGE);
        AsyncFieldIconLayer layer = new AsyncFieldIconLayer();
        onEdt(() -> {
            designer.addLayer(layer);
            designer.relayoutLayers();
            // No regions yet right after relayout, because the computation has not yet published.
            assertEquals(0, layer.getActiveRegions().length);
        });
        awaitRegions(layer, 2);

        Element form = element(designer, "form");
        onEdt(() -> {
            LayerManagerTest.run(designer, model -> form.appendChild(model.getDocument().createElement("field")));
            // A third field is added and the regions recomputed, so three icons are expected.
            layer.invalidateRegions(true);
        });
        awaitRegions(layer, 3);

        layer.hold = true;
        // Starts a new computation whose first acceptsNode call blocks on the gate.
        onEdt(() -> layer.invalidateRegions(false));
        assertTrue(layer.entered.await(5, TimeUnit.SECONDS));
        // Removing the layer while the computation is blocked must interrupt it; the loop below
        // waits up to 5 seconds for that.
        onEdt(() -> designer.removeLayer(layer.getLayerID()));
        for (int i = 0; i < 50 && layer.interrupted.isEmpty(); i++)
            Thread.sleep(100);
        assertEquals(1, layer.interrupted.size());
        onEdt(designer::close);
    }

    private static void awaitRegions(AsyncFieldIconLayer layer, int count) throws InterruptedException
    {
        // Starts at -1 so no count can match before the first read; an array lets the event-thread
        // lambda write it. The loop polls up to 50 times, 100 ms apart, or about 5 seconds.
        int[] found = { -1 };
        for (int i = 0; i < 50 && found[0] != count; i++)
        {
            Thread.sleep(100);
            onEdt(() -> found[0] = layer.getActiveRegions().length);
        }
        assertEquals(count, found[0]);
    }
}
