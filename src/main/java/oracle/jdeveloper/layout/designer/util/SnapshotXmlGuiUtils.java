/*
 * Renders an image of the screen region a DOM node occupies in a layout editor view. One overload
 * finds the editor GUI for an XmlUsage in a GuiXmlContext and hands off to the other, which holds
 * the model's read lock while it unions the node's shapes, paints a transparent image of their
 * bounds and lets the GUI capture into it, clipped to that outline. Null comes back when no GUI is
 * found, the GUI lacks either editor type, the node has no shapes, or capture reports failure.
 */
package oracle.jdeveloper.layout.designer.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;

import oracle.bali.xml.gui.GuiXmlContext;
import oracle.bali.xml.gui.XmlGui;
import oracle.bali.xml.model.AbstractModel;
import oracle.bali.xml.model.XmlUsage;
import oracle.ide.Ide;
import oracle.jdeveloper.layout.designer.DesignerXmlGui;
import oracle.jdeveloper.layout.designer.SnapshotXmlGui;

import org.w3c.dom.Node;

public final class SnapshotXmlGuiUtils {
    private SnapshotXmlGuiUtils() {
        super();
    }

    
    
    public static Image createComponentSnapshot(GuiXmlContext context, XmlUsage layoutEditorUsage, Node component) {
        XmlGui gui = context.getGui(layoutEditorUsage, false);
        if (gui != null) {
            return createComponentSnapshot(gui, component);
        }
        return null;
    }

    public static Image createComponentSnapshot(XmlGui gui, Node component) {
        if (gui instanceof DesignerXmlGui && gui instanceof SnapshotXmlGui) {
            AbstractModel model = gui.getView();
            // The lock covers both the geometry lookup and the capture, and the finally below
            // releases it even if either throws.
            model.acquireReadLock();
            try {
                DesignerXmlGui editor = (DesignerXmlGui)gui;
                SnapshotXmlGui snapshotEditor = (SnapshotXmlGui)gui;
                Shape[] nodeShapes = editor.getLayerManager().getGeometryManager().getNodeShapes(component);
                Area nodeShape = null;
                if (nodeShapes != null && nodeShapes.length > 0) {
                    nodeShape = new Area(nodeShapes[0]);
                    for (int i = 1; i < nodeShapes.length; i++) {
                        nodeShape.add(new Area(nodeShapes[i]));
                    }
                }
                if (nodeShape != null) {
                    Rectangle bounds = nodeShape.getBounds();
                    Image img = Ide.getMainWindow().createImage(bounds.width, bounds.height);
                    Graphics g = img.getGraphics();
                    Color bgColor = Color.BLACK;
                    bgColor = new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue(), 0);
                    g.setColor(bgColor);
                    g.fillRect(0,0,bounds.width,bounds.height);
                    // Shifts drawing so the corner of the bounds lands at the image origin: bounds
                    // at (100, 40) sized 50 by 20 put model point (100, 40) at image pixel (0, 0).
                    g.translate(-bounds.x, -bounds.y);
                    g.setClip(nodeShape);
                    boolean imgLoaded;
                    try {
                        imgLoaded = snapshotEditor.capture(g, bounds);
                    } finally {
                        g.dispose();
                    }
                    if (imgLoaded) {
                        return img;
                    }
                }
            } finally {
                model.releaseReadLock();
            }
        }
        return null;
    }
}
