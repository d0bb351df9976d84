package oracle.jdeveloper.layout.designer.example;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ide.Ide;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Opens the example designer on a document in the host's main window and
 * drives it on the event thread, as the tests' caller.
 */
public final class Fixtures
{
    public static final String PAGE =
        "<page><header id='top'><label/></header>" +
        "<form id='login'><field/><field/><button id='ok'/></form><footer/></page>";

    /** A form taller than the main window, for scrolling. */
    public static final String TALL_FORM = "<form>" + "<field/>".repeat(20) + "</form>";

    private Fixtures()
    {
    }

    public static Document parse(String xml)
    {
        try
        {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Shows a designer of the document, its layers installed by a first paint. */
    public static ExampleDesigner open(String xml)
    {
        Document document = parse(xml);
        return call(() -> {
            mainWindow();
            ExampleDesigner designer = new ExampleDesigner(document);
            designer.show();
            paint(designer);
            return designer;
        });
    }

    /** The host's main window, made on first use. */
    public static JFrame mainWindow()
    {
        if (Ide.getMainWindow() == null)
        {
            JFrame window = new JFrame("tests");
            window.setSize(640, 480);
            Ide.setMainWindow(window);
        }
        return Ide.getMainWindow();
    }

    /** Paints the designer's component into an image, as Swing would paint it. */
    public static BufferedImage paint(ExampleDesigner designer)
    {
        ExampleDesigner.DesignCanvas canvas = designer.getCanvas();
        BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_ARGB);
        canvas.paint(image.getGraphics());
        return image;
    }

    /** Whether a pixel of the colour lies in the rectangle of the image. */
    public static boolean painted(BufferedImage image, Rectangle area, Color color)
    {
        for (int x = Math.max(0, area.x); x < area.x + area.width && x < image.getWidth(); x++)
        {
            for (int y = Math.max(0, area.y); y < area.y + area.height && y < image.getHeight(); y++)
            {
                if ((image.getRGB(x, y) & 0xFFFFFF) == (color.getRGB() & 0xFFFFFF))
                    return true;
            }
        }
        return false;
    }

    /** The first element of the given name. */
    public static Element element(ExampleDesigner designer, String name)
    {
        return (Element) designer.getDesignerView().getDocument().getElementsByTagName(name).item(0);
    }

    public static Rectangle box(ExampleDesigner designer, String name)
    {
        return designer.getCanvas().getBox(element(designer, name));
    }

    public static MouseEvent mouse(Component source, int id, int x, int y)
    {
        return mouse(source, id, x, y, 0);
    }

    public static MouseEvent mouse(Component source, int id, int x, int y, int modifiers)
    {
        return new MouseEvent(source, id, System.currentTimeMillis(), modifiers, x, y, 1, false,
                              (modifiers & InputEvent.BUTTON1_DOWN_MASK) != 0 || id == MouseEvent.MOUSE_CLICKED ?
                              MouseEvent.BUTTON1 : MouseEvent.NOBUTTON);
    }

    public static void onEdt(Runnable runnable)
    {
        call(() -> {
            runnable.run();
            return null;
        });
    }

    /** Runs the call on the event thread and hands back its result or its failure. */
    public static <T> T call(Callable<T> callable)
    {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        try
        {
            SwingUtilities.invokeAndWait(() -> {
                try
                {
                    result.set(callable.call());
                }
                catch (Throwable t)
                {
                    failure.set(t);
                }
            });
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        if (failure.get() instanceof Error)
            throw (Error) failure.get();
        if (failure.get() != null)
            throw new IllegalStateException(failure.get());
        return result.get();
    }
}
