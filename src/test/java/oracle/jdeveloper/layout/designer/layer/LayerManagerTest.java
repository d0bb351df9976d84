package oracle.jdeveloper.layout.designer.layer;

import static oracle.jdeveloper.layout.designer.example.Fixtures.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import oracle.jdeveloper.layout.designer.example.ExampleDesigner;

import org.junit.Test;

public class LayerManagerTest
{
    /** A layer that records what the manager tells it. */
    static class RecordingLayer extends DefaultLayer
    {
        final List<String> calls = new ArrayList<String>();

        RecordingLayer(String id, float zIndex)
        {
            super(id, zIndex);
        }

        public void installLayer(LayerManager manager)
        {
            super.installLayer(manager);
            calls.add("install");
        }

        public void releaseLayer(LayerManager manager)
        {
            calls.add("release");
            super.releaseLayer(manager);
        }
    }

    @Test
    public void layersAreKeptByIdHighestZIndexFirstInstalledOnceAndReleasedOnRemoval()
    {
        ExampleDesigner designer = open(PAGE);
        onEdt(() -> {
            RecordingLayer low = new RecordingLayer("test.low", 10);
            RecordingLayer high = new RecordingLayer("test.high", 20);
            designer.addLayer(low);
            designer.addLayer(high);
            designer.activate();
            assertSame(high, designer.getLayer("test.high"));
            List<DesignerLayer> layers = new ArrayList<DesignerLayer>(designer.getLayers());
            assertTrue(layers.indexOf(high) < layers.indexOf(low));
            assertEquals(List.of("install"), low.calls);

            low.setZIndex(30);
            layers = new ArrayList<DesignerLayer>(designer.getLayers());
            assertTrue(layers.indexOf(low) < layers.indexOf(high));

            assertSame(low, designer.removeLayer("test.low"));
            assertEquals(List.of("install", "release"), low.calls);
            assertNull(designer.getLayer("test.low"));
            designer.close();
        });
    }
}
