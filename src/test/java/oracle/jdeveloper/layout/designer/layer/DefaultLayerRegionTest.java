/*
 * Tests a region drawn as an icon that can open a menu of context actions. Helpers build
 * solid-colour icons, and actions that record their name when performed, either plain or as toggle
 * actions carrying one placement key. The tests paint the region's layer into an image and read
 * its pixels, then dispatch mouse events through the designer and inspect the popup's place and
 * items. The expected menus show placement at work: actions without a section keep their given
 * order, a submenu key groups an action under a menu of that name, and actions with a section id
 * follow after a separator.
 */
package oracle.jdeveloper.layout.designer.layer;

import static oracle.jdeveloper.layout.designer.example.Fixtures.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import oracle.ide.controls.ToggleAction;
import oracle.jdeveloper.layout.designer.example.ExampleDesigner;

import org.junit.Test;

public class DefaultLayerRegionTest
{
    /**
     * Fills the whole 16 by 16 image, so any pixel inside the icon reads as the colour.
     */
    static Icon icon(Color color)
    {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 16, 16);
        return new ImageIcon(image);
    }

    /** A plain action, or an IDE toggle action carrying a menu placement. */
    static Action action(String name, List<String> performed, String key, Object value)
    {
        // With no key the action is a plain AbstractAction; otherwise it is a toggle action with
        // the key set to the value.
        if (key == null)
        {
            return new AbstractAction(name)
            {
                public void actionPerformed(ActionEvent e)
                {
                    performed.add(name);
                }
            };
        }
        Action action = new ToggleAction(name, null)
        {
            public void actionPerformed(ActionEvent e)
            {
                performed.add(name);
            }
        };
        action.putValue(key, value);
        return action;
    }

    static int rgb(BufferedImage image, int x, int y)
    {
        // Masks off alpha so pixels compare by colour alone; opaque red 0xFFFF0000 becomes
        // 0xFF0000.
        return image.getRGB(x, y) & 0xFFFFFF;
    }

    @Test
    public void iconRegionPaintsRolloverAndPressedAndShowsItsActionsBelowItself()
    {
        ExampleDesigner designer = open(PAGE);
        List<String> performed = new ArrayList<String>();
        onEdt(() -> {
            Component canvas = designer.getCanvas();
            DefaultLayerRegion region = new DefaultLayerRegion(designer, icon(Color.red), "tip");
            region.setPressedIcon(icon(Color.blue));
            // One action in section 1.0, one in the submenu "More", and one with no placement.
            region.setContextActions(new Action[] {
                action("Later", performed, "menu-section-id", 1.0f),
                action("Grouped", performed, "context-actions-submenu", "More"),
                action("First", performed, null, null) });
            // With actions enabled the 16-pixel icon grows to 20 by 18, adding 4 across and 2
            // down, which the next asserts check.
            region.setActionsEnabled(true);
            region.setLocation(40, 300);
            assertEquals(20, region.width);
            assertEquals(18, region.height);
            // Wraps the region in an active layer whose bounds are the region's own.
            DefaultLayer layer = LayerManagerTest.regionLayer("test.icons", 100, region);
            designer.addLayer(layer);

            BufferedImage image = new BufferedImage(100, 400, BufferedImage.TYPE_INT_ARGB);
            layer.getPainter().paintLayer(canvas, image.getGraphics(), layer.getBounds());
            // When idle, the icon lies inside the padding: (42,301) is red while the region's
            // corner (40,300) stays fully transparent, alpha included.
            assertEquals(0xFF0000, rgb(image, 42, 301));
            assertEquals(0, image.getRGB(40, 300));

            // Entering and pressing at (45,305), inside the region at (40,300), swaps in the blue
            // pressed icon and fills the padding gray.
            designer.dispatchMouseEvent(mouse(canvas, MouseEvent.MOUSE_ENTERED, 45, 305));
            designer.dispatchMouseEvent(mouse(canvas, MouseEvent.MOUSE_PRESSED, 45, 305));
            layer.getPainter().paintLayer(canvas, image.getGraphics(), layer.getBounds());
            assertEquals(0x0000FF, rgb(image, 42, 301));
            assertEquals(Color.gray.getRGB() & 0xFFFFFF, rgb(image, 40, 300));

            // Release and click together open the menu.
            designer.dispatchMouseEvent(mouse(canvas, MouseEvent.MOUSE_RELEASED, 45, 305));
            designer.dispatchMouseEvent(mouse(canvas, MouseEvent.MOUSE_CLICKED, 45, 305));
            JPopupMenu popup = region.getContextMenu().getPopupMenu();
            assertTrue(popup.isVisible());
            // Below the region: x 40, and y 300 plus the height 18 gives 318, both relative to the
            // canvas on screen.
            Point expected = canvas.getLocationOnScreen();
            expected.translate(40, 318);
            assertEquals(expected, popup.getLocationOnScreen());
            Component[] items = popup.getComponents();
            // "Grouped" came before "First" in the given actions and keeps that order as its
            // submenu; "Later", which has a section, follows after the separator.
            assertEquals("More", ((JMenu) items[0]).getText());
            assertEquals("Grouped", ((JMenuItem) ((JMenu) items[0]).getMenuComponent(0)).getText());
            assertEquals("First", ((JMenuItem) items[1]).getText());
            assertTrue(items[2] instanceof JSeparator);
            assertEquals("Later", ((JMenuItem) items[3]).getText());

            ((JMenuItem) items[1]).doClick();
            assertEquals(List.of("First"), performed);
            // once hidden the menu is emptied, for the next show to fill
            popup.setVisible(false);
            assertEquals(0, popup.getComponentCount());
            designer.close();
        });
    }

    @Test
    public void regionWithoutEnabledActionsTakesNoEventsAndNoPadding()
    {
        ExampleDesigner designer = open(PAGE);
        onEdt(() -> {
            DefaultLayerRegion region = new DefaultLayerRegion(designer, icon(Color.red));
            // Actions are set but not enabled, so the region takes no mouse events and stays at
            // the icon's width of 16.
            region.setContextActions(new Action[] { action("Act", new ArrayList<String>(), null, null) });
            assertFalse(region.sendMouseEvents());
            assertEquals(16, region.width);
            region.setActionsEnabled(true);
            assertTrue(region.sendMouseEvents());
            designer.close();
        });
    }

    @Test
    public void plainActionsKeepTheirSectionAndSubmenu()
    {
        ExampleDesigner designer = open(PAGE);
        List<String> performed = new ArrayList<String>();
        onEdt(() -> {
            Action rename = action("Rename", performed, null, null);
            // Placement keys set by putValue on plain actions are honoured just as on the toggle
            // actions.
            rename.putValue("menu-section-id", 5f);
            Action copy = action("Copy", performed, null, null);
            copy.putValue("context-actions-submenu", "Edit");
            DefaultLayerRegion region = new DefaultLayerRegion(designer, icon(Color.red));
            region.setContextActions(new Action[] { action("Open", performed, null, null), rename, copy });
            region.setActionsEnabled(true);
            region.setLocation(40, 300);
            designer.addLayer(LayerManagerTest.regionLayer("test.icons", 100, region));
            // The full enter, press, release and click sequence at (45,305) opens the menu, as in
            // the first test.
            for (int id : new int[] { MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
                designer.dispatchMouseEvent(mouse(designer.getCanvas(), id, 45, 305));
            Component[] items = region.getContextMenu().getPopupMenu().getComponents();
            assertEquals("Open", ((JMenuItem) items[0]).getText());
            assertEquals("Edit", ((JMenu) items[1]).getText());
            assertEquals("Copy", ((JMenuItem) ((JMenu) items[1]).getMenuComponent(0)).getText());
            assertTrue(items[2] instanceof JSeparator);
            // "Open" and the "Edit" submenu keep their given order, and "Rename", which has
            // section 5, goes after the separator.
            assertEquals("Rename", ((JMenuItem) items[3]).getText());
            region.getContextMenu().getPopupMenu().setVisible(false);
            designer.close();
        });
    }
}
