package oracle.jdeveloper.layout.designer.layer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.bali.xml.model.Selection;
import oracle.bali.xml.model.XmlModelEvent;
import oracle.bali.xml.util.ContextualActionProvider;
import oracle.javatools.resource.CompareResource;

import org.w3c.dom.Node;

/**
 * Layer that is responsible for drawing contextual actions button in the design area
 * for the currently selected node of xml content. When clicked the button will
 * bring the list of contextual actions.
 */
public class ContextualActionsLayer extends IconLayer {
    /** Default Ctor. */
    public ContextualActionsLayer() {
        super(LayerConstants.CONTEXT_ACTIONS_LAYER_ID, LayerConstants.CONTEXT_ACTIONS_LAYER_INDEX);
    }

    /**
     * Invalidates the presence of the active contectual actions region.
     */
    protected void invalidateActiveRegion() {
        m_ActiveRegion = null;
    }

    /** @see oracle.jdeveloper.layout.designer.layer.DefaultLayer#handleEventsWhenHidden */
    protected boolean handleEventsWhenHidden() {
        // Returning false routes events through the shown/hidden handling in DefaultLayer instead
        // of the default handling.
        return false;
    }

    /** @see oracle.jdeveloper.layout.designer.layer.DefaultLayer#handleViewChangeWhenShown */
    protected void handleViewChangeWhenShown(XmlModelEvent event) {
        // A selection change rebuilds the region for the new node. A DOM structure change only
        // refreshes the actions of the node already selected.
        if (event.isSelectionChanged() || event.isSelectionCleared() || event.isSelectionOrRangeSelectionChanged()) {
            selectionChanged();
        } else if (event.isDomStructureChanged()) {
            updateActions();
        }
    }

     /** @see oracle.jdeveloper.layout.designer.layer.DefaultLayer#ignoreViewChangeWhenHidden */
    protected boolean ignoreViewChangeWhenHidden(XmlModelEvent event) {
        // Selection and structure events mark the layer as changed while hidden. Any other event
        // falls back to the default rule.
        if (event.isSelectionChanged() || event.isSelectionCleared() || event.isSelectionOrRangeSelectionChanged() ||
            event.isDomStructureChanged()) {
            return false;
        }
        return super.ignoreViewChangeWhenHidden(event);
    }

      /** @see oracle.jdeveloper.layout.designer.layer.DefaultLayer#viewChangedWhileHidden */
    protected void viewChangedWhileHidden() {
        // On becoming visible, everything is rebuilt from the current selection, which also covers
        // any structure changes made while hidden.
        selectionChanged();
    }

    private void selectionChanged() {
        Node selectedNode = getSelectedNode();
        if (selectedNode != null) {
            // create new icon region
            m_SelectedNode = selectedNode;
            // The region can be null, for example when createIconLayerRegion finds no actions for
            // the node.
            m_ActiveRegion = createLayerRegion(m_SelectedNode);
        } else {
            // kill the active region
            m_SelectedNode = null;
            invalidateActiveRegion();
        }
        getLayerManager().relayoutLayers();
    }

    /**
     * Selected node is a single node that is selected in the model.
     *
     * @return the single selected node, or null
     */
    protected Node getSelectedNode() {
        Selection selection = getModel().getSelection();
        // No selection or a multi-selection yields null, so no actions button is shown in either
        // case.
        if (selection.size() == 1) {
            return selection.getSelectedNodes().next();
        }
        return null;
    }
    
    /**
     * IconLayer template method to get the nodes to be considered
     * for the contextual actions in the IconLayer derived class.
     *
     * @return iterator of nodes in the view
     */
    protected Iterator<Node> getPotentialNodesWithIcons() {
        // At most one node is returned: the selected one, or none.
        ArrayList<Node> potentials = new ArrayList<Node>(1);
        if (m_SelectedNode != null) {
            potentials.add(m_SelectedNode);
        }
        return potentials.iterator();
    }

    /**
     * IconLayer template method to get the layer region for the specific
     * node representing the contextual actions.
     *
     * @param node
     * @return possible layer region with contextual actions for the node
     */
    protected DefaultLayerRegion getRegionForNode(Node node) {
        // Nodes are compared by identity, not by equals.
        if (node == m_SelectedNode) {
            return m_ActiveRegion;
        }
        return null;
    }

    /**
     * IconLayer template method to get the icon to render as trigger for
     * contextual actions for the specific node.
     *
     * @param node
     * @return arrows pointing down icon
     */
    protected Icon getIconForNode(Node node) {
        // A new ImageIcon is built on every call from a resource looked up relative to
        // CompareResource.
        return new ImageIcon(CompareResource.class.getResource("/oracle/javatools/icons/images/downarrow.png"));
    }

    /**
     * IconLayer template method to create the contextual action region adapted to
     * the layer (here it is always an active layer).
     *
     * @param node
     * @param icon
     * @return new layer region, or null if there are no actions
     */
    protected DefaultLayerRegion createIconLayerRegion(Node node, Icon icon) {
        // The region is built before the actions are known and is dropped when none turn up. Its
        // tooltip is the node's tooltip followed by " Actions".
        DefaultLayerRegion region = new DefaultLayerRegion(getLayerManager(), icon, getToolTipTextForNode(node) + " Actions" );
        // attempt to collect actions, not necessarily produce anything
        List<Action> actions = collectActions(node);
        // Returning null means no button is drawn for a node without actions.
        if (!actions.isEmpty()) {
            region.setContextActions(actions.toArray(new Action[actions.size()]));
            region.setActionsEnabled(true);
            return region;
        }
        return null;
    }

    /**
     * IconLayer template method to get the positioning around the node
     * adopted for the layer.
     *
     * @return OUTSIDE
     */
    protected HAlign getHorizontalAignment() {
        return HAlign.OUTSIDE;
    }

    /**
     * Updates contextual actions on region in the layer.
     * Typically after the model has changed and update event notification
     * came from the view, the actions can be recomputed to adopt for the
     * change.
     */
    protected void updateActions() {
        // Does nothing while no single node is selected.
        if (m_SelectedNode != null) {
            // collect the actions as before
            List<Action> actions = collectActions(m_SelectedNode);
            // actions may could been changed
            if (!actions.isEmpty()) {
                // An existing region is updated in place without a relayout. A relayout happens
                // only when a region appears or disappears.
                if (m_ActiveRegion != null) {
                    m_ActiveRegion.setContextActions(actions.toArray(new Action[actions.size()]));
                    m_ActiveRegion.setActionsEnabled(true);
                } else {
                    m_ActiveRegion = createLayerRegion(m_SelectedNode);
                    if (m_ActiveRegion != null) {
                        getLayerManager().relayoutLayers();
                    }
                }
            } else if (m_ActiveRegion != null) {
                m_ActiveRegion = null;
                getLayerManager().relayoutLayers();
            }
        }
    }

    /**
     * Collects all available contextual actions applicable to the node.
     * @param node
     * @return list of metadata associated and global contextual actions
     */
    protected List<Action> collectActions(Node node) {
        // Metadata actions come before global actions, and duplicates are kept.
        List<Action> actions = new ArrayList<Action>();
        // list of metadata associated actions
        actions.addAll(getActions(node));
        // add global contextual actions
        actions.addAll(getGlobalActions(node));
        return actions;
    }

    /**
     * Returns actions from external contextual action providers that are subscribed
     * to any metadata object. In some sense it can be perceived as global (among
     * the same working interface / model). It is up to the provider to decide whether
     * the action is suitable for the selected node at the moment.
     *
     * @return list of global contextual actions
     */
    protected List<Action> getGlobalActions(Node node) {
        List<Action> actions = new ArrayList<Action>();
        for (ContextualActionProvider actionProv : getModel().getContext().getGlobalContextualActionProviders()) {
            addActions(actionProv, node, actions);
        }
        return actions;
    }

     /**
     * Returns list of actions, that are metadata associated.
     *
     * @return list of metadata associated contextual actions
     */
    protected List<Action> getActions(Node node) {
        List<Action> actions = new ArrayList<Action>();
        // Each node has at most one metadata provider.
        ContextualActionProvider actionProv = getModel().getXmlMetadataResolver().getContextualActionProvider(node);
        if (actionProv != null) {
            addActions(actionProv, node, actions);
        }
        return actions;
    }

    /**
     * Helper method to append actions from the provider that are relevent to the node
     * to the given list.
     *
     * @param provider action provider subscribed for the object (either metadata or global)
     * @param node    desired node
     * @param actions list to append the actions
     */
    protected void addActions(ContextualActionProvider provider, Node node, List<Action> actions) {
        List<Action> contextualActions =
                provider.getContextualActions(getModel().getContext(), null, node);
        // Null or empty results from a provider add nothing.
        if (contextualActions != null && !contextualActions.isEmpty()) {
            // add actions
            actions.addAll(contextualActions);
        }
    }

    // handle to currently active region on the layer
    private DefaultLayerRegion m_ActiveRegion;
     // handle to currently selected node.
    private Node m_SelectedNode;
}
