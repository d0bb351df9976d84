/*
 * Stand-in for the host IDE's oracle.javatools.datatransfer.TransferUtils.
 */
package oracle.javatools.datatransfer;

import java.awt.datatransfer.Transferable;

public final class TransferUtils
{
  private TransferUtils()
  {
  }

  /** The transferable as an augmentable one, or null when it is not. */
  public static AugmentableTransferable asAugmentableTransferable(Transferable transferable)
  {
    return transferable instanceof AugmentableTransferable ? (AugmentableTransferable)transferable : null;
  }
}
