/*
 * Drives the status layer through an issue list set on the designer context and checks the icon
 * regions it builds. Each node with issues gets one region, and issues on an attribute are
 * gathered onto the element that owns it. The icon file is chosen from that node's issues.
 * Clicking the region either selects the node or, when the issue carries fix actions, opens a menu
 * of them. A document edit rebuilds the regions, and a list marked stale then yields none.
 */
package oracle.jdeveloper.layout.designer.layer;

import static oracle.jdeveloper.layout.designer.example.Fixtures.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.jdeveloper.layout.designer.example.ExampleDesigner;
import oracle.javatools.status.Issue;
import oracle.javatools.status.IssueList;
import oracle.javatools.status.Severity;

import org.junit.Test;
import org.w3c.dom.Element;

public class NodeStatusLayerTest
{
    static final String FORM = "<page><form action='x'><field/><button/></form></page>";

    /**
     * One no-op action; only its name matters, since the fix menu shows it as the item text.
     */
    static List<Action> fix(String name)
    {
        return Collections.<Action>singletonList(new AbstractAction(name)
        {
            public void actionPerformed(ActionEvent e)
            {
            }
        });
    }

    /**
     * Finds the active region whose icon description ends with "/" plus the file name, or returns
     * null; every region must be a DefaultLayerRegion with an ImageIcon, or the casts throw.
     */
    static DefaultLayerRegion regionWithIcon(DesignerLayer layer, String iconName)
    {
        for (LayerMouseRegion region : layer.getActiveRegions())
        {
            DefaultLayerRegion iconRegion = (DefaultLayerRegion) region;
            if (((ImageIcon) iconRegion.getIcon()).getDescription().endsWith("/" + iconName))
                return iconRegion;
        }
        return null;
    }

    static void click(ExampleDesigner designer, LayerMouseRegion region)
    {
        Component c = designer.getCanvas();
        int x = (int) region.getCenterX(), y = (int) region.getCenterY();
        // Press, release and click at the region's centre, the full sequence a real click
        // delivers.
        designer.dispatchMouseEvent(mouse(c, MouseEvent.MOUSE_PRESSED, x, y));
        designer.dispatchMouseEvent(mouse(c, MouseEvent.MOUSE_RELEASED, x, y));
        designer.dispatchMouseEvent(mouse(c, MouseEvent.MOUSE_CLICKED, x, y));
    }

    @Test
    public void nodesWithIssuesGetAnIconByTheMostSevereIssueAndActOnClick()
    {
        ExampleDesigner designer = open(FORM);
        Element form = element(designer, "form");
        Element field = element(designer, "field");
        Element button = element(designer, "button");
        DesignerLayer layer = designer.getLayer(LayerConstants.STATUS_LAYER_ID);
        onEdt(() -> {
            designer.getDesignerView().getContext().setIssueList(new IssueList(
                new Issue(Severity.ERROR, "Missing name", field, Collections.<Action>emptyList()),
                new Issue(Severity.INCOMPLETE, "Needs fields", form, Collections.<Action>emptyList()),
                new Issue(Severity.WARNING, "Bad action", form.getAttributeNode("action"), fix("Fix action")),
                new Issue(Severity.ERROR, "No label", button, fix("Add label"))));
            // Four issues but three regions: the form's own issue and the one on its action
            // attribute share a region.
            assertEquals(3, layer.getActiveRegions().length);

            DefaultLayerRegion fieldRegion = regionWithIcon(layer, "error.png");
            assertEquals("<html>Missing name</html>", fieldRegion.getToolTipText());
            // Several issues become numbered lines, with the warning listed before the incomplete
            // issue even though it was added after it; a lone issue is wrapped in html instead.
            assertEquals("(1) Bad action\n(2) Needs fields", regionWithIcon(layer, "assist.png").getToolTipText());
            // The button's error carries a fix action, so its icon differs from the field's plain
            // error icon.
            DefaultLayerRegion buttonRegion = regionWithIcon(layer, "fix.png");

            click(designer, fieldRegion);
            assertEquals(Collections.singletonList(field),
                         designer.getDesignerView().getSelection().getSelectedNodesList());

            click(designer, buttonRegion);
            // The click shows the fix menu with the issue's action as its first item; the menu is
            // hidden again before the designer closes.
            JPopupMenu fixes = buttonRegion.getContextMenu().getPopupMenu();
            assertTrue(fixes.isVisible());
            assertEquals("Add label", ((JMenuItem) fixes.getComponent(0)).getText());
            fixes.setVisible(false);
            designer.close();
        });
    }

    @Test
    public void iconsAreRebuiltWhenTheDocumentChangesDroppingAStaleIssueList()
    {
        ExampleDesigner designer = open(FORM);
        Element field = element(designer, "field");
        DesignerLayer layer = designer.getLayer(LayerConstants.STATUS_LAYER_ID);
        onEdt(() -> {
            IssueList issues =
                new IssueList(new Issue(Severity.ADVISORY, "Consider a label", field, Collections.<Action>emptyList()));
            designer.getDesignerView().getContext().setIssueList(issues);
            assertNotNull(regionWithIcon(layer, "advisory.png"));

            // Marking the list stale before the edit makes the rebuild drop it, leaving no icons.
            issues.setStale(true);
            LayerManagerTest.run(designer, model -> field.setAttribute("name", "user"));
            assertEquals(0, layer.getActiveRegions().length);
            designer.close();
        });
    }
}
