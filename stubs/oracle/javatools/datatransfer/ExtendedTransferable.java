/*
 * Stand-in for the host IDE's
 * oracle.javatools.datatransfer.ExtendedTransferable: the IDE's transferable.
 */
package oracle.javatools.datatransfer;

import java.awt.datatransfer.Transferable;

public interface ExtendedTransferable extends Transferable
{
}
