package oracle.jdeveloper.layout.designer.layer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import oracle.bali.xml.model.AbstractModel;

import org.w3c.dom.Node;

/**
 * Derivation of the IconLayer that allows to check and scan the probable
 * set of nodes for creating small icons asynchronously.
 * The computation runs on a background thread so that the UI thread
 * is not blocked. When the background calculation is completed a new layout
 * of the layers is requested.
 */
public class AsynchronousIconLayer extends IconLayer {

    public AsynchronousIconLayer(String layerID, float zIndex) {
        super(layerID, zIndex);
    }

    /** @see DesignerLayer#releaseLayer */
    @Override
    public void releaseLayer(LayerManager layerManager) {
        m_Lock.lock();
        try {
            // The task is cancelled with interrupt while the lock is held, before the manager is
            // released. requestProcessed publishes only while a layer manager is present.
            if (m_RegionTask != null) {
                m_RegionTask.cancel(true);
            }
        } finally {
            m_Lock.unlock();
        }
        super.releaseLayer(layerManager);
    }

    /**
     * Method for the derived classes to notify that pre-computed regions
     * managed by the layer should be re-requested.
     * Area of the layer and positioning of its children is not affected.
     */
    protected void invalidateRegions(boolean invalidateImmidiatelly) {
        m_Lock.lock();
        try {
            // After an immediate invalidation, readers see no nodes until the new task publishes.
            // Otherwise the old regions stay visible in the meantime.
            if (invalidateImmidiatelly) {
                // invalidate the regions immediatelly
                m_RegionNodes = null;
            }
            requestPotentialNodes();
        } finally {
            m_Lock.unlock();
        }
        // The relayout runs after the lock is released.
        getLayerManager().relayoutLayers();
    }
    
    /** @see IconLayer#getPotentialNodesWithIcons */
    final protected Iterator<Node> getPotentialNodesWithIcons() {
        m_Lock.lock();
        try {
            if (m_RegionNodes == null) {
                // m_RegionTask is never reset to null. Once any task has been submitted, only
                // invalidateRegions starts another one.
                if (m_RegionTask == null) {
                    // no task was submitted to compute data,
                    // request computation immidiatelly
                    requestPotentialNodes();
                }
                return Collections.EMPTY_LIST.iterator();
            } else {
                // A published map is never filled again, because each computation writes into a
                // fresh map. This iterator therefore does not race with the task's puts.
                return m_RegionNodes.keySet().iterator();
            }
        } finally {
            m_Lock.unlock();
        }
    }

    /** @see IconLayer#getRegionForNode */
    final protected DefaultLayerRegion getRegionForNode(Node node) {
        m_Lock.lock();
        try {
            if (m_RegionNodes == null) {
                return null;
            }
            return m_RegionNodes.get(node);
        } finally {
            m_Lock.unlock();
        }
    }

    /**
     * This method can be called from a seperate (non UI) thread safely
     */
    protected Iterator<Node> getAsyncPotentialNodesWithIcons() {
        // This reaches the base implementation directly and avoids the locked override in this
        // class.
        return super.getPotentialNodesWithIcons();
    }

   /**
    * Computes the layer regions in the background thread.
    */
    private void requestPotentialNodes() {
         // Both callers hold m_Lock. cancel(false) lets an already running task run to completion.
         if (m_RegionTask != null) {
            m_RegionTask.cancel(false);
         }
         Map<Node, DefaultLayerRegion> regions = new HashMap<Node, DefaultLayerRegion>();
         Runnable regionTask = new RegionTask(regions);
         m_RegionTask = getOverlayExecutor().submit(regionTask);
    }
    
    
    private void requestProcessed(Map<Node, DefaultLayerRegion> regions) {
        if (getLayerManager() != null) {
            m_Lock.lock();
            try {
                m_RegionNodes = regions;
            } finally {
                m_Lock.unlock();
            }
            getLayerManager().relayoutLayers();
        }
    }

    private class RegionTask implements Runnable {
        RegionTask(Map<Node, DefaultLayerRegion> regionNodes) {
            newRegionNodes = regionNodes;
        }
        
        public void run() {

            AbstractModel model = getModel();
            // The model lock is held only while regions are built. It is released before
            // publishing, so the relayout does not run under it.
            model.acquireReadLock();
            try {
                for (Iterator<Node> nodes = getAsyncPotentialNodesWithIcons(); nodes.hasNext();) {
                    Node node = nodes.next();
                    DefaultLayerRegion region = createLayerRegion(node);
                    if (region != null) {
                        newRegionNodes.put(node, region);
                    }
                }
            } finally {
                model.releaseReadLock();
            }
            // the background processing of the layer regions is done,
            // now publish the regions and relayout the layers
            requestProcessed(newRegionNodes);
        }

        private Map<Node, DefaultLayerRegion> newRegionNodes;
    }

    private ReentrantLock m_Lock = new ReentrantLock();
    private Map<Node, DefaultLayerRegion> m_RegionNodes;
    private Future m_RegionTask;

    // sharing the overlay executor with all the overlay layers
    private static synchronized ScheduledThreadPoolExecutor getOverlayExecutor() {
        if (s_OverlayExecutor == null) {
            // A single worker thread is shared by every instance, so region tasks from all layers
            // run one at a time.
            s_OverlayExecutor = new ScheduledThreadPoolExecutor(1);
            s_OverlayExecutor.setKeepAliveTime(300, TimeUnit.SECONDS);
        }
        return s_OverlayExecutor;
    }

    private static ScheduledThreadPoolExecutor s_OverlayExecutor;
}
