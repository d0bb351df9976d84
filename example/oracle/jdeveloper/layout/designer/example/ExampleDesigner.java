/*
 * Parses an XML file, lays each element out as a nested box on a Swing canvas, and connects that
 * canvas to the layer manager this class extends. The constructor gives the superclass a Gui, then
 * hands that Gui its designer and registers it under USAGE. It then lays out the boxes and routes
 * mouse, Escape, showing and scrolling events to the manager's methods, and re-lays the boxes when
 * the DOM changes. The canvas's element-to-box map is read by painting, snapshots, the geometry
 * manager and the point-to-model finder, and layoutBoxes rebuilds it. The host's main window must
 * be set before construction; show and close put the scroll pane into it and take it out.
 */
package oracle.jdeveloper.layout.designer.example;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.bali.xml.dom.position.DomPosition;
import oracle.bali.xml.dom.position.DomPositionFactory;
import oracle.bali.xml.gui.XmlGui;
import oracle.bali.xml.gui.jdev.JDevXmlContext;
import oracle.bali.xml.gui.swing.ComponentXmlGui;
import oracle.bali.xml.gui.swing.util.PointToModelFinder;
import oracle.bali.xml.model.XmlModelEvent;
import oracle.bali.xml.model.XmlUsage;
import oracle.bali.xml.model.XmlView;
import oracle.bali.xml.model.event.XmlModelAdapter;
import oracle.ide.Ide;
import oracle.jdeveloper.layout.designer.DesignerXmlGui;
import oracle.jdeveloper.layout.designer.GeometryManager;
import oracle.jdeveloper.layout.designer.LayoutPointToModelFinder;
import oracle.jdeveloper.layout.designer.SnapshotXmlGui;
import oracle.jdeveloper.layout.designer.dnd.DesignerDropHandler;
import oracle.jdeveloper.layout.designer.layer.ContextualActionsLayer;
import oracle.jdeveloper.layout.designer.layer.DefaultLayer;
import oracle.jdeveloper.layout.designer.layer.DesignerLayer;
import oracle.jdeveloper.layout.designer.layer.LayerConstants;
import oracle.jdeveloper.layout.designer.layer.LayerManager;
import oracle.jdeveloper.layout.designer.layer.LayerProvider;
import oracle.jdeveloper.layout.designer.layer.LayerProviderRegistry;
import oracle.jdeveloper.layout.designer.layer.LayerUtils;
import oracle.jdeveloper.layout.designer.layer.NodeStatusLayer;
import oracle.jdeveloper.layout.designer.layer.SelectionFeedbackLayer;
import oracle.jdeveloper.layout.designer.layer.SelectionLayer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The library's example caller: a designer that draws each element of an XML
 * document as a box with its tag name, children stacked inside their parent,
 * and puts the library's layers over it. Start it with an XML file:
 * <pre>java ... oracle.jdeveloper.layout.designer.example.ExampleDesigner example/page.xml</pre>
 */
public class ExampleDesigner extends LayerManager
{
    /** The usage this designer's gui is registered under in its context. */
    public static final XmlUsage USAGE = new XmlUsage("example designer");

    /**
     * Height of the strip at the top of each box that holds the tag name; children start below it
     * and the name's baseline sits 6 pixels above its end.
     */
    private static final int HEADER = 20;
    private static final int PAD = 10;
    private static final int MIN_WIDTH = 140;
    private static final int MIN_HEIGHT = 40;

    /**
     * Runs once per class load, so every designer made afterwards is offered the same provider
     * rather than registering one per instance.
     */
    static
    {
        // the layers a designer shows, added by a registered provider
        LayerProviderRegistry.registerLayerProvider(new LayerProvider()
            {
                public Collection<DesignerLayer> createLayers(LayerManager manager)
                {
                    // Builds new layer objects on each call, so two designers never share a layer
                    // instance.
                    return Arrays.<DesignerLayer>asList(new SelectionFeedbackLayer(),
                                                        new SelectionLayer(),
                                                        new NodeStatusLayer(),
                                                        new ContextualActionsLayer());
                }
            });
    }

    /**
     * args[0] must name the XML file; it is parsed off the event thread, and all Swing work then
     * runs on it through invokeAndWait.
     */
    public static void main(final String[] args) throws Exception
    {
        final Document document =
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[0]));
        SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    // this program plays the host, so it makes the host's main window
                    JFrame mainWindow = new JFrame("Example designer - " + args[0]);
                    mainWindow.setSize(640, 480);
                    mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                    // Must come before the designer is built, because the constructor's contract
                    // and show both rely on Ide.getMainWindow returning this frame.
                    Ide.setMainWindow(mainWindow);
                    final ExampleDesigner designer = new ExampleDesigner(document);
                    // Closing the frame releases the designer's drop handler and layers before
                    // EXIT_ON_CLOSE ends the program.
                    mainWindow.addWindowListener(new WindowAdapter()
                        {
                            public void windowClosing(WindowEvent e)
                            {
                                designer.close();
                            }
                        });
                    designer.show();
                }
            });
    }

    /**
     * Makes the model of the document, its designer and the layers over it.
     * The host's main window must exist already.
     */
    public ExampleDesigner(Document document)
    {
        // The Gui is built inside the super call, before this object exists, so it cannot be given
        // the designer here; fields such as m_Canvas are initialised only after this call returns.
        super(new DefaultLayer(LayerConstants.DESIGN_LAYER_ID, LayerConstants.DESIGN_LAYER_INDEX),
              new Gui(new XmlView(document, new JDevXmlContext())));
        Gui gui = (Gui) getDesignerGui();
        // Every Gui method dereferences m_Designer, so this assignment has to come before anything
        // asks the Gui for its component, manager or shown state.
        gui.m_Designer = this;
        // Registering under USAGE lets code holding only the view's context and that usage find
        // this gui, as the drag-image plugin test does.
        gui.getGuiContext().registerGui(USAGE, gui);

        // Boxes are laid out before layers are added, so geometry and hit-testing have data from
        // the start.
        m_Canvas.layoutBoxes();
        // One adapter covers clicks, motion and the wheel, since MouseAdapter implements all three
        // listener interfaces; each event goes unchanged to the manager's dispatchMouseEvent.
        MouseAdapter mouse = new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e) { dispatchMouseEvent(e); }
                public void mousePressed(MouseEvent e) { dispatchMouseEvent(e); }
                public void mouseReleased(MouseEvent e) { dispatchMouseEvent(e); }
                public void mouseEntered(MouseEvent e) { dispatchMouseEvent(e); }
                public void mouseExited(MouseEvent e) { dispatchMouseEvent(e); }
                public void mouseDragged(MouseEvent e) { dispatchMouseEvent(e); }
                public void mouseMoved(MouseEvent e) { dispatchMouseEvent(e); }
                public void mouseWheelMoved(MouseWheelEvent e) { dispatchMouseEvent(e); }
            };
        m_Canvas.addMouseListener(mouse);
        m_Canvas.addMouseMotionListener(mouse);
        m_Canvas.addMouseWheelListener(mouse);
        // Without this registration Swing never asks getToolTipText(MouseEvent), so region tool
        // tips would not appear.
        ToolTipManager.sharedInstance().registerComponent(m_Canvas);
        // WHEN_IN_FOCUSED_WINDOW lets Escape cancel a gesture even when the canvas itself lacks
        // keyboard focus.
        m_Canvas.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        m_Canvas.getActionMap().put("cancel", new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    gestureCanceled();
                }
            });
        // Only SHOWING_CHANGED events are passed on; other hierarchy changes, such as a parent
        // being added without becoming visible, are ignored.
        m_Canvas.addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
                designerHideShownChanged(m_Canvas.isShowing());
        });
        // Any scroll or viewport resize changes what is visible, so the layers are laid out again
        // against the new view position.
        m_ScrollPane.getViewport().addChangeListener(e -> relayoutLayers());
        // registered after the manager's own listener, so the changes are merged before this runs
        gui.addModelListener(new XmlModelAdapter()
            {
                public void modelChanged(XmlModelEvent event)
                {
                    // Only DOM document changes rebuild the boxes; layoutModelValidated is called
                    // afterwards so the manager sees the new geometry.
                    if (causesLayoutModelChange(event))
                    {
                        m_Canvas.layoutBoxes();
                        layoutModelValidated();
                    }
                }
            });

        // Asks the registered providers for their layers; the static block's provider adds four.
        LayerProviderRegistry.addLayers(this);
        m_DropHandler.install();
        // The canvas's DropTarget also gives tests the DropTargetContext they build drag events
        // from.
        m_Canvas.setDropTarget(new DropTarget(m_Canvas, m_DropHandler));
    }

    /** Shows this designer in the host's main window. */
    public void show()
    {
        JFrame mainWindow = Ide.getMainWindow();
        // Clears the content pane first, so showing a second designer replaces the first rather
        // than stacking beside it.
        mainWindow.getContentPane().removeAll();
        mainWindow.getContentPane().add(m_ScrollPane);
        mainWindow.validate();
        mainWindow.setVisible(true);
    }

    /** Takes this designer out of the main window and releases the drop handler and the layers. */
    public void close()
    {
        // Removes the scroll pane before releasing the drop handler and then the manager's layers.
        Ide.getMainWindow().getContentPane().remove(m_ScrollPane);
        m_DropHandler.release();
        release();
    }

    public DesignCanvas getCanvas()
    {
        return m_Canvas;
    }

    public DesignerDropHandler<DesignCanvas> getDropHandler()
    {
        return m_DropHandler;
    }

    public Dimension getDesignerSize()
    {
        // The canvas's preferred size, which layoutBoxes sets to the laid-out content plus
        // margins.
        return m_Canvas.getPreferredSize();
    }

    public Dimension getDesignerVisibleSize()
    {
        return m_ScrollPane.getViewport().getExtentSize();
    }

    public Point getDesignerLocation()
    {
        // Negates the viewport's scroll offset to give the canvas origin relative to the visible
        // area: scrolled to (0, 100), the designer sits at (0, -100).
        Point position = m_ScrollPane.getViewport().getViewPosition();
        return new Point(-position.x, -position.y);
    }

    public LayoutPointToModelFinder getPointToModelFinder()
    {
        return m_Finder;
    }

    public GeometryManager getGeometryManager()
    {
        return m_Geometry;
    }

    /**
     * Protected so a subclass can widen or narrow which model events trigger a new box layout.
     */
    protected boolean causesLayoutModelChange(XmlModelEvent event)
    {
        return event.isDomDocumentChanged();
    }

    /**
     * Keeps element children only, in document order, skipping text, comments and other node
     * kinds; an empty list means a leaf box.
     */
    private static List<Element> children(Node node)
    {
        List<Element> children = new ArrayList<Element>();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child instanceof Element)
                children.add((Element) child);
        }
        return children;
    }

    /**
     * The designer's component: a box for each element, its tag name in the
     * box's header, then the layers painted over the boxes.
     */
    public class DesignCanvas extends JComponent
    {
        /** The box of an element, or null. */
        public Rectangle getBox(Node node)
        {
            Rectangle box = m_Boxes.get(node);
            // Returns a copy, so callers can change the rectangle without moving the stored box.
            return box == null ? null : new Rectangle(box);
        }

        /** The innermost element whose box holds the point, or null. */
        public Element getElementAt(Element element, int x, int y)
        {
            // A null element, as with a document that has no root, finds no box here and gives
            // null.
            Rectangle box = m_Boxes.get(element);
            if (box == null || !box.contains(x, y))
                return null;
            // Searches depth-first. Sibling boxes are stacked without overlap, so at most one
            // child can hold the point, and the deepest box holding it wins.
            for (Element child : children(element))
            {
                Element found = getElementAt(child, x, y);
                if (found != null)
                    return found;
            }
            return element;
        }

        public String getToolTipText(MouseEvent e)
        {
            return LayerUtils.getRegionToolTipText(ExampleDesigner.this, e.getPoint());
        }

        /**
         * Order matters: the white background clears old pixels, the boxes come next, and the
         * manager's layers paint last so they sit on top.
         */
        protected void paintComponent(Graphics g)
        {
            g.setColor(Color.white);
            g.fillRect(0, 0, getWidth(), getHeight());
            paintBoxes(g);
            designerComponentPainted(this, g);
        }

        void paintBoxes(Graphics g)
        {
            // HashMap order is arbitrary, which is harmless here because boxes are drawn only as
            // outlines and labels that do not cover one another.
            for (Map.Entry<Node, Rectangle> entry : m_Boxes.entrySet())
            {
                Rectangle box = entry.getValue();
                g.setColor(Color.gray);
                g.drawRect(box.x, box.y, box.width, box.height);
                g.setColor(Color.black);
                g.drawString(entry.getKey().getNodeName(), box.x + 4, box.y + HEADER - 6);
            }
        }

        void layoutBoxes()
        {
            // Clearing first drops boxes of elements that no longer exist, so lookups for removed
            // nodes return null.
            m_Boxes.clear();
            Element root = getDesignerView().getDocument().getDocumentElement();
            // The root box starts at (20, 30); an empty document yields an empty rectangle and a
            // 20 by 20 preferred size.
            Rectangle box = root == null ? new Rectangle() : layout(root, 2 * PAD, 3 * PAD);
            // Adds a 20-pixel right and bottom margin: a root at (20, 30) that is 160 by 70 gives
            // a preferred size of 200 by 120.
            setPreferredSize(new Dimension(box.x + box.width + 2 * PAD, box.y + box.height + 2 * PAD));
            // revalidate lets the scroll pane pick up the new preferred size; repaint redraws the
            // boxes.
            revalidate();
            repaint();
        }

        /**
         * Lays out children first, each indented by PAD and stacked below the previous one, then
         * sizes the parent to enclose them.
         */
        private Rectangle layout(Element element, int x, int y)
        {
            int width = MIN_WIDTH;
            // The first child starts just under the parent's name strip.
            int bottom = y + HEADER;
            for (Element child : children(element))
            {
                Rectangle childBox = layout(child, x + PAD, bottom);
                // Each next child starts PAD below the previous child's bottom, and the last one's
                // PAD becomes the parent's bottom padding.
                bottom = childBox.y + childBox.height + PAD;
                // Each nesting level adds 20 pixels of width: a leaf is 140 wide, its parent 160
                // and the grandparent 180.
                width = Math.max(width, childBox.width + 2 * PAD);
            }
            // A leaf would be only 20 tall, so MIN_HEIGHT raises it to 40. A parent with one leaf
            // child ends 20 + 40 + 10 = 70 below its top.
            Rectangle box = new Rectangle(x, y, width, Math.max(bottom - y, MIN_HEIGHT));
            m_Boxes.put(element, box);
            return box;
        }

        private final Map<Node, Rectangle> m_Boxes = new HashMap<Node, Rectangle>();
    }

    /**
     * The gui of the designer, registered in the view's context.
     */
    public static class Gui extends XmlGui implements ComponentXmlGui<DesignCanvas>, DesignerXmlGui,
                                                      SnapshotXmlGui<DesignCanvas>
    {
        private Gui(XmlView view)
        {
            super(view);
        }

        public DesignCanvas getComponent()
        {
            return m_Designer.m_Canvas;
        }

        public LayerManager getLayerManager()
        {
            return m_Designer;
        }

        public boolean isShown()
        {
            return m_Designer.m_Canvas.isShowing();
        }

        public boolean capture(Graphics graphics, Rectangle bounds)
        {
            // Draws every box in canvas coordinates and never reads bounds, so only the given
            // Graphics decides what part of the drawing ends up in the image.
            m_Designer.m_Canvas.paintBoxes(graphics);
            return true;
        }

        private ExampleDesigner m_Designer;
    }

    /**
     * Fields initialise in declaration order, so the canvas exists before the scroll pane wraps it
     * and before the drop handler receives this.
     */
    private final DesignCanvas m_Canvas = new DesignCanvas();
    private final JScrollPane m_ScrollPane = new JScrollPane(m_Canvas);
    private final GeometryManager m_Geometry = new GeometryManager()
        {
            public Rectangle getNodeBounds(Node node)
            {
                return m_Canvas.getBox(node);
            }

            public Shape[] getNodeShapes(Node node)
            {
                // A node without a box, such as one outside the document, gets an empty array
                // rather than null.
                Rectangle box = m_Canvas.getBox(node);
                return box == null ? new Shape[0] : new Shape[] { box };
            }
        };
    /**
     * Wraps a plain finder into the library's LayoutPointToModelFinder; the component argument is
     * ignored by both methods below, so callers may pass null.
     */
    private final LayoutPointToModelFinder m_Finder =
        LayoutPointToModelFinder.createPointToModelFinder(new PointToModelFinder<Component>()
            {
                public Node getNodeAt(Component component, int x, int y)
                {
                    // Always searches from the current root, so points outside the root box, or an
                    // empty document, give null.
                    return m_Canvas.getElementAt(getDesignerView().getDocument().getDocumentElement(), x, y);
                }

                /**
                 * Before or after the child nearest the point in the innermost box, or
                 * inside that box when no child is within the padding of the point.
                 */
                public DomPosition getClosestPosition(Component component, Node container, int x, int y)
                {
                    // An explicit container is used as the search box as given; otherwise the
                    // innermost box under the point is used.
                    Node box = container != null ? container : getNodeAt(component, x, y);
                    if (box == null)
                        return null;
                    Element nearest = null;
                    // Starting at PAD + 1 means only children whose box is within 10 pixels of y,
                    // measured vertically, can be chosen.
                    int nearestDistance = PAD + 1;
                    for (Element child : children(box))
                    {
                        Rectangle childBox = m_Canvas.getBox(child);
                        // Vertical gap from y to the child's box, zero when y lies within its
                        // span: a box at y 50 and 40 tall is 5 away from y 95.
                        int distance = Math.max(0, Math.max(childBox.y - y, y - childBox.y - childBox.height));
                        // Strict comparison keeps the first child in document order when two are
                        // equally near.
                        if (distance < nearestDistance)
                        {
                            nearest = child;
                            nearestDistance = distance;
                        }
                    }
                    // No child is close enough, including a box with no children, so the position
                    // goes inside the box itself.
                    if (nearest == null)
                        return DomPositionFactory.createInsidePosition(box);
                    Rectangle nearestBox = m_Canvas.getBox(nearest);
                    // Splits at the child's midpoint: for the box at y 50 and 40 tall, y 95 is not
                    // above 70, so the position goes after it.
                    return y < nearestBox.y + nearestBox.height / 2 ? DomPositionFactory.createBeforePosition(nearest)
                                                                    : DomPositionFactory.createAfterPosition(nearest);
                }
            });
    private final DesignerDropHandler<DesignCanvas> m_DropHandler = new DesignerDropHandler<DesignCanvas>(this);
}
