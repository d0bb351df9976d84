/*
 * Checks that building a designer adds the layers of every registered layer provider, even when
 * one provider throws and another returns a layer whose z-index lookup throws. Both providers go
 * into the static registry. The s_Armed flag keeps them returning empty lists except during the
 * one construction under test.
 */
package oracle.jdeveloper.layout.designer.layer;

import static oracle.jdeveloper.layout.designer.example.Fixtures.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import oracle.jdeveloper.layout.designer.example.ExampleDesigner;

import org.junit.Test;

public class LayerProviderRegistryTest
{
    /**
     * True only while the designer under test is being built; at any other time both providers
     * return empty lists.
     */
    private static boolean s_Armed;

    @Test
    public void everyProvidersLayersAreAddedPastAFailingProviderOrLayer()
    {
        DesignerLayer failingLayer = new DefaultLayer("test.failing")
        {
            public float getZIndex()
            {
                throw new IllegalStateException("no z-index");
            }
        };
        LayerProviderRegistry.registerLayerProvider(new LayerProvider()
        {
            public Collection<DesignerLayer> createLayers(LayerManager manager)
            {
                if (s_Armed)
                    throw new IllegalStateException("provider failed");
                return Collections.emptyList();
            }
        });
        LayerProviderRegistry.registerLayerProvider(new LayerProvider()
        {
            public Collection<DesignerLayer> createLayers(LayerManager manager)
            {
                if (!s_Armed)
                    return Collections.emptyList();
                // The failing layer is listed before the good one, so the assertion below shows
                // that the failure does not stop the rest of the same list from being added.
                return Arrays.asList(failingLayer, new DefaultLayer("test.provided", 5));
            }
        });
        mainWindow();
        s_Armed = true;
        // the designer adds the registered providers' layers when it is made
        ExampleDesigner designer = call(() -> new ExampleDesigner(parse(PAGE)));
        // Cleared straight after construction so that any later designer sees both providers
        // return nothing.
        s_Armed = false;
        assertNotNull(designer.getLayer("test.provided"));
        assertNotNull(designer.getLayer(LayerConstants.STATUS_LAYER_ID));
    }
}
