/*
 * Places regions from three test layers over one off-canvas square and checks how LayerUtils picks
 * among them at a point. The layers differ only in z-index and state: active at 90, inactive at
 * 100 and disabled at 110. Disabled layers are left out of every query checked here. Inactive ones
 * still count as targets and painters, but are skipped when a region must receive mouse events.
 */
package oracle.jdeveloper.layout.designer.layer;

import static oracle.jdeveloper.layout.designer.example.Fixtures.*;
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;

import oracle.jdeveloper.layout.designer.example.ExampleDesigner;

import org.junit.Test;

public class LayerUtilsTest
{
    /** A region outside the designer's own layers, with chosen event wishes and tool tip. */
    static LayerMouseRegion region(LayerManager manager, boolean mouse, boolean motion, String toolTip)
    {
        LayerMouseRegion region = new LayerMouseRegion(manager)
        {
            public boolean sendMouseEvents()
            {
                return mouse;
            }

            public boolean sendMouseMotionEvents()
            {
                return motion;
            }

            public String getToolTipText()
            {
                return toolTip;
            }
        };
        // Covers x and y from -100 to -50, away from the page content, so only the test regions
        // lie under the points used below.
        region.setBounds(-100, -100, 50, 50);
        return region;
    }

    @Test
    public void regionsToolTipsAndPaintersAreFoundByTheirRules()
    {
        ExampleDesigner designer = open(PAGE);
        onEdt(() -> {
            LayerMouseRegion inactive = region(designer, true, true, null);
            LayerMouseRegion motion = region(designer, false, true, null);
            LayerMouseRegion mouse = region(designer, true, false, "mouse");
            LayerMouseRegion hidden = region(designer, true, true, "hidden");
            DefaultLayer inactiveLayer = LayerManagerTest.regionLayer("test.inactive", 100, inactive);
            inactiveLayer.setActive(false);
            DefaultLayer activeLayer = LayerManagerTest.regionLayer("test.active", 90, motion, mouse);
            DefaultLayer disabledLayer = LayerManagerTest.regionLayer("test.disabled", 110, hidden);
            disabledLayer.setEnabled(false);
            designer.addLayer(inactiveLayer);
            designer.addLayer(activeLayer);
            designer.addLayer(disabledLayer);

            Point point = new Point(-80, -80);
            // The order runs from the highest z-index down, then by region order within a layer:
            // the z-100 region first, then the z-90 layer's two in the order they were given.
            assertEquals(Arrays.asList(inactive, motion, mouse), LayerUtils.getAllTargetRegions(designer, point));
            assertSame(inactive, LayerUtils.getFirstTargetRegion(designer, point));
            // The inactive layer's region wants both kinds of events but is passed over, so the
            // finders skip inactive layers; the motion region is the first one left that wants
            // motion events, and the mouse finder passes over it too because it declines mouse
            // events.
            assertSame(motion, LayerUtils.findMouseMotionTargetRegion(designer, point));
            assertSame(mouse, LayerUtils.findMouseTargetRegion(designer, point));
            // The text comes from the mouse region, the first in that order with a tool tip; the
            // disabled layer's text is never reached even though that layer's z-index is highest.
            assertEquals("mouse", LayerUtils.getRegionToolTipText(designer, point));
            assertEquals(Arrays.asList(inactiveLayer.getPainter(), activeLayer.getPainter()),
                         LayerUtils.getLayerPainters(designer, new Rectangle(-60, -60, 20, 20)));

            // Outside the square from -100 to -50, so no test region is hit.
            Point nowhere = new Point(-10, -10);
            assertTrue(LayerUtils.getAllTargetRegions(designer, nowhere).isEmpty());
            assertNull(LayerUtils.getFirstTargetRegion(designer, nowhere));
            assertNull(LayerUtils.getRegionToolTipText(designer, nowhere));
            designer.close();
        });
    }
}
