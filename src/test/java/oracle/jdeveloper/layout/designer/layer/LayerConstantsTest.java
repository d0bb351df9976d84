/*
 * Pins the layer z-index constants and their step helpers: fixed values, the one index shared by
 * context actions and selection highlight, the order of the closely spaced indexes below context
 * actions, and how next, prev, decrement and increment move a value.
 */
package oracle.jdeveloper.layout.designer.layer;

import static org.junit.Assert.*;

import org.junit.Test;

public class LayerConstantsTest
{
    @Test
    public void indexesChainFromTheDesignLayer()
    {
        assertEquals(2f, LayerConstants.SELECTION_FEEDBACK_LAYER_INDEX, 0f);
        assertEquals(3f, LayerConstants.SELECTION_LAYER_INDEX, 0f);
        assertEquals(2.999f, LayerConstants.INSPECTOR_LAYER_INDEX, 0f);
        assertEquals(49999f, LayerConstants.CONTEXT_ACTIONS_LAYER_INDEX, 0f);
        assertEquals(LayerConstants.CONTEXT_ACTIONS_LAYER_INDEX, LayerConstants.SELECTION_LAYER_HIGHLIGHT_INDEX, 0f);
        assertEquals(99999f, LayerConstants.DROP_CARET_LAYER_INDEX, 0f);
        // the tiny steps below the context actions layer keep their order near 50000
        assertTrue(LayerConstants.CONTEXT_ACTIONS_LAYER_INDEX > LayerConstants.CONTAINER_EDITING_LAYER_INDEX);
        assertTrue(LayerConstants.CONTAINER_EDITING_LAYER_INDEX > LayerConstants.DATABINDING_LAYER_INDEX);
        assertTrue(LayerConstants.DATABINDING_LAYER_INDEX > LayerConstants.STATUS_LAYER_INDEX);
        assertTrue(LayerConstants.STATUS_LAYER_INDEX > LayerConstants.COMPONENT_RESIZING_LAYER_INDEX);
        assertEquals(49995f, LayerConstants.ROLLOVER_LAYER_INDEX, 0f);
        assertEquals(5f, LayerConstants.next(4f), 0f);
        assertEquals(3f, LayerConstants.prev(4f), 0f);
        // decrement steps down by 0.001, the same gap that puts the inspector index at 2.999, just
        // below selection at 3.
        assertEquals(3.999f, LayerConstants.decrement(4f), 0f);
        float increment = LayerConstants.increment(4f);
        // increment only has to land strictly between the value and the next whole step.
        assertTrue(increment > 4f && increment < LayerConstants.next(4f));
    }
}
