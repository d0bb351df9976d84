/*
 * Exercises the two kinds of resize regions through mouse events sent to the designer. RubberBand
 * records each size string computed over a fixed component box and the delta reported at the end
 * of a resize; Slider records each value passed to finishResize. The tests check where handles are
 * placed and what is painted during a drag. They also check the sizes and deltas reported on
 * release, the clamping of a slider to its offset bounds, and that a canceled gesture restores the
 * handle without reporting a result.
 */
package oracle.jdeveloper.layout.designer.layer;

import static oracle.jdeveloper.layout.designer.example.Fixtures.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.jdeveloper.layout.designer.example.ExampleDesigner;
import oracle.jdeveloper.layout.designer.layer.RubberBandingResizeLayerRegion.ResizeType;

import org.junit.Test;

public class ResizeRegionTest
{
    /**
     * Spans x from 20 to 120 and y from 300 to 340, so the bottom-right handle sits at (120, 340).
     */
    static final Rectangle COMPONENT = new Rectangle(20, 300, 100, 40);

    static class RubberBand extends RubberBandingResizeLayerRegion
    {
        final List<String> results = new ArrayList<String>();

        RubberBand(LayerManager manager, ResizeType type)
        {
            super(manager, type, COMPONENT);
        }

        protected void endResize(int deltaWidth, int deltaHeight)
        {
            results.add("end " + deltaWidth + " " + deltaHeight);
        }

        protected String calculateDimensionString(int newWidth, int newHeight)
        {
            String text = super.calculateDimensionString(newWidth, newHeight);
            results.add(text);
            return text;
        }
    }

    static class Slider extends SliderResizeLayerRegion
    {
        final List<Integer> finished = new ArrayList<Integer>();

        Slider(LayerManager manager)
        {
            super(manager, true);
            setBounds(20, 300, 100, 6);
        }

        protected void finishResize(int value)
        {
            finished.add(value);
        }
    }

    /**
     * Press and drag with button 1 held; the release is optional, so a test can cancel instead or
     * release later.
     */
    static void drag(ExampleDesigner designer, int fromX, int fromY, int toX, int toY, boolean release)
    {
        Component c = designer.getCanvas();
        designer.dispatchMouseEvent(mouse(c, MouseEvent.MOUSE_PRESSED, fromX, fromY, InputEvent.BUTTON1_DOWN_MASK));
        designer.dispatchMouseEvent(mouse(c, MouseEvent.MOUSE_DRAGGED, toX, toY, InputEvent.BUTTON1_DOWN_MASK));
        if (release)
            designer.dispatchMouseEvent(mouse(c, MouseEvent.MOUSE_RELEASED, toX, toY, InputEvent.BUTTON1_DOWN_MASK));
    }

    @Test
    public void rubberBandFollowsTheDragAndEndsWithTheSizeChange()
    {
        ExampleDesigner designer = open(PAGE);
        onEdt(() -> {
            RubberBand both = new RubberBand(designer, ResizeType.BOTH);
            assertEquals(new Rectangle(120, 340, 5, 5), both.getBounds());
            // A height handle sits at the middle of the bottom edge: x = 20 + 100 / 2 = 70.
            assertEquals(new Rectangle(70, 340, 5, 5), new RubberBand(designer, ResizeType.HEIGHT).getBounds());
            designer.addLayer(LayerManagerTest.regionLayer("test.resize", 100, both));
            paint(designer);

            drag(designer, 122, 342, 140, 360, false);
            BufferedImage image = paint(designer);
            // During the drag the handle is still painted in its place, and grey appears at x 140,
            // the mouse x, partway down the band.
            assertEquals(new Color(0x33, 0x66, 0xCC).getRGB(), image.getRGB(121, 341));
            assertEquals(Color.lightGray.getRGB(), image.getRGB(140, 330));
            designer.dispatchMouseEvent(mouse(designer.getCanvas(), MouseEvent.MOUSE_RELEASED, 140, 360));
            // Sizes are measured from the box origin to the mouse: the press at (122, 342) gives
            // (102, 42), the drag to (140, 360) gives (120, 60), the release repeats it, and the
            // end delta is 120 - 100 and 60 - 40.
            assertEquals(Arrays.asList("(102, 42)", "(120, 60)", "(120, 60)", "end 20 20"), both.results);
            assertEquals(new Rectangle(120, 340, 5, 5), both.getBounds());
            designer.close();
        });
    }

    @Test
    public void singleAxisBandsShowOneSizeAndACancelRestoresTheHandle()
    {
        ExampleDesigner designer = open(PAGE);
        onEdt(() -> {
            RubberBand width = new RubberBand(designer, ResizeType.WIDTH);
            designer.addLayer(LayerManagerTest.regionLayer("test.resize", 100, width));
            drag(designer, 121, 321, 150, 400, false);
            // A width band reports only the width, 150 - 20 = 130, and ignores the vertical move.
            assertEquals("130", width.results.get(width.results.size() - 1));
            assertTrue(designer.gestureCanceled());
            // The cancel puts the handle back at the middle of the right edge, (120, 320), and no
            // "end 30 0" appears, so endResize was not called.
            assertEquals(new Rectangle(120, 320, 5, 5), width.getBounds());
            assertFalse(width.results.contains("end 30 0"));
            assertEquals("50", new RubberBand(designer, ResizeType.HEIGHT).calculateDimensionString(130, 50));
            designer.close();
        });
    }

    @Test
    public void sliderMovesItsBarWithinTheOffsetBoundsAndFinishesWithTheDelta()
    {
        ExampleDesigner designer = open(PAGE);
        onEdt(() -> {
            Slider slider = new Slider(designer);
            // Offsets beyond -50 or 50 are clamped.
            slider.setOffsetBounds(-50, 50);
            designer.addLayer(LayerManagerTest.regionLayer("test.slider", 100, slider));
            designer.dispatchMouseEvent(mouse(designer.getCanvas(), MouseEvent.MOUSE_ENTERED, 50, 303));
            assertEquals("Resize", designer.getCanvas().getCursor().getName());

            // The drag moves 97 pixels down, which is clamped to 50, so grey shows at (50, 351)
            // rather than near the mouse at y 400, and finishResize later gets 50.
            drag(designer, 50, 303, 50, 400, false);
            BufferedImage image = paint(designer);
            assertEquals(Color.lightGray.getRGB(), image.getRGB(50, 351));
            designer.dispatchMouseEvent(mouse(designer.getCanvas(), MouseEvent.MOUSE_RELEASED, 50, 400));
            assertEquals(Arrays.asList(50), slider.finished);
            designer.close();
        });
    }

    @Test
    public void sliderIgnoresOtherButtonsAndCancelClearsTheBar()
    {
        ExampleDesigner designer = open(PAGE);
        onEdt(() -> {
            Slider slider = new Slider(designer);
            designer.addLayer(LayerManagerTest.regionLayer("test.slider", 100, slider));
            MouseEvent right = new MouseEvent(designer.getCanvas(), MouseEvent.MOUSE_PRESSED, 0,
                                              InputEvent.BUTTON3_DOWN_MASK, 50, 303, 1, false, MouseEvent.BUTTON3);
            // A button-3 press sent straight to the region is left unconsumed, and with no drag
            // under way there is nothing to cancel.
            slider.mousePressed(right);
            assertFalse(right.isConsumed());
            assertFalse(slider.handleCanceledGesture());

            drag(designer, 50, 303, 50, 330, false);
            assertTrue(designer.gestureCanceled());
            // The cancel resets the cursor and erases the bar that the 27-pixel drag had drawn.
            assertEquals(Cursor.DEFAULT_CURSOR, designer.getCanvas().getCursor().getType());
            assertNotEquals(Color.lightGray.getRGB(), paint(designer).getRGB(50, 328));
            designer.close();
        });
    }

    @Test
    public void sliderReleaseEndsTheDrag()
    {
        ExampleDesigner designer = open(PAGE);
        onEdt(() -> {
            Slider slider = new Slider(designer);
            designer.addLayer(LayerManagerTest.regionLayer("test.slider", 100, slider));
            drag(designer, 50, 303, 50, 330, true);
            // With no offset bounds set, the 27-pixel move from y 303 to 330 is passed on
            // unclamped.
            assertEquals(Arrays.asList(27), slider.finished);
            assertNotEquals(Color.lightGray.getRGB(), paint(designer).getRGB(50, 328));
            // The release ended the drag, so a later cancel finds nothing to undo.
            assertFalse(slider.handleCanceledGesture());
            designer.close();
        });
    }
}
