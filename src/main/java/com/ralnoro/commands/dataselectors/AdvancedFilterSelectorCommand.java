/*
 * Connects a filter editing screen, either a web page driving bean-style setters or a Swing
 * client, to an advanced filter model. show() chooses how to wrap the model: an advanced filter
 * model is used directly; an OLAP business query becomes a list of per-item filter models with
 * qualifier editors; a relational query or business model becomes a single advanced filter model.
 * During a request the setters only record values in actionInfo and one pendingAction. process()
 * and commit() then apply those values to the edited filter node (item, qualifier, condition,
 * values), and after that to the logic tree (add, edit, update, delete, AND/OR/NOT, group, split,
 * move). Results go back through eventInfo, contentsChanged and eventSource. commit() and cancel()
 * end with cleanUp(), so show() must run again before the command is reused.
 */
package com.ralnoro.commands.dataselectors;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.CommandStatusInterface;
import com.ralnoro.actionprovider.CommandSupportedInterface;
import com.ralnoro.dataselectors.DataSelectorInterface;
import com.ralnoro.dataselectors.filters.AdvancedFilterModelInterface;
import com.ralnoro.dataselectors.filters.BusinessModelToAdvancedFilterModelAdapter;
import com.ralnoro.dataselectors.filters.BusinessQueryToAdvancedFilterModelAdapter;
import com.ralnoro.dataselectors.filters.BusinessQueryToFilterableListModelAdapter;
import com.ralnoro.dataselectors.filters.DefaultAdvancedFilterModelAdapter;
import com.ralnoro.dataselectors.filters.DefaultFilterLogicTestNode;
import com.ralnoro.dataselectors.filters.FilterConditionInterface;
import com.ralnoro.dataselectors.filters.FilterException;
import com.ralnoro.dataselectors.filters.FilterItemInterface;
import com.ralnoro.dataselectors.filters.FilterLogicEditableTestNodeInterface;
import com.ralnoro.dataselectors.filters.FilterLogicListInterface;
import com.ralnoro.dataselectors.filters.FilterLogicTestNodeInterface;
import com.ralnoro.dataselectors.filters.FilterLogicTestNodeObjectMap;
import com.ralnoro.dataselectors.filters.FilterQualifierInterface;
import com.ralnoro.dataselectors.filters.FilterValueInterface;
import com.ralnoro.dataselectors.filters.FilterableItemInterface;
import com.ralnoro.dataselectors.filters.FilterableListModelInterface;
import com.ralnoro.dataselectors.filters.SimpleFilterLogicTreeInterface;
import com.ralnoro.dataselectors.qualifiers.QualifiersEditorFactory;
import com.ralnoro.dataselectors.qualifiers.QualifiersSelectorAdapter;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.swing.dataselectors.editors.EditorInterface;
import com.ralnoro.swing.dataselectors.editors.ExpressionValueEditorInterface;
import com.ralnoro.swing.dataselectors.editors.FilterItemEditorInterface;
import com.ralnoro.swing.dataselectors.editors.PromptValueEditorInterface;
import com.ralnoro.swing.dataselectors.editors.QualifiersEditorInterface;
import com.ralnoro.swing.visuals.dataselectors.calculateditems.ExpressionValueEditorAdapter;
import com.ralnoro.swing.visuals.dataselectors.calculateditems.FilterItemEditorAdapter;

import java.awt.Frame;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 *
 * Selector command of the advanced filter.
 * This object copies/normalizes the information from the request with the
 * ones from the selector model, and vice-versa. This class is responsible to
 * handle all the properties from the filter parameter setter/getter
 * that allows the web JSP pages to interact with the filter.
 *
 * Design Considerations:
 *  1) its objective is to hide
 *    all the selector model manipulation from the web tier (to avoid the java
 *    code on the JSP file) but keep all the screen feeding data coming from the
 *    selector model object.
 *  This class have several helper methods that
 *  allows to access the model if the screen needed data to be displayed.
 */
public class AdvancedFilterSelectorCommand
    extends BaseSelectorCommand
    implements CommandSupportedInterface, CommandStatusInterface
{
    /**
     * Passed as the first argument to every RB.getStringResource lookup, together with keys such
     * as "qualifierEditorTitle.txt" and "invalidModel.txt".
     */
    public static final String RB_KEY = "AdvancedFilterSelectorCommand.";

    /**
     * Static switch for all the System.out/System.err tracing in this class; when false, every
     * trace block is skipped.
     */
    private static boolean debug = false;
    /**
     * Holds the one structural action for the current request and is set by setters such as
     * setAddFilter or setGroupFilter, so the last such setter called wins. It is compared with ==
     * against the constants below, which matches because the setters assign those same constant
     * objects. It is reset to null at the end of process() and in cleanUp().
     */
    public String pendingAction = null;

    /**
     * Action identifiers; most of them are only ever stored in pendingAction and compared by
     * reference.
     */
    public static final String ADD_ACTION = "addAction";
    public static final String UPDATE_ACTION = "updateAction";
    public static final String DELETE_ACTION = "deleteAction";
    public static final String DELETEALL_ACTION = "delAllAction";
    public static final String SET_ACTION = "setAction";
    public final static String EDIT_ACTION = "editAction";
    public static final String AND_ACTION = "andAction";
    public static final String OR_ACTION = "orAction";
    public static final String NOT_ACTION = "notAction";
    public static final String SPLIT_ACTION = "splitAction";
    public static final String GROUP_ACTION = "groupAction";
    public static final String UP_ACTION = "upAction";
    public static final String DOWN_ACTION = "downAction";
    public static final String QUALIFIER_ACTION = "qualifierAction";
    public static final String CLEAR_ACTION = "clearAction";
    public static final String CLEARALL_ACTION = "clearAllAction";
    /**
     * CANCEL_ACTION and the names from FILTERITEM_CHANGED down are compared with the separate
     * action field set through setAction, not with pendingAction.
     */
    public static final String CANCEL_ACTION = "cancelAction";
    public static final String OLAPOK_ACTION = "olapOKAction";
    public static final String FILTERITEM_CHANGED = "filterItemChanged";
    public static final String CONDITION_CHANGED = "conditionChanged";
    public static final String QUALIFIER_CHANGED = "qualifierChanged";
    public static final String QUALIFIER_CHECKED = "qualifierChecked";
    public static final String QUALIFIER_APPLIED = "qualifierApplied";

    private boolean commitChanges = false;
    /**
     * Event name from setAction. It is compared case-insensitively with the *_CHANGED and
     * QUALIFIER_* names, and with equals against CANCEL_ACTION. When it equals FILTERITEM_CHANGED,
     * getValidatedModel ignores its cache.
     */
    private String action = null;
    /**
     * Set back to true at the start of each process(); set to false when model.isValidFilter
     * rejects or throws, which makes updateSelectionModel return at once with true.
     */
    private boolean validFilterValue = true;

    /**
     * Per-request scratch values keyed by strings such as "selectedItem", "filterValuesBetween" or
     * "deleteFilterAction". The setters fill it, the update methods read it, and show() and
     * process() clear it.
     */
    protected HashMap actionInfo = new HashMap();
    /**
     * One of "SHOW", "PROCESS" or "COMMIT". The "COMMIT" value lets value lists be applied and the
     * first filter be added even when no pendingAction is set.
     */
    public String mode = "SHOW";

    /**
     * Key and value put into eventInfo when the entered filter value fails validation, so the page
     * can report it.
     */
    private static final String ERROR = "ERROR";

    /**
     * Maps id strings from getID to the first filter item of each OLAP filterable item.
     * setFilterItemMap builds it, and it replaces the object map's item map when isOlap() is true.
     */
    private Map _filterItemMap;
    /**
     * Set only on the web OLAP path of show(); the Swing path uses a local variable of the same
     * name, so the field stays null there.
     */
    private QualifiersEditorInterface qualifierEditor = null;

    /**
     * Cached model for the current filterable item, resolved lazily by getValidatedModel and
     * cleared by cleanUp().
     */
    private AdvancedFilterModelInterface validatedModel = null;

    /**
     * Empty constructor
     */
    public AdvancedFilterSelectorCommand() {
        if (debug){
            System.out.println("_DEBUG_:AdvancedFilterSelectorCommand: default constructor");
        }
    }

    /**
     * Constructor that receives name
     * @param name String
     */
    public AdvancedFilterSelectorCommand(String name) {
        // Name-only construction; all fields keep their declared initial values.
        super(name);
        if (debug){
            System.out.println("_DEBUG_:AdvancedFilterCommand: second constructor, name is "
                               + name);
        }
    }

    /**
     * constructor including action class.
     * @param name String
     * @param actionClass String
     */
    public AdvancedFilterSelectorCommand(String name, String actionClass) {
        // The action class is only passed to the base command; this class keeps no reference to
        // it.
        super(name, actionClass);

        if (debug){
            System.out.println("_DEBUG_:AdvancedFilterSelectorCommand: third constructor, actionClass is "
                               + actionClass);
        }
        if (debug){
            System.out.println("_DEBUG_:AdvancedFilterSelectorCommand: leaving third constructor");
        }
    }

    /**
     * Prepare the selector model for displaying on JSP page based on
     * the information on the selector model.
     *
     * Called by the JSP page to initialize the web layer through the model
     * bean interface.
     *
     */
    protected void show(Object object) {
        // Marks the show phase; updateSelectionModel tests mode against "COMMIT", so a show always
        // leaves that branch off.
        mode = "SHOW";

        if (debug){
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.show: ENTERing method");
        }

        // Get the model from the adaptor
        Object model = getModel();

        if (model != null) {
            if (debug){
                System.out.println(
                    "_DEBUG_:AdvancedFilterSelectorCommand.show: model class is " +
                    model.getClass().getName());
            }

            // Select the correct adaptor
            Object newSelectorModel = null;

            // An advanced filter model needs no wrapping and gets no editors installed here.
            if (model instanceof AdvancedFilterModelInterface) {
                newSelectorModel = (AdvancedFilterModelInterface)model;
            }
            else if (model instanceof BusinessQuery ||
                     model instanceof BusinessQueryProviderInterface) {
                BusinessQuery businessQuery;

                // A provider is unwrapped to its business query; both kinds are then handled the
                // same way.
                if (model instanceof BusinessQuery) {
                    businessQuery = (BusinessQuery)model;
                }
                else {
                    businessQuery = ( (BusinessQueryProviderInterface) model).
                        getBusinessQuery();
                }

                // determine if it's OLAP or DB view.
                if (businessQuery.getInputStructure().isOLAP()) {
                    // OLAP queries are wrapped as a filterable list. Each list item carries its
                    // own advanced filter model, and the editors built below are installed on
                    // every one of those models.
                    newSelectorModel = new BusinessQueryToFilterableListModelAdapter(
                        businessQuery);
                    // For Swing client we use a dialog and not a table so
                    // we can use the Swing qualifier editor.
                    List editorList = new ArrayList();

                    // The localized title is looked up for both clients but is used only by the
                    // Swing qualifier editor.
                    String title = RB.getStringResource(RB_KEY,
                        "qualifierEditorTitle.txt");
                    // isSwing() is true when no "request" attribute is set, that is, when no web
                    // request is being served.
                    if (isSwing()) {

                        // This local hides the qualifierEditor field, so the Swing editor never
                        // reaches getQualifierEditor().
                        QualifiersEditorInterface qualifierEditor;
                        qualifierEditor = QualifiersEditorFactory.newSwingEditor(
                            businessQuery,
                            title);
                        editorList.add(qualifierEditor);
                        ExpressionValueEditorInterface exprValueEditor =
                            new ExpressionValueEditorAdapter(businessQuery.
                            getBusinessModel(), null) {
                            // The override turns off saving of invalid expressions before the base
                            // class lays out the dialog; the null check covers a dialog that has
                            // not been created yet.
                            protected void layoutDialog(Frame parent) {
                                if (_editDialog != null) {
                                    // invalid expressions cannot be saved
                                    _editDialog.
                                        setSaveInvalidExpressionsEnabled(false);
                                }
                                super.layoutDialog(parent);
                            }

                        };
                        editorList.add(exprValueEditor);
                    }
                    else {
                        // The web editor is kept in the field so that a later QUALIFIER_APPLIED
                        // request can install it on the model and apply the submitted measures.
                        this.qualifierEditor = new QualifiersSelectorAdapter(businessQuery);
                        // The editor's properties come from keys with the "QualifiersEditorBQ."
                        // prefix, in the JVM default locale.
                        QualifiersEditorFactory.setProperties(this.qualifierEditor, "QualifiersEditorBQ.", Locale.
                                                              getDefault());
                        editorList.add(qualifierEditor);
                    }
                    // The cast holds because newSelectorModel was just built as a
                    // BusinessQueryToFilterableListModelAdapter.
                    setEditors( (FilterableListModelInterface) newSelectorModel,
                               editorList);
                }
                else {
                    // Relational queries use a single advanced filter model; only Swing clients
                    // get editors, so web pages edit through this command's setters alone.
                    newSelectorModel = new BusinessQueryToAdvancedFilterModelAdapter(
                        businessQuery);

                    // For Swing client we use filter item editor set.
                    if (isSwing()) {
                        // The expression value editor and the filter item editor go into one list,
                        // and setEditor dispatches each one by its interface.
                        List editorList = new ArrayList();
                        ExpressionValueEditorInterface exprValueEditor =
                            new ExpressionValueEditorAdapter(businessQuery.
                            getBusinessModel(), null) {
                            protected void layoutDialog(Frame parent) {
                                if (_editDialog != null) {
                                    // invalid expressions cannot be saved
                                    _editDialog.
                                        setSaveInvalidExpressionsEnabled(false);
                                }
                                super.layoutDialog(parent);
                            }
                        };
                        editorList.add(exprValueEditor);
                        // Same override as above: saving of invalid expressions is turned off
                        // before the base layout runs.
                        FilterItemEditorInterface filterItemEditor =
                            new FilterItemEditorAdapter(businessQuery.
                                                        getBusinessModel(),
                                                        null) {
                            protected void layoutDialog(Frame parent) {
                                if (_editDialog != null) {
                                    // invalid expressions cannot be saved
                                    _editDialog.setSaveInvalidExpressionsEnabled(
                                        false);
                                }
                                super.layoutDialog(parent);
                            }
                        };
                        editorList.add(filterItemEditor);
                        setEditors( (AdvancedFilterModelInterface)
                                   newSelectorModel, editorList);
                    }
                }
            }
            else if (model instanceof BusinessModel) {
                BusinessModel bModel = (BusinessModel) model;
                // Business models get no editors and no filter item map.
                newSelectorModel = new BusinessModelToAdvancedFilterModelAdapter(bModel);
            }
            else {
                // Model types other than those handled above stop show() with a localized
                // IllegalArgumentException before anything is installed.
                throw new IllegalArgumentException(RB.getStringResource(RB_KEY,
                    "invalidModel.txt"));
            }

            // Save a reference to the model in the adaptor for later access by JSP page
            DataSelectorInterface selector = getSelector();
            // Only the OLAP list builds the filter item map. Building it also resets every item's
            // selection cursor to -1.
            if (newSelectorModel instanceof FilterableListModelInterface) {
                setFilterItemMap(( (
                    FilterableListModelInterface) newSelectorModel).getFilterableItems());
            }
            // When the selector is missing, nothing is installed, but the info maps are still
            // cleared and super.show still runs.
            if (selector == null || newSelectorModel == null) {
                if (debug){
                    System.out.println(
                        "_DEBUG_:AdvancedFilterSelectorCommand.show: ERROR - selector or adapter is NULL!");
                }
            }
            else {
                // The adapter is stored on both the command and the selector, because later
                // lookups first try getSelectorModel() and fall back to
                // getSelector().getSelectorModel().
                setSelectorModel(newSelectorModel);
                getSelector().setSelectorModel(newSelectorModel);

                AdvancedFilterModelInterface selectorModel = null;
                // The cursor setup below applies only when the adapter itself is an advanced
                // filter model, so the OLAP list adapter skips it unless it also implements that
                // interface.
                if (newSelectorModel instanceof AdvancedFilterModelInterface) {
                    selectorModel = (AdvancedFilterModelInterface)
                        newSelectorModel;
                }

                if(selector != null && selectorModel != null) {
                    // With filters present, Swing starts on the first filter (cursor 0) and -1
                    // means the empty new-filter node. The web client is always forced to -1, so
                    // with three filters Swing shows filter 0 while a page starts on a blank node.
                    selector.setSelectorModel(selectorModel);

                    // if no filters in the filter list then don't set the filter selection cursor
                    // should be empty filter node
                    if (selectorModel.getFilterLogicList().getFilterList().size()>0) {
                        selectorModel.setSelectionCursor(0);
                      }
                    else
                      selectorModel.setSelectionCursor(-1);

                    // Ensure selection cursor is -1 when launching the dialog
                    if (!isSwing())
                        selectorModel.setSelectionCursor(-1);
                }

            }

            // Clear the action information
            eventInfo.clear();
            // Clearing both maps keeps values from an earlier request from leaking into the next
            // process() or commit().
            actionInfo.clear();

            if (debug){
                System.out.println(
                    "_DEBUG_:\n\n!!!AdvancedFilterSelectorCommand.show: EXITing method");
            }
            // The base show runs only when a model exists; a null model leaves the command
            // untouched.
            super.show(object);
        }
        else {
            if (debug){
                System.out.println("_DEBUG_:AdvancedFilterSelectorCommand.show: ERROR - model is NULL!");
            }
        }
    }


    /**
     * Every filterable item receives the same editor instances, so all per-item models share one
     * editor of each kind.
     */
    protected void setEditors(FilterableListModelInterface filterableList, List editors) {
        if (filterableList != null && editors != null) {
            List filterableItems = filterableList.getFilterableItems();
            Iterator listIter = filterableItems.iterator();
            while (listIter.hasNext()) {
                FilterableItemInterface filterItem = (FilterableItemInterface) listIter.next();
                AdvancedFilterModelInterface filterModel = filterItem.getFilterModel();
                setEditors(filterModel, editors);
            }
        }
    }

    /**
     * Releases everything show() set up, so the command needs a fresh show() before it is used
     * again. getSelector() must be non-null here, because the selector's model is cleared without
     * a check.
     */
    protected void cleanUp() {
        qualifierEditor = null;
        _filterItemMap = null;
        pendingAction = null;
        validatedModel = null;

        // clean-up for garbage collection
        if(getSelectorModel() instanceof AdvancedFilterModelInterface) {
            ((AdvancedFilterModelInterface)getSelectorModel()).setApplicationData(null);
        }
        // The application data is cleared first, while the selector model can still be reached
        // through getSelectorModel().
        getSelector().setSelectorModel(null);
        setSelectorModel(null);
        setModel(null);

    }


    /**
     * Entries that are not EditorInterface instances are skipped without error.
     */
    protected void setEditors(AdvancedFilterModelInterface filterModel, List editors) {
        if (filterModel != null && editors != null) {
            Iterator iter = editors.iterator();
            while (iter.hasNext()) {
                Object editor = iter.next();
                if (editor instanceof EditorInterface) {
                    setEditor(filterModel, (EditorInterface) editor);
                }
            }
        }
    }

    /**
     * The instanceof test also rejects a null editor. The checks run in a fixed order, so an
     * editor that implements several interfaces is installed only in the first matching role.
     */
    protected void setEditor(AdvancedFilterModelInterface filterModel, EditorInterface editor) {
        if (filterModel != null
            && editor instanceof EditorInterface) {
            // The order here decides priority: expression value, then filter item, then qualifier,
            // then prompt value.
            if (editor instanceof ExpressionValueEditorInterface) {
                filterModel.setExpressionValueEditor((ExpressionValueEditorInterface) editor);
            } else if (editor instanceof FilterItemEditorInterface) {
                filterModel.setFilterItemEditor((FilterItemEditorInterface) editor);
             } else if (editor instanceof QualifiersEditorInterface) {
                filterModel.setFilterQualifierEditor((QualifiersEditorInterface) editor);
            } else if (editor instanceof PromptValueEditorInterface) {
                filterModel.setPromptValueEditor((PromptValueEditorInterface) editor);
            }
        }
    }

    /**
     * Only the presence of the "request" attribute is tested; its value is not inspected.
     */
    protected boolean isSwing() {
        if (getAttribute("request") == null) {
            return true;
        } else
            return false;
    }

  /**
   *
   * The objective of this method is to gather the setter actions from the request
   * and convert in internal normalized data and update the model on the selector
   * command object.
   * Later the cockpit reads the normalized data to update its internals objects
   *
   */
    protected void process(Object object) {
        // Runs in this order: reset validity and the event bag, let the base class apply request
        // parameters through the setters, apply them to the model (web only), forward a value-list
        // request, and then clear the per-request state.
        if (debug){
            System.out.println("_DEBUG_:AdvancedFilterSelectorCommand.process: ENTERing method");
        }

        // Cleared here so that a failed validation from an earlier request cannot block this one.
        validFilterValue = true;
        // reinitialize the event bag
        mode = "PROCESS";
        eventInfo.clear();

        // parse the request and set properties on the selector
        super.process(object);

        boolean modified = false;
        // Swing clients skip this step; their changes reach the model through the Swing editors
        // and through commit().
        if ( ! isSwing()) {
           modified = updateSelectionModel();
        }

        // test to see if the requested action is present
         String[] cmd = (String[]) actionInfo.get("action");
         // setValueListItem stores {"getValues", itemID}, which becomes eventInfo
         // action="getValues", data=itemID; arrays shorter than two entries are ignored.
         if (cmd != null && cmd.length >= 2) {
             if ("getValues".equals(cmd[0])) {
                 eventInfo.put("action", "getValues");
                 eventInfo.put("data", cmd[1]);
             }
         }

        // propagate the event if needed (fire propertyUpdated)
        if (modified){
            // The update event is raised only when the model changed, and it carries the model as
            // source plus the request and response attributes.
            contentsChanged = true;
            eventSource = getModel();
            eventInfo.put("request", this.getAttribute("request"));
            eventInfo.put("response", this.getAttribute("response"));
        }

        // done: reset the action information
        actionInfo.clear();
        // Both per-request states are reset, so every request must call its setters again.
        pendingAction = null;

        if (debug){
            System.out.println("_DEBUG_:AdvancedFilterSelectorCommand.process: EXITing method");
      }
    }

    public void cancel(Object param) {

        if (debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.cancel: Entering method");
        }

        // Events left from earlier calls are dropped before cleanup, so the cancel carries no
        // stale data.
        eventInfo.clear();

        if (debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.cancel: Leaving method");
        }

        // Cleanup runs before the base cancel, so the model is already detached when the base
        // class acts.
        cleanUp();
       super.cancel(param);

    }


    /**
     * Commits the changes made to the model to the underlying business query
     *
     */
    protected void commit(Object param) throws IOException {
        if (debug){
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.commit: Entering method...");
        }

        // Setting "COMMIT" lets updateSelectionModel apply value lists and add the first filter
        // without a pending action.
        mode = "COMMIT";

        // reinit the event info bag
        eventInfo.clear();

        boolean commitOk = false;

        // Uses the same lookup order as show(): the command's own model first, then the
        // selector's.
        Object aModel = getSelectorModel();
        if (aModel == null) {
            aModel =  getSelector().getSelectorModel();
        }
        // The OLAP list commits its items first. Its result is replaced by
        // validModel.commitChanges() whenever a validated model is found.
        if (aModel != null && aModel instanceof FilterableListModelInterface) {
            FilterableListModelInterface filterableList = (FilterableListModelInterface) aModel;
            commitOk = filterableList.commitChanges();
        }

      // Swing re-resolves the model on every call via _validateModel, while the web client reuses
      // the cached getValidatedModel result.
      AdvancedFilterModelInterface validModel = null;
      if (isSwing())
       validModel = _validateModel(); // update selection also
      else
         validModel = getValidatedModel(false);

      // Pending request values are applied for web relational filters and for every Swing commit;
      // web OLAP filters skip this step.
      if(validModel != null) {

       // if not OLAP then set the current selection into the filter at hand
       if(!validModel.isOLAP() && !isSwing()) {       
            updateSelectionModel();
       } else if(isSwing()) {
            updateSelectionModel();
       } 
         if (debug){
          System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.commit: Applying filter data source...");
         }
        // This result decides the commit outcome, overwriting the list adapter's result.
        commitOk = validModel.commitChanges();
      }

        // A successful commit marks contents changed and asks for a full row/column
        // re-initialization through "ROW_COLUMN"="INITIALIZE".
        if (commitOk) {
            contentsChanged = true;
            eventSource = getModel();

            eventInfo.put("request", this.getAttribute("request"));
            eventInfo.put("response", this.getAttribute("response"));
            eventInfo.put("ROW_COLUMN", "INITIALIZE");
             // Need to reload the business query from parent now...
            if (model instanceof BusinessQueryProviderInterface) {
              // The provider reloads its own query. A failed refresh is only printed, and the
              // commit is still reported as successful.
              BusinessQueryProviderInterface p = (BusinessQueryProviderInterface) model;
              try {
                  p.refreshBusinessQuery(p.getBusinessQuery());
              } catch (IntelligentQueryException ex) {
                  ex.printStackTrace();
              }
            }
        }

        // "commit" is always put, as true or false, so listeners can tell the outcome even when
        // nothing changed.
        eventInfo.put("commit", Boolean.valueOf(commitOk));

        if (debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.commit: Leaving method...");
      }

        // Cleanup runs before the base commit, so the base class sees the model already detached.
        cleanUp();

       super.commit(param);

    }


    protected void setSelection(FilterLogicTestNodeInterface selection) {
        AdvancedFilterModelInterface model;

        // Uses the same model resolution as commit(); with no model, the selection is silently
        // dropped.
        if (isSwing())
            model = _validateModel(); // update selection also
        else
           model = getValidatedModel(false);
        if(model != null)
          model.setSelection(selection);

   }

    protected FilterLogicTestNodeInterface getSelection() {

     AdvancedFilterModelInterface model;

      // Returns null when no model can be resolved; callers such as getChangableSelectionModel
      // then start from an empty node.
      if (isSwing())
       model = _validateModel(); // update selection also
      else
         model = getValidatedModel(false);
      if(model != null)
           return model.getSelection();
        else
           return null;
    }

    public boolean updateSelectionModel() {

        // Clear and clear-all are handled first and return true as soon as they change something.
        // OLAP OK and cancel only add event markers and then continue to the normal update of the
        // edited node.
        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.updateSelectionModel: ENTERing method...");
        }

        // The CLEAR and CLEARALL markers are put into eventInfo before the model check, so they
        // appear even when no list model exists.
        if(pendingAction == CLEAR_ACTION) {
            // Keep track of the row number
            this.eventInfo.put(CLEAR_ACTION, CLEAR_ACTION);

           //Get the index of the row that we are clearing
            String value = (String) this.actionInfo.get(CLEAR_ACTION);
            // The row index string comes from setClearFilter. A non-numeric value makes parseInt
            // throw, and an index at or beyond the list size makes list.get throw.
            int selectedRow = -1;
            if(value != null)
                selectedRow = Integer.parseInt(value);

            // Example: "2" clears the filter of the third filterable item; -1, a null value or a
            // non-list model falls through to the normal update.
            if(selectedRow > -1) {
              Object model = getSelectorModel();
              if(model instanceof FilterableListModelInterface ) {
                 List list = ((FilterableListModelInterface)model).getFilterableItems();
                 FilterableItemInterface item = (FilterableItemInterface) list.get(selectedRow);
                 item.clearFilter(); // This method will do the clean-up behind the scenes!
                 return true;
              }
             }

        } else if (pendingAction == CLEARALL_ACTION) {
            // Clear-all works only on the OLAP list model; any other model falls through.
            this.eventInfo.put(CLEARALL_ACTION, CLEARALL_ACTION);
            Object model = getSelectorModel();
              if(model instanceof FilterableListModelInterface ) {
                ((FilterableListModelInterface)model).clearAll();
                return true;
              }
        } else if (pendingAction == OLAPOK_ACTION) {
            this.eventInfo.put(OLAPOK_ACTION, OLAPOK_ACTION);
        } else if(getAction() != null && getAction().equals(CANCEL_ACTION)) {
          // Cancel is checked with case-sensitive equals, unlike the equalsIgnoreCase checks used
          // for the other action names.
          this.eventInfo.put(CANCEL_ACTION, CANCEL_ACTION);
            AdvancedFilterModelInterface model  = getValidatedModel(false); // don't update selector here! If update is necessary
           // it'll be done in the next step.

           if(model != null)
             model.cancel();
         }

        // This returns the cached model when one exists, so it is usually the same object as in
        // the cancel branch above.
        AdvancedFilterModelInterface model  = getValidatedModel(false); // don't update selector here! If update is necessary
       // it'll be done in the next step.

        // do some checks to ensure that the values coming from the JSP are valid
        if(model == null) {
           return false;
        }

        // if our action is to change the qualifier checkbox action
        // we need to reset the partially-built node. The other actions populate
        // the node for later use.
         if(this.action!=null && this.action.equalsIgnoreCase(QUALIFIER_CHECKED)){
             // A qualifier checkbox change drops the partly built node (cursor -1), and re-setting
             // the selector model makes the page reload its data.
             model.setSelectionCursor(-1);
             // Also, we've made a change so get the selector to re-populate via
             // calls to getSelectorModel()
             getSelector().setSelectorModel(model);
         }

        // Gets the node being edited: the model's current editable node, a copy of a read-only
        // one, or a new empty node.
        FilterLogicEditableTestNodeInterface changableSelection = getChangableSelectionModel();

        boolean modified = false;

        // Request values are applied only when serving a web request; from Swing this method
        // returns false unless a clear or clear-all applied.
        if(this.getAttribute("request") != null) {
          modified = updateSelectionModel(changableSelection, model);
        }

        if(modified){
            if(debug){
                System.out.println(
                    "_DEBUG_:AdvancedFilterSelectorCommand.updateSelectionModel: Setting modified selection model...");
            }
        }

        if(debug){
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.updateSelectionModel: EXITing method...");
        }

        return modified;
    }

    // Don't re-set the condition value if we don't have
    // a change to a value field...
    protected boolean updatable(FilterLogicEditableTestNodeInterface changableSelection) {
        // Reports whether the request carries enough to set test values: a selected item, a
        // selected condition, and either the value entry matching the condition's arity or a
        // condition that takes no arguments.
        boolean update = false;
        String selectedItem = (String) this.actionInfo.get("selectedItem");
        String selectedQualifier = (String) this.actionInfo.get(
            "selectedQualifier");
        String selectedCondition = (String) this.actionInfo.get(
            "selectedCondition");

        String valueListKey = null;

        if (changableSelection.getFilterItem() == null) {
            return update;
        }
        boolean emptyAllowed = false;

        // Arity to request key: -1 gives "filterValuesInList", 1 gives "filterValueSingle", 2
        // gives "filterValuesBetween", 3 (single value without a list) gives "filterValueTyped",
        // and 0 needs no value.
        switch (getConditionArgumentCount(changableSelection)) {
        case -1:
            valueListKey = "filterValuesInList";
            break;
        case 0:
            emptyAllowed = true;
            break;
        case 1:
            valueListKey = "filterValueSingle";
            break;
        case 2:
            valueListKey = "filterValuesBetween";
            break;
        case 3:
            valueListKey = "filterValueTyped";
            break;
        default:
            break;
        }

        // For item types 4, 5 and 6 the "startCalendar" entry replaces the arity key, so
        // setStartCalendar is what makes such a node updatable.
        long type = changableSelection.getFilterItem().getItemType();
        if (type == 4L || type == 5L ||
            type == 6L) {
            valueListKey = "startCalendar";
        }

        Object valueList = null;
        if (valueListKey != null)
            valueList = this.actionInfo.get(valueListKey);

        // Example: with "selectedItem" and "selectedCondition" set and a two-argument condition,
        // the result is true only after setFilterValueMin or setFilterValueMax has stored
        // "filterValuesBetween".
        if (selectedItem != null && selectedCondition != null && (valueList != null || emptyAllowed)) {
            update = true;
        }

        return update;
    }

    protected boolean updateSelectionModel( FilterLogicEditableTestNodeInterface changableSelection,
                                           AdvancedFilterModelInterface model) {

        // Runs two phases in order. First, the edited node's name, item, qualifier, condition and
        // values are set from actionInfo. Then either the first filter is added or
        // updateSelectionCombination applies the structural action. The model's application data
        // must be a FilterLogicTestNodeObjectMap.
        if (model == null) {
            return false;
        }
        if(debug){
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.updateSelectionModel#2: selection model = "
                                 + changableSelection);
        }
        boolean modified = false;

        // OLAP is decided from the selector's current model, which may be a per-item model that
        // getValidatedModel installed.
        boolean olapModel = isOlap();
        // This model is backed up by a FilterLogicTestNodeObjectMap.
        FilterLogicTestNodeObjectMap objectMap = (FilterLogicTestNodeObjectMap)model.
            getApplicationData();

        // update the selection information in this new node
        // based on the new selections coming from the request

        objectMap.setTestNode(changableSelection);
        //  don't modify the model if the action is associated with
        // changing the background 'grouping' of logical operators.

        if (pendingAction == null || pendingAction == OLAPOK_ACTION || pendingAction == this.ADD_ACTION || pendingAction == this.UPDATE_ACTION) {

            // Stays 0 unless an item is resolved below; a non-zero type later triggers calendar
            // values and validation.
            long itemType = 0;
            String value = null;

            // set the name for this selection
            value = (String) actionInfo.get("filterName");

          // A name alone counts as a modification and is reported back as "filterName".
          if (value != null) {
            if (debug){
                System.out.println(
                    "_DEBUG_:AdvancedFilterSelectorCommand.updateSelectionModel#2: setting name to "
                    + value);
            }
            changableSelection.setFilterLabel(value);
            this.eventInfo.put("filterName", value);
            modified = true;
          }


            value = (String) actionInfo.get("selectedItem");

            // With no action set, the method returns here. This skips item, qualifier, condition
            // and values, and also the logic-list phase, so an add or update without an action
            // only applies the name.
            String action = getAction();

            if(action == null)
              return modified;

            // The checkbox marker is reported and the cursor reset, but processing continues, so
            // the item and condition below still apply.
            if (action.equals(QUALIFIER_CHECKED)) {
                 this.eventInfo.put(QUALIFIER_CHECKED, action);
                 model.setSelectionCursor(-1);
                 modified = true;
            }

            // OLAP items come from this command's map built in show(); relational items come from
            // the object map bound to the node.
            if (value != null && objectMap != null) {
                Map map = null;
                if (olapModel) {
                    // For OLAP model, we use the filter items that the OLAP service
                    // returned as the source of filter items.
                    map = this.getFilterItemMap();
                } else {
                    // For DB, we use the map from the FilterLogicTestNodeObjectMap
                    map = objectMap.getFilterItemMap();
                }
                if (map != null) {
                    if(debug){
                        System.out.println(
                            "_DEBUG_:AdvancedFilterSelectorCommand.updateSelectionModel#2: finding item mapped to "
                            + value);
                    }
                    String _convertedValue = null;
                    // An id that is not in the map is ignored, and the node keeps its earlier
                    // item.
                    FilterItemInterface item = (FilterItemInterface)map.get(value);
                    if (item != null) {
                        itemType = item.getItemType();
                        changableSelection.setFilterItem(item);
                        // The condition map is refreshed for the chosen item; OLAP then refreshes
                        // qualifiers, while relational refreshes values.
                        objectMap.mapCondition(item);
                        if (olapModel) {
                            objectMap.mapQualifier(item); // distinct to OLAP
                        } else {
                            // Failures while mapping relational values are ignored, so a bad value
                            // set does not block the item change.
                            try {
                                objectMap.mapValues(item);
                            }
                            catch (Exception e) {
                            }
                        }


                        // Only an explicit item change refreshes the OLAP value map and reports
                        // "selectedItem" back to the page.
                        if (action.equalsIgnoreCase(FILTERITEM_CHANGED)) {
                         if (olapModel) {
                                objectMap.mapOLAPValues(item); // distinct to OLAP
                         }
                         this.eventInfo.put("selectedItem", value);
                        }
                        modified = true;
                    }
                }
            }


            // Qualifiers are looked up in the object map's qualifier map, with the qualified
            // measure map as fallback.
            value = (String) actionInfo.get("selectedQualifier");

            if (value != null && objectMap != null)   {
                Map map = objectMap.getFilterQualifierMap();
                if(map != null) {
                    FilterQualifierInterface item = (FilterQualifierInterface) map.get(value);
                    // If we didn't find the qualifier in the filter qualifier map
                    // then use the qualified measure map.
                    if (item == null) {
                        Map map2 = objectMap.getQualifiedMeasure();
                        if (map2 != null)
                          item = (FilterQualifierInterface) map2.get(value);
                    }

                    if(debug){
                        System.out.println(
                            "_DEBUG_:AdvancedFilterSelectorCommand.updateSelectionModel#2: setting qualifier item to "
                                         + item);
                    }
                    // Exactly one qualifier is set; when neither map knows the id, the old
                    // qualifiers stay, yet the node still counts as modified.
                    if(item != null) {
                      changableSelection.setFilterItemQualifiers(Collections.singletonList(item));
                      if (action.equalsIgnoreCase(QUALIFIER_CHANGED)) {
                        this.eventInfo.put("selectedQualifier", item);
                      }
                    }
                    modified = true;
                }
            }

            value = (String) actionInfo.get("selectedCondition");


            // For OLAP, ids that are not in the plain condition map are looked up in the qualified
            // condition map instead.
            if (value != null && objectMap != null) {
                Map map = objectMap.getFilterConditionMap();
                if (map != null && (map.get(value) == null) && olapModel) {
                    map = objectMap.getFilterQualifiedConditionMap();
                }

                if(map != null) {
                    FilterConditionInterface condition = (FilterConditionInterface)map.get(value);
                    if(debug){
                        System.out.println(
                            "_DEBUG_:AdvancedFilterSelectorCommand.updateSelectionModel#2: setting condition to "
                                         + condition);
                    }
                    // An id missing from the chosen map sets the condition to null, which makes
                    // getConditionArgumentCount return 0 below.
                    changableSelection.setCondition(condition);
                    if (action.equalsIgnoreCase(CONDITION_CHANGED)) {
                        this.eventInfo.put("selectedCondition", condition);
                    }
                    modified = true;
                }
            }

        //  If we're in OLAP then qualifier editor changes have occurred.
            if (olapModel && action.equalsIgnoreCase(QUALIFIER_APPLIED)) {

                //    Qualifier editor is locally hosting the set of qualifiers
                    Map valueMap = (Map) this.actionInfo.get(
                        "qualifiedMeasure");
                    // Applies only after setQualifiedMeasure has stored the map, and only on the
                    // web path where the qualifier editor field is set.
                    if (valueMap != null) {
                        qualifierEditor = getQualifierEditor();
                        if (qualifierEditor != null) {
                            model.setFilterQualifierEditor(qualifierEditor);
                    			// Casting to DefaultAdvancedFilterModelAdapter is a precondition
                    			// here. The qualifier it returns becomes the node's only qualifier
                    			// and the object map's qualified measure.
                    			FilterQualifierInterface newFilterQualifier =  ((DefaultAdvancedFilterModelAdapter)model).
                            applyFilterQualifierEditorChanges(changableSelection, valueMap);
                            objectMap.setQualifiedMeasure(newFilterQualifier);
                            changableSelection.setFilterItemQualifiers( Collections.singletonList(newFilterQualifier));
                             this.eventInfo.put("selectedQualifier", newFilterQualifier);
                            modified = true;
                            getSelector().setSelectorModel(model);    // notify with selectorModel
                        }
                    }

                }

            // Calendar-based values are set first; a value list found below overwrites them. When
            // no calendar strings were sent, this sets an empty list.
            if(itemType != 0){
              changableSelection.setTestValuesList( getCalendar(itemType));
            }

          String valueListKey = null;

          // Same arity-to-key mapping as in updatable; a 0 arity leaves the key null, so the
          // node's values are not touched.
          switch(getConditionArgumentCount(changableSelection)) {
            case -1 : valueListKey = "filterValuesInList";
            break;
            case 1 : valueListKey = "filterValueSingle";
            break;
            case 2 : valueListKey = "filterValuesBetween";
            break;
            case 3 : valueListKey = "filterValueTyped";
            break;
          }

          List valueList = null;
          // Values are applied only for add, update and OLAP OK actions, or during commit, and
          // only when updatable() confirms that item, condition and values are present.
          if (valueListKey != null && updatable(changableSelection) &&
            ( pendingAction == ADD_ACTION || pendingAction == UPDATE_ACTION
             || pendingAction == OLAPOK_ACTION || mode.equals("COMMIT") )) {
            valueList = (List)this.actionInfo.get(valueListKey);

            if(valueList != null) {
               changableSelection.setTestValuesList(valueList);
            }

            /* Validating the Filter Value on OLAP
               Validate only single value string
             */
          if(olapModel && valueListKey.equals("filterValueSingle") || itemType != 0) {
            // Because && binds tighter than ||, validation runs for OLAP single values or whenever
            // an item was resolved in this request. The old ERROR marker is removed first.
            this.eventInfo.remove(ERROR);
            try {
                 // A rejected or throwing check empties the node's values and flags ERROR, so a
                 // bad value never stays on the node.
                 validFilterValue = model.isValidFilter(changableSelection);

                 if(!validFilterValue) {
                   changableSelection.setTestValuesList(null);
                   eventInfo.put(ERROR, ERROR);
                 }

            } catch (FilterException fe) {
               eventInfo.put(ERROR, ERROR);              
               changableSelection.setTestValuesList(null);
               validFilterValue = false;
            }

          }


            // An invalid value returns true at once, so an update event still fires and the page
            // can show the error, but no structural action is applied.
            if(!validFilterValue)
                return true;

            // The values put here are the list from the request, which may be null when only
            // calendar values were set.
            this.eventInfo.put("filterValues", valueList);
            modified = true;
         }
        }

        if(debug){
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.updateSelectionModel#2: EXITing method, modified="
                             + modified);
           }

         // ordering of this if statement is important.
          // ensure any item changes have been completed before adding a filter to the combination

         if (pendingAction == null || pendingAction == OLAPOK_ACTION) {
             // With no structural action, only the very first filter is added, on commit or OLAP
             // OK, and the cursor then returns to the empty node; any other pending action goes to
             // updateSelectionCombination.
             boolean updatable = updatable(changableSelection);
            // We need to add the first filter to the logic list, even without
             // the operator... so add it here
             if(model.getSelectionCount() < 1 && updatable && mode.equals("COMMIT") ||
               model.getSelectionCount() < 1 && updatable && pendingAction == OLAPOK_ACTION) {
                 model.addSelection(changableSelection);
                 model.setSelectionCursor(-1);
             }
          } else {
            // The result of the structural step replaces the modified flag from the editing phase.
            modified = updateSelectionCombination(model, changableSelection, objectMap);
          }

   return modified;

    }

    protected List getCalendar(long type) {
        // Builds up to two values from comma-separated strings: "startCalendar" at index 0 and
        // "endCalendar" at index 1. Both are read in GMT.
        String startCal = (String) this.actionInfo.get("startCalendar");
        List list = new ArrayList();

        // One calendar serves both values; clear() resets all fields before each parse.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Strings of two characters or fewer are ignored and add nothing to the list.
        if (startCal != null && startCal.length() > 2) {
            cal.clear();
            String values[] = startCal.split(",");
            // Type 6 needs six fields, given in the order day, month, year, hour, minute, second.
            if (values != null && values.length == 6 &&
                type == 6L) {
                cal.set(Integer.parseInt(values[2]),
                        Integer.parseInt(values[1]),
                        Integer.parseInt(values[0]),
                        Integer.parseInt(values[3]),
                        Integer.parseInt(values[4]),
                        Integer.parseInt(values[5]));
            } else if (values.length == 3 && type == 4L) {
                // Type 4 takes three fields as day, month, year. Example "15,3,2020" calls
                // set(2020, 3, 15), and Calendar.set counts months from 0.
                cal.set(Integer.parseInt(values[2]),
                        Integer.parseInt(values[1]),
                        Integer.parseInt(values[0]));
            } else if (values.length == 3 && type == 5L) {
                // Type 5 takes three fields as hour, minute, second, with -1 passed for the year,
                // month and day fields of the cleared calendar.
                cal.set( -1,
                        -1,
                        -1,
                        Integer.parseInt(values[0]),
                        Integer.parseInt(values[1]),
                        Integer.parseInt(values[2]));
            }

            // The value is added even when no branch matched the type and field count; it is then
            // the time of the cleared calendar.
            list.add(0, cal.getTime());
        }
        String endCal = (String) this.actionInfo.get("endCalendar");

        if (endCal != null && endCal.length() > 2) {
            cal.clear();
            String values[] = endCal.split(",");
            if (values.length == 6 && type == 6L) {
                cal.set(Integer.parseInt(values[2]),
                        Integer.parseInt(values[1]),
                        Integer.parseInt(values[0]),
                        Integer.parseInt(values[3]),
                        Integer.parseInt(values[4]),
                        Integer.parseInt(values[5]));

            } else if (values.length == 3 && type == 4L) {
                cal.set(Integer.parseInt(values[2]),
                        Integer.parseInt(values[1]),
                        Integer.parseInt(values[0]));
            } else if (values.length == 3 && type == 5L) {
                cal.set( -1,
                        -1,
                        -1,
                        Integer.parseInt(values[0]),
                        Integer.parseInt(values[1]),
                        Integer.parseInt(values[2]));
            }
            // The end value always goes to index 1, after the start value.
            list.add(1, cal.getTime());
        }
        return list;
    }



    /**
     * For OLAP only
     * @return QualifiersEditorInterface
     */
    protected QualifiersEditorInterface getQualifierEditor() {
        // Returns the web OLAP editor created in show(), or null on other paths or after
        // cleanUp().
        return qualifierEditor;
    }
    /**
     * Each checked measure maps to itself. A null array still stores an empty map, so a following
     * QUALIFIER_APPLIED sees a non-null map.
     */
    public void setQualifiedMeasure(String[] values) {
        Map map = new HashMap();
        if (values != null) {
          for (int i = 0; i < values.length; i++) {
            map.put(values[i], values[i]);
          }
        }
        this.actionInfo.put("qualifiedMeasure", map);
    }
    /**
     * Write-only property: the submitted values live only in actionInfo, and the getter returns
     * null.
     */
    public String[] getQualifiedMeasure() {
        return null;
    }

    /**
     * Applies the pending structural action to the model's selections and logic tree. Each action
     * reads its row index from its own actionInfo key. Any exception is printed, and the flag is
     * returned as set so far.
     */
    public boolean updateSelectionCombination (AdvancedFilterModelInterface model,
        FilterLogicEditableTestNodeInterface changableSelection, FilterLogicTestNodeObjectMap objectMap) {

        String value = null;

        // Starts as the edited node; the add branch replaces it with a new node.
        FilterLogicTestNodeInterface fltni = changableSelection;
        boolean modified = false;

        try {

        // This is the ADD, EDIT, UPDATE, DELETE and operator phase.
        // The only thing that gets changed/added/deleted is the selection(s).
        // this won't change the filter at all.


            if (model == null)
                return false;

            if(debug){
                System.err.println(
                    "_DEBUG_:AdvancedFilterListSelectorCommand.updateSelectionModel: Pending Action: "
                    + pendingAction);
            }

            // Add appends a new DefaultFilterLogicTestNode built from the edited node, returns the
            // cursor to the empty node (-1), and re-sets the selector model so the page reloads.
            if(pendingAction == ADD_ACTION) {
                if(debug){
                    System.err.println(
                        "_DEBUG_:AdvancedFilterListSelectorCommand.updateSelectionModel: processing 'add filter' request...");
                }
                // add the node to the logic list
                fltni = new DefaultFilterLogicTestNode(fltni);
                // The cursor read here is used only for tracing.
                int cursor = model.getSelectionCursor();
                if(debug){
                    System.err.println(
                        "_DEBUG_:AdvancedFilterListSelectorCommand.updateSelectionModel: selection cursor is at "
                        + cursor);
                }

                // add the new selection to the filter
                model.addSelection(fltni);
                // Reset the selection cursor back to the empty filter
                model.setSelectionCursor(-1);
                model.getSelectionCount();

                // "addFilter" carries the added node; "combinationUpdate" tells listeners that the
                // logic list changed.
                eventInfo.put("addFilter", fltni);
                eventInfo.put("combinationUpdate", "update");

                if(debug){
                    System.err.println(
                        "_DEBUG_:AdvancedFilterListSelectorCommand.updateSelectionModel: mapping changable selection to "
                                     + FilterLogicTestNodeObjectMap.getID(fltni));
                }


                if (debug){
                    System.err.println(
                        "_DEBUG_:AdvancedFilterListSelectorCommand.updateSelectionModel: adding filter: " + fltni);
                }
                // get the selector to cause an update.
                getSelector().setSelectorModel(model);
                modified = true;
            }
  if(pendingAction == EDIT_ACTION) {
      // determine the client's request's filter index
      value = (String) actionInfo.get("editFilterAction");
      // No null check here: a missing "editFilterAction" makes parseInt throw, and the catch below
      // returns false.
      int selectedRow = Integer.parseInt(value);

      if(selectedRow > - 1) {
          // Example: "1" moves the cursor to the second filter; a negative index keeps the current
          // cursor.
          model.setSelectionCursor(selectedRow);

     }
    // Ensure 'resolved' values are mapped to their database reference equivalents.
        if(!isOlap()) {
              // For relational filters the edited node's item values are mapped back to their
              // database references before editing.
              FilterLogicTestNodeInterface editNode = model.getSelection();
                objectMap.mapValues(editNode.getFilterItem());
        }

            // The current selection is replaced with a new node built from it.
            model.setSelection(new DefaultFilterLogicTestNode(
               model.getSelection())); // setting the selection on the model sends out a property change

           getSelector().setSelectorModel(model);


            // "editFilter" carries the edited node from the request, not the new node set on the
            // model.
            eventInfo.put("editFilter", fltni);

            modified = true;
  }


            if(pendingAction == UPDATE_ACTION) {
                // determine the client's request's filter index

              value = (String) actionInfo.get("updateFilterAction");
              if (debug){
                  System.err.println(
                      "_DEBUG_:AdvancedFilterListSelectorCommand.updateSelectionModel: PROCESSING UPDATE REQUEST, item ID="
                      + value);
              }

          // A missing index leaves -1, so update does nothing and reports no change.
          int selectedRow = -1;
          if(value != null)
            selectedRow = Integer.parseInt(value);

          // The cursor is moved to the row being updated, and that row's node is replaced with a
          // new node built from the edited one.
          if(selectedRow > - 1) {

              // We need to replace the filter node at the cursor index with the node coming from
              // the UI cockpit

              // cursor index points to the original node. Set the new selection and notify selector
                model.setSelectionCursor(selectedRow);
               model.setSelection(new DefaultFilterLogicTestNode(fltni));

              getSelector().setSelectorModel(model);


            eventInfo.put("updateFilter", fltni);
            eventInfo.put("combinationUpdate", "update");
            modified = true;
            }
          }

            // Delete removes the leaf at the given row from the selection tree, but only when the
            // model has at least one selection.
            if(pendingAction == DELETE_ACTION) {
                FilterLogicListInterface theLogicList = model.getFilterLogicList();
                List list = theLogicList.getFilterList();
                int deleteIndex = -1;
                FilterLogicEditableTestNodeInterface deleteNode = null;
                value = (String) actionInfo.get("deleteFilterAction");

                 int selectedRow = -1;
                 if(value != null)
                   selectedRow = Integer.parseInt(value);
       // The events are put and the cursor reset even when the model has no selections to remove.
       if (selectedRow > - 1) {

                SimpleFilterLogicTreeInterface tree = model.getSelectionTree();

                eventInfo.put("deleteFilter", fltni);
                eventInfo.put("combinationUpdate", "update");

                // if there are filter items in the model
                if(model.getSelectionCount() > 0) {
                   tree.removeLeafAt(selectedRow);
                }
               // Reset the selection cursor back to the empty filter
                   model.setSelectionCursor(-1);

                // updateSelector to ensure new selection combination added
                   getSelector().setSelectorModel(model);
                   modified = true;
        }
     }

            // the pendingAction operator action (AND, OR, NOT, SPLIT, GROUP, UP, DOWN)
            // has an integer stuck onto the state variable.
            // This integer represents the combination item in the selection tree.


            SimpleFilterLogicTreeInterface tree = model.getSelectionTree();

            // Operator actions work on the selection tree. Each one is followed by
            // refreshNodeList(), which keeps the node list in step with the tree.
            if (pendingAction == AND_ACTION) {
                value = (String) actionInfo.get("andFilterAction");
                // AND, NOT, SPLIT, UP and DOWN parse without a null check, so a missing index ends
                // in the catch with modified still false; OR alone defaults to -1.
                int selectedRow = Integer.parseInt(value);
                if(selectedRow > -1) {

                    tree.setLeafConditionalRelationType(
                        selectedRow, "AND");
                    tree.refreshNodeList();
                    modified = true;
                    eventInfo.put("combinationUpdate", "update");
                }
            } else if (pendingAction == OR_ACTION) {
                value = (String) actionInfo.get("orFilterAction");
                int selectedRow = -1;
                if(value != null)
                    selectedRow = Integer.parseInt(value);
                if(selectedRow > -1) {

                    tree.setLeafConditionalRelationType(
                        selectedRow, "OR");
                    tree.refreshNodeList();
                    modified=true;
                    eventInfo.put("combinationUpdate", "update");
                }
            } else if (pendingAction == NOT_ACTION) {
                value = (String) actionInfo.get("notFilterAction");
                int selectedRow = Integer.parseInt(value);
                if(selectedRow > -1) {
                    // NOT toggles the current negation, so sending it twice restores the leaf.
                    boolean currentState = tree.isLeafNegated(selectedRow);
                    tree.setLeafNegated(selectedRow, !currentState);
                    tree.refreshNodeList();
                    eventInfo.put("combinationUpdate", "update");
                    modified = true;
                }
            } else if (pendingAction == GROUP_ACTION) {
                int minValue, maxValue;
                // Both bounds come from setGroupFilter as strings; a non-numeric bound ends in the
                // catch.
                minValue = Integer.parseInt((String) actionInfo.get("groupFilterMin"));
                maxValue = Integer.parseInt((String) actionInfo.get("groupFilterMax"));

                // Send them in the right order. Don't trust the client since it could send in
                // the incorrect order - client updates without checks...
                if (minValue > maxValue) {
                    // Example: min 5 and max 2 are swapped, so leaves 2 through 5 are grouped.
                    int switchedVal = minValue;
                    minValue = maxValue;
                    maxValue = switchedVal;
                }
                tree.groupLeaves(minValue, maxValue); // group leaves from min to max.
                tree.refreshNodeList();
                eventInfo.put("combinationUpdate", "update");
                modified = true;
            } else if (pendingAction == SPLIT_ACTION) {
                value = (String) actionInfo.get("splitFilterAction");
                // Split takes the index of the group to break up.
                int selectedRow = Integer.parseInt(value);
                if(selectedRow > -1) {
                    tree.splitGroup(selectedRow);
                    tree.refreshNodeList();
                    eventInfo.put("combinationUpdate", "update");
                    modified = true;
                }
            } else if (pendingAction == UP_ACTION) {
                value = (String) actionInfo.get("upFilterAction");
                int selectedRow = Integer.parseInt(value);
                if(selectedRow > -1) {
                    // Moves reset the cursor to the empty node, because the indexes of the moved
                    // leaves change.
                    tree.moveLeafUp(selectedRow);
                    tree.refreshNodeList();
                    model.setSelectionCursor(-1);
                    eventInfo.put("combinationUpdate", "update");
                    modified = true;
                }
           } else if (pendingAction == DOWN_ACTION) {
                value = (String) actionInfo.get("downFilterAction");
                int selectedRow = Integer.parseInt(value);
                if(selectedRow > -1) {
                    tree.moveLeafDown(selectedRow);
                    tree.refreshNodeList();
                    model.setSelectionCursor(-1);
                    eventInfo.put("combinationUpdate", "update");
                    modified = true;
                }
            }

            if(debug){
                System.err.println(
                    "_DEBUG_:AdvancedFilterListSelectorCommand.updateSelectionModel: EXITing method, modified="
                                 + modified);
            }
        } catch (Exception exception) {

          // Swallowing the exception keeps the request going; the return value shows whether any
          // step finished before the failure.
          exception.printStackTrace();
        }

      return modified ;
    }



    /**
     * Finds the zero-based position of a node in the model's filter list by identity (==), not
     * equals; returns -1 when the node, model, list or match is missing.
     */
    private int _findNodeIndex(FilterLogicTestNodeInterface node) {
        int index = -1;
        if (node != null) {
            AdvancedFilterModelInterface model = getValidatedModel(false);
            if (model != null) {
                FilterLogicListInterface flli = model.getFilterLogicList();
                if (flli != null) {
                    List list = flli.getFilterList();
                    if (list != null && list.size() > 0) {
                        index = 0;
                        Iterator i = list.iterator();
                        while (i.hasNext()) {
                            if (node == i.next()) {
                                if(debug) {
                                    System.err.println(
                                        "_DEBUG_:AdvancedFilterListSelectorCommand._findNodeIndex: found match, index in list="
                                        + index);
                                }
                                return index;
                            }
                            index++;
                        }
                    }
                }
            }
        }
        // Reached only without a match; the counter may have advanced, so -1 is set again here.
        index = -1;

        if(debug) {
            System.err.println(
                "_DEBUG_:AdvancedFilterListSelectorCommand._findNodeIndex: no match found, index in list="
                             + index);
        }

        return index;
    }

    /**
     * ensure we have a valid model and a valid item (ADV on DB).
     * If the user needs to work with the current selection then call updateSelectionModel()
     * before calling this method.
     * @return AdvancedFilterModelInterface
     */
    private AdvancedFilterModelInterface _validateModel() {
       // Swing counterpart of getValidatedModel. It resolves the model on every call without
       // caching, and for the OLAP list it picks the item whose first filter item id equals
       // "selectedItem".
       Object model;
       if(getSelector() == null) {
            if(debug) {
                System.out.println(
                    "_DEBUG_:AdvancedFilterSelectorCommand._validateModel: selector is null - aborting");
            }
        return null;
       }


        // Uses the same two-step lookup as commit(): the command's model first, then the
        // selector's.
        model = getSelectorModel();
        if(model == null) {
            model = getSelector().getSelectorModel();
        }
        if(model == null) {
            if(debug) {
                System.out.println(
                    "_DEBUG_:AdvancedFilterSelectorCommand._validateModel: selector model is null - aborting");
            }
            return null;
        }

        // The current selector model needs to correspond to the model we're interested in.
         // This ensure that for each getSelectedValue() etc. we have the proper information
         // in the GUI.
         if ((model instanceof FilterableListModelInterface)) {
             String selectedItem = (String) actionInfo.get("selectedItem");
             if (selectedItem != null) {
              //  Must reset on filteritem changes
               List list = ((FilterableListModelInterface) model).
                             getFilterableItems();
                 for (int i = 0; i < list.size(); i++) {
                     FilterableItemInterface item = (FilterableItemInterface) list.
                             get(i);
                     // Get the machineGenerated Name of the underlying database item
                     FilterItemInterface filterItem = (
                             FilterItemInterface)
                         item.getFilterModel().getDataSource().getFilterItemList().get(
                                0);
                     // Ids come from getID, the hex identity hash of the item object, the same
                     // format as the ids in _filterItemMap.
                     String id = this.getID(filterItem);
                     if (id.equals(selectedItem)) {
                         getSelector().setSelectorModel(item.
                                 getFilterModel());
                       return item.getFilterModel();
                     }
                 }
             }
         }
         // A list model with no matching item, or no "selectedItem", reaches this check and
         // returns null unless it is itself an advanced filter model.
         if(!(model instanceof AdvancedFilterModelInterface)) {
             if(debug) {
                 System.out.println(
                     "_DEBUG_:AdvancedFilterSelectorCommand._validateModel: wrong model class - aborting");
             }
             return null;
         }

        return (AdvancedFilterModelInterface)model;
    }

    /**
     * Delegates to getSelection, so the result depends on the client type and may be null.
     */
    protected FilterLogicTestNodeInterface getSelectionModel() {
        return getSelection();
    }

    /**
     * Set the filter name as attribute so that the UI can read back the property
     * from this command object.
     *
     * @param name the filter name given by the UI
     */
    public void setFilterName(String name) {
        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setFilterName: ENTERing method");
      }


        // Stored only; updateSelectionModel later copies it to the node's label and reports it as
        // "filterName".
        this.actionInfo.put("filterName", name);

        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setFilterName: EXITing method");
        }
   }

   /**
    * Return the filter name
    * @return String
    */
    public String getFilterName() {
        // Reads the label from the model's current selection, not from actionInfo, so it shows the
        // committed or edited node's name.
        return getSelectionModel().getFilterLabel();
    }

    public void setFilterDescription(String description) {
        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setFilterDescription: ENTERing method");
    }

        // Stored under "filterDescription", which no method in this class reads back.
        this.actionInfo.put("filterDescription", description);

        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setFilterDescription: EXITing method");
        }
    }

    /**
     * Write-only property; the getter returns null.
     */
    public String getFilterDescription() {
         return null;
    }

    public void setSelectedQualifier(String itemID) {
        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setSelectedQualifier: ENTERing method");
        }

       // Shares the "selectedQualifier" key with setFilterQualifier, so the later call of the two
       // wins.
       this.actionInfo.put("selectedQualifier", itemID);

       if(debug) {
           System.out.println(
               "_DEBUG_:AdvancedFilterSelectorCommand.setSelectedQualifier: EXITing method");
        }
    }

    /**
     * Echoes the raw id from this request, or null after process() has cleared actionInfo.
     */
    public String getSelectedQualifier() {
        return (String)this.actionInfo.get("selectedQualifier");
    }

    public void setSelectedCondition(String itemID) {
     if(debug) {
         System.out.println(
             "_DEBUG_:AdvancedFilterSelectorCommand.setSelectedCondition: ENTERing method" + itemID);
    }

      // The id is resolved against the object map's condition maps in updateSelectionModel.
      this.actionInfo.put("selectedCondition", itemID);

      if(debug) {
          System.out.println(
              "_DEBUG_:AdvancedFilterSelectorCommand.setSelectedCondition: EXITing method");
     }

    }

    public String getSelectedCondition() {
        return (String)this.actionInfo.get("selectedCondition");
    }

    public void setSelectedFilterValues(String[] values) {
        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setSelectedFilterValues: ENTERing method");
        }

        // Ids are resolved to value objects only when a model is known; otherwise the raw strings
        // are kept.
        AdvancedFilterModelInterface model = getValidatedModel(false); // don't update selector

        if(values != null) {
            if (model != null) {
                List list = new ArrayList();
                for(int i = 0; i < values.length; i++) {
                    String value = values[i];
                    // A leading '*' selects every descendant of that value instead of the value
                    // itself; other ids are resolved one to one, and an unknown id adds null.
                    if (value.length() > 0 && value.charAt(0) == '*') {
                        addAllChildrenToList(value.substring(1), model, list);
                    }
                    else {
                        FilterValueInterface fvi = getFilterValue(value, model);
                        list.add(fvi);
                    }

                }

                // Stored under the key used for arity -1 (list) conditions; a null array stores
                // nothing.
                this.actionInfo.put("filterValuesInList", list);
            }
            else {
        // Without a model the raw id strings are stored unchanged.
        this.actionInfo.put("filterValuesInList", Arrays.asList(values));
            }



            if(debug) {
                System.out.println(
                    "_DEBUG_:AdvancedFilterSelectorCommand.setSelectedFilterValues: EXITing method");
            }
        }
    }

    private void addAllChildrenToList(String value,
                                      AdvancedFilterModelInterface model,
                                      List list) {
        // Needs the model's application data to be the object map; the named value must be a
        // DefaultMutableTreeNode, or the cast fails.
        FilterLogicTestNodeObjectMap objectMap = (
            FilterLogicTestNodeObjectMap) model.
            getApplicationData();
        // Add all children of a selected value to the list
        Map map = objectMap.getFilterValueMap();
        // Example: "*ab" with children c1 and c2, where c1 has child g, adds c1, c2, g in
        // breadth-first order, without ab itself.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) getFilterValue(
            value, model);

        Enumeration enumeration = node.breadthFirstEnumeration();
        enumeration.nextElement(); // skip the root since we don't want that value
        while (enumeration.hasMoreElements()) {
            Object cnode = enumeration.nextElement();
            list.add(cnode);
            // Each descendant is registered under its getID-style id, so later requests can refer
            // to it directly.
            String id = Integer.toHexString(System.identityHashCode(cnode));
            map.put(id, cnode);
        }
    }

    protected FilterValueInterface getFilterValue(String uniqueId,
        AdvancedFilterModelInterface model) {
        FilterValueInterface fvi = null;

        FilterLogicTestNodeObjectMap objectMap = (FilterLogicTestNodeObjectMap)
            model.
            getApplicationData();
        // Look up the value by its id
        Map values = objectMap.getFilterValueMap();
        // Returns null when the value map is missing, the id is unknown, or the entry is not a
        // FilterValueInterface.
        if (values != null) {
            Object itemObject = values.get(uniqueId);
            if (itemObject instanceof FilterValueInterface) {
                fvi = (FilterValueInterface)itemObject;
            }
        }
        return fvi;
    }

    /**
     * Write-only property; the getter returns null.
     */
    public String[] getSelectedFilterValues() {
        return null;
    }

    public void setFilterValue(String value) {
        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setFilterValue: ENTERing method");
        }

        // OLAP values and values sent with no resolvable model stay raw strings; relational values
        // are resolved to value objects.
        AdvancedFilterModelInterface model = getValidatedModel(false); // don't update selector
        if(isOlap() || model == null) {
        this.actionInfo.put("filterValueSingle", Collections.singletonList(value));
        }
        else {
            List list = new ArrayList();
            // An unknown id adds a null entry, which the value validation in updateSelectionModel
            // later handles.
            list.add(getFilterValue(value, model));
            this.actionInfo.put("filterValueSingle", list);

        }

        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setFilterValue: EXITing method");
        }
    }

    /**
     * Write-only property; the getter returns null.
     */
    public String getFilterValue() {
        return null;
    }

    public void setFilterValueMax(String value) {
        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setFilterValueMax: ENTERing method");
        }

        // Min and max share one two-slot list, so either may be set first.
        List dataValues = (List)this.actionInfo.get("filterValuesBetween");
        AdvancedFilterModelInterface model = getValidatedModel(false); // don't update selector

        // first time we're called in this command object
        // don't fail if aValues is null!
        if(dataValues == null)
            dataValues = new ArrayList(2);

       // ensure we're not filling unintialized slots
       while(dataValues.size() < 2)
            dataValues.add(null);

        if(isOlap() || model == null) {
            // Example: max "9" sent first gives [null, "9"]; a later setFilterValueMin("1") gives
            // ["1", "9"].
            dataValues.set(1, value);
        }
        else {
            dataValues.set(1, getFilterValue(value, model));
        }

        this.actionInfo.put("filterValuesBetween", dataValues);

        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setFilterValueMax: EXITing method");
        }
    }

    public String getFilterValueMax() {
        return null;
    }

    public void setFilterValueMin(String value) {
        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setFilterValueMin: ENTERing method");
        }

        // Reuses the list a prior setFilterValueMax built, if there is one.
        List dataValues = (List)this.actionInfo.get("filterValuesBetween");

        // first time we're called in this command object
        // don't fail if aValues is null!
        if(dataValues == null)
              dataValues = new ArrayList(2);

         AdvancedFilterModelInterface model = getValidatedModel(false); // don't update selector
            // Padding to one slot is enough for index 0; a later max call pads to two.
            while(dataValues.size() < 1)
        dataValues.add(null);

        if(isOlap() || model == null) {
            dataValues.set(0, value);
        }
        else {
            // Relational minimums are resolved like every other relational value, and an unknown
            // id stores null.
            dataValues.set(0, getFilterValue(value, model));
        }

       this.actionInfo.put("filterValuesBetween", dataValues);

        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setFilterValueMin: EXITing method");
        }
    }

    public String getFilterValueMin() {
         return null;
    }

    /**
     * The user typed in the tree instead of clicking
     * @param value String
     */
    public void setTypedFilterValues(String value) {
        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setTypedFilterValues: ENTERing method");
        }

        // Splits free text into values. Word tokens and the text of single- or double-quoted
        // strings are kept in order, and other tokens are skipped; example abc 'd e' gives ["abc",
        // "d e"].
        List dataValues = new ArrayList();

      StreamTokenizer st = new StreamTokenizer(new StringReader(value));
      st.wordChars('0', '9');
      st.slashStarComments(false);
      st.slashSlashComments(false);

      try {
        // Reading from a StringReader over an in-memory string, so the IOException path is not
        // expected to be taken.
        while(st.nextToken() != StreamTokenizer.TT_EOF) {
            switch(st.ttype) {
            case StreamTokenizer.TT_WORD :
            case '\"' :
            case '\'' :
                 dataValues.add(st.sval);
            break;
            }
        }
      }
      catch(IOException ioe) {
      }


        // Stored under "filterValuesInListTyped", separate from the clicked values in
        // "filterValuesInList".
        this.actionInfo.put("filterValuesInListTyped", dataValues);

        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setTypedFilterValues: EXITing method");
        }
    }

    public String getTypedFilterValues() {
        return null;
    }

    /**
     * Sets the value typed by the user in the list typed in the tree
     * @param value String
     */
    public void setFilterValueTyped(String value) {

      // A single typed value for conditions that getConditionArgumentCount maps to 3 (one
      // argument, no value list).
      this.actionInfo.put("filterValueTyped", Collections.singletonList(value));

      if(debug){
          System.out.println("_DEBUG_:AdvancedFilterSelectorCommand.setTypedFilterValue: ENTERing method");
      }

      if(debug) {
          System.out.println(
              "_DEBUG_:AdvancedFilterSelectorCommand.setTypedFilterValue: EXITing method");
      }

    }

    public String getFilterValueTyped() {
       return null;
    }

    /**
     *
     * @param value String
     */
     public void setTypedFilterValueMax(String value) {
        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setTypedFilterValueMax: ENTERing method");
        }

        // Typed counterpart of setFilterValueMax: same two-slot padding, under
        // "filterValuesBetweenTyped", with no value resolution.
        List dataValues = (List)this.actionInfo.get("filterValuesBetweenTyped");
        // first time we're called in this command object
       // don't fail if aValues is null!
        if(dataValues == null)
                dataValues = new ArrayList(2);

       // ensure we're not filling unintialized slots
      while(dataValues.size() < 2)
            dataValues.add(null);
            // Ensure we're in the right index regardless of caller!
            dataValues.set(1, value);
        this.actionInfo.put("filterValuesBetweenTyped", dataValues);

        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setTypedFilterValueMax: EXITing method");
        }

   }

    public String getTypedFilterValueMax() {
        return null;
    }

    public void setTypedFilterValueMin(String value) {
        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setTypedFilterValueMin: ENTERing method");
        }

        // Typed counterpart of setFilterValueMin, sharing the list with setTypedFilterValueMax.
        List dataValues = (List)this.actionInfo.get("filterValuesBetweenTyped");
        if(dataValues == null)
              dataValues = new ArrayList(2);

              while(dataValues.size() < 1)
          dataValues.add(null);
        dataValues.set(0, value);
      this.actionInfo.put("filterValuesBetweenTyped", dataValues);

        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setTypedFilterValueMin: EXITing method");
        }

    }

    public String getTypedFilterValueMin() {
       return null;
    }

    public void setValueListItem(String itemID) {
        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setValueListItem: ENTERing method");
        }

        // process() turns this pair into a "getValues" event carrying the item id.
        this.actionInfo.put("action", new String[] {
                            "getValues",
                            itemID});

        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setValueListItem: EXITing method");
        }
   }

    public String getValueListItem() {
        return null;
    }

    public void setFilterItem(String itemID) {
        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setFilterItem: ENTERing method");
        }

      // Stored first, because getValidatedModel reads "selectedItem" to pick the OLAP item model.
      this.actionInfo.put("selectedItem", itemID);
      // Resolves and installs the item's model on the selector right away. It re-resolves only
      // when nothing is cached or the action is FILTERITEM_CHANGED, so the action must be set
      // before this call.
      getValidatedModel(true);

    }

    public String getFilterItem() {
        return null;
    }

    public void setFilterQualifier(String itemID) {
        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setFilterQualifier: ENTERing method");
        }

        // Same key as setSelectedQualifier.
        this.actionInfo.put("selectedQualifier", itemID);

    }
    public String getFilterQualifier() {
       return (String)this.actionInfo.get("selectedQualifier");
    }

    public void setFilterOperator(String itemID) {
        if(debug) {
            System.out.println(
                "_DEBUG_:AdvancedFilterSelectorCommand.setFilterOperator: ENTERing method");
        }

        // Stored under "selectedOperator" and readable through getFilterOperator.
        this.actionInfo.put("selectedOperator", itemID);

    }
    public String getFilterOperator() {
      return (String)actionInfo.get("selectedOperator");
    }

    /**
     * Uses the condition of the model's current selection; it needs a selection, because
     * getSelectionModel() is dereferenced directly.
     */
    private int getConditionArgumentCount() {
    return getConditionArgumentCount(getSelectionModel().getCondition());
    }

    private int getConditionArgumentCount(FilterLogicTestNodeInterface selectionModel) {

    // A missing node counts as a condition without arguments (0).
    if(selectionModel != null)
        return getConditionArgumentCount(selectionModel.getCondition());
    else
        return 0;
    }

    // Returns 3 for a single-argument condition that does not allow a value list (typed value)
    private int getConditionArgumentCount(FilterConditionInterface condition) {
        if(condition != null) {
       int count = condition.getConditionArgumentCount();

       // Example: a one-argument condition with a value list returns 1, one without a list returns
       // 3, a two-argument one returns 2, and any other count, such as -1, passes through.
       if(count == 1) {
            if(!condition.isValueListAllowed())
                 return 3;
       }

       return condition.getConditionArgumentCount();


        }
      else
        return 0;
    }


    protected FilterLogicEditableTestNodeInterface getChangableSelectionModel() {
    // Edits the current selection of the resolved model.
    return getChangableSelectionModel(getSelectionModel());
    }

    protected FilterLogicEditableTestNodeInterface getChangableSelectionModel(
    FilterLogicTestNodeInterface selectionModel) {
    FilterLogicEditableTestNodeInterface changableSelection;

    // An editable selection is returned as is, so edits change the model's own node; a read-only
    // one is wrapped in a new DefaultFilterLogicTestNode, and a missing one gives an empty node.
    if (selectionModel == null)
      changableSelection = new DefaultFilterLogicTestNode();
    else if (selectionModel instanceof
             FilterLogicEditableTestNodeInterface)
      changableSelection =(
          FilterLogicEditableTestNodeInterface) selectionModel;
    else
      changableSelection =
          new DefaultFilterLogicTestNode(selectionModel);

    return changableSelection;
    }

  public void setAddFilter(String value) {
      if(debug) {
          System.err.println(
              "_DEBUG_:AdvancedFilterListSelectorCommand.setAddFilter: ENTERing method");
      }

     // All the structural setters share pendingAction, so only the last one called in a request
     // takes effect.
     pendingAction = ADD_ACTION;
     actionInfo.put("addFilterAction", value);

      if(debug) {
          System.err.println(
              "_DEBUG_:AdvancedFilterListSelectorCommand.setAddFilter: EXITing method");
      }
   }

    public String getAddFilter() {
       return null;
    }

    public void setUpdateFilter(String itemID) {
        if(debug) {
            System.err.println(
                "_DEBUG_:AdvancedFilterListSelectorCommand.setUpdateFilter: ENTERing method");
    }

        // The index string is read back by the update branch of updateSelectionCombination.
        pendingAction = UPDATE_ACTION;
      actionInfo.put("updateFilterAction", itemID);

       if(debug) {
            System.err.println(
                "_DEBUG_:AdvancedFilterListSelectorCommand.setUpdateFilter: EXITing method");
       }
    }

    public String getUpdateFilter() {
        return null;
    }

    public void setEditFilter(String itemID) {
        if(debug) {
            System.err.println(
                "_DEBUG_:AdvancedFilterListSelectorCommand.setUpdateFilter: ENTERing method");
        }

      // The edit branch parses this index without a null check.
      pendingAction = EDIT_ACTION;
      actionInfo.put("editFilterAction", itemID);

       if(debug) {
            System.err.println(
                "_DEBUG_:AdvancedFilterListSelectorCommand.setUpdateFilter: EXITing method");
       }
    }

    public String getEditFilter() {
        return null;
    }

    public void setDeleteFilter(String itemID) {
        if(debug) {
            System.err.println(
                "_DEBUG_:AdvancedFilterListSelectorCommand.setDeleteFilter: ENTERing method");
        }

      // The delete branch treats a missing index as -1 and removes nothing.
      pendingAction = DELETE_ACTION;
      actionInfo.put("deleteFilterAction", itemID);

       if(debug) {
            System.err.println(
                "_DEBUG_:AdvancedFilterListSelectorCommand.setDeleteFilter: EXITing method");
       }
    }

    public String getDeleteFilter() {
        return null;
    }

    public void setDeleteAllFilters(String dummy) {
        if(debug) {
            System.err.println(
                "_DEBUG_:AdvancedFilterListSelectorCommand.setDeleteAllFilters: ENTERing method");
        }

      // Only the pending action is set; no index is recorded.
      pendingAction = DELETEALL_ACTION;

       if(debug) {
            System.err.println(
                "_DEBUG_:AdvancedFilterListSelectorCommand.setDeleteAllFilters: EXITing method");
       }
    }

    public String getDeleteAllFilters() {
       return null;
    }

    public void setAndFilter(String itemID) {
        // The index is the leaf whose relation becomes AND.
        pendingAction = AND_ACTION;
        actionInfo.put("andFilterAction", itemID);
    }

    public String getAndFilter() {
        return null;
    }

    public void setOrFilter(String itemID) {
        pendingAction = OR_ACTION;
        actionInfo.put("orFilterAction", itemID);
    }

    public String getOrFilter() {
        return null;
    }

    public void setNotFilter(String itemID) {
        pendingAction = NOT_ACTION;
        // Each NOT request toggles the leaf's negation.
        actionInfo.put("notFilterAction", itemID);
    }

    public String getNotFilter() {
        return null;
    }

    public void setGroupFilter(String items) {
        pendingAction = GROUP_ACTION;
        // Expects "min,max", for example "2,5", giving min "2" and max "5"; the order is fixed
        // later by the group branch.
        int index = items.indexOf(",");
        // Incoming items string has format "min,max". 1st step is to seperate the 2 indicies
        String min = items.substring(0, index);
        String max = items.substring(index + 1, items.length());

        // substring never returns null, so the split parts are what get stored.
        if (min == null || max == null) {
            actionInfo.put("groupFilterMin", "-1");
            actionInfo.put("groupFilterMax", "-1");
        }
        else {
            actionInfo.put("groupFilterMin", min);
            actionInfo.put("groupFilterMax", max);
        }
    }

    public String getGroupFilter() {
        return null;
    }

    public void setSplitFilter(String itemID) {
        pendingAction = SPLIT_ACTION;
        actionInfo.put("splitFilterAction", itemID);
    }

    public String getSplitFilter() {
        return null;
    }

    public void setUpFilter(String itemID) {
        pendingAction = UP_ACTION;
        actionInfo.put("upFilterAction", itemID);
    }

    public String getUpFilter() {
        return null;
    }

    public void setDownFilter(String itemID) {
        pendingAction = DOWN_ACTION;
        actionInfo.put("downFilterAction", itemID);
    }

    public String getDownFilter() {
        return null;
    }
    /**
     * An OLAP filter is based on the Qualifier Editor. However, the Qualifier Editor has three states:
     * NONE  - nothing selected
     * DIMSEL - one or more measures are selected
     * QUALIF   - one qualifier is selected.
     * The UI is based off this state. That is, the value field and operator fields are
     * distinct for each state.
     * @param itemID String
     */
    public void setQualifierMode(String itemID) {
       // The qualifier editor state is kept under "qualifierAction".
       pendingAction = QUALIFIER_ACTION;
       actionInfo.put("qualifierAction", itemID);
    }

    public String getQualifierMode() {
      return null;
    }


    public void setOlapOkAction(String value) {
        // The argument is ignored; the call only marks the OLAP dialog's OK.
        pendingAction = OLAPOK_ACTION;
    }
    public String getOlapOkAction() {
      return null;
    }

    public void setAction(String value) {
      // Also steers caching in getValidatedModel and the early return in updateSelectionModel.
      this.action = value;
    }

    public String getAction() {
        return action;
    }

    public void setClearFilter(String itemID) {
        // The row index is parsed later in updateSelectionModel's clear branch.
        pendingAction = CLEAR_ACTION;
        actionInfo.put("clearAction", itemID);
    }

    public String getClearFilter() {
        return null;
    }

    public void setClearAllFilter(String all) {
        pendingAction = CLEARALL_ACTION;
        // The argument is ignored and "true" is stored.
        actionInfo.put("clearAllAction", "true");
    }

    public String getClearAllFilter() {
    return null;
    }

   /**
    * Identity-based id: the hex form of System.identityHashCode, or null for null, so two equal
    * but distinct objects get different ids.
    */
   protected static String getID(Object object) {
    String id = null;
    if(object != null)
      id = Integer.toHexString(System.identityHashCode(object));
    return id;
  }

  protected boolean isOlap() {
      // Reads the selector's current model, so after setFilterItem has installed an item model it
      // reflects that item. The selector must be non-null.
      if (getSelector().getSelectorModel() instanceof AdvancedFilterModelInterface) {
          return ( (AdvancedFilterModelInterface) getSelector().
                  getSelectorModel()).isOLAP();
      }
      return false;
    }
    public Map getFilterItemMap() {
      return _filterItemMap;
    }
    /**
     * Rebuilds the OLAP id-to-item map in place: each item is keyed by getID of the first entry in
     * its data source's filter item list.
     */
    public void setFilterItemMap(List list) {

      if (_filterItemMap == null) {
        _filterItemMap= new HashMap();
      } else {
        _filterItemMap.clear();
      }
      if (list != null) {
        Iterator itemIterator = list.iterator();
        while (itemIterator.hasNext()) {
          FilterableItemInterface item = (FilterableItemInterface)itemIterator.next();
          // Every item's cursor is reset to -1 so that each per-item model starts on its empty
          // node.
          item.getFilterModel().setSelectionCursor(-1);
          FilterItemInterface filterItem = (FilterItemInterface)item.getFilterModel().getDataSource().getFilterItemList().get(0);
          this._filterItemMap.put(this.getID(filterItem), filterItem);
        }
      }
      }

     private AdvancedFilterModelInterface getValidatedModel(boolean updateSelector) {
         // Re-resolves only when nothing is cached or the action is FILTERITEM_CHANGED; otherwise
         // later setters keep seeing the same model.
         if (validatedModel == null ||
             action != null && action.equalsIgnoreCase(FILTERITEM_CHANGED)) {
             Object model = getSelectorModel();
             if(model == null) {
               model = getSelector().getSelectorModel();
             }
             // An advanced filter model is taken directly; the OLAP list needs "selectedItem" to
             // pick an item.
             if (model != null && model instanceof AdvancedFilterModelInterface) {
                validatedModel = (AdvancedFilterModelInterface) model;
             } else if (model != null && model instanceof FilterableListModelInterface) {
                 String selectedItem = (String) this.actionInfo.get("selectedItem");
                 if (selectedItem != null) {
                  //  Must reset on filteritem changes
                   List list = ((FilterableListModelInterface) model).getFilterableItems();
                     // The loop does not stop at a match; without "selectedItem" or a match, the
                     // cache stays null.
                     for (int i = 0; i < list.size(); i++) {
                         FilterableItemInterface item = (FilterableItemInterface) list.get(i);
                         // Get the machineGenerated Name of the underlying database item
                         FilterItemInterface filterItem  = (FilterItemInterface)
                             item.getFilterModel().getDataSource().
                             getFilterItemList().get(0);
                         if (this.getID(filterItem).equals(selectedItem)) {
                             validatedModel = item.getFilterModel();
                             // Only setFilterItem asks for this, switching the selector to the
                             // chosen item's model.
                             if(updateSelector) {
                               getSelector().setSelectorModel(validatedModel);
                            }
                         }
                     }
                 }

             }

         }
         return validatedModel;
        }

    /**
     * Returns the CommandStatus for the filter.
     *
     * If the model has multiple dataitems selected a check is done to
     * see if any data item can be used for filters
     *
     *
     */
    public int getCommandStatus(ActionSupportFilter actionFilter) {
        // Returns 0 when filtering is available. A relational query without FILTER_ITEM support
        // gives 2; an OLAP query whose row and column items all lack member and data-based step
        // filters gives 4.
        int theStatus = 0;

        Object model = actionFilter.getAttribute("model");

        List items = null;
        if (model instanceof BusinessQueryProviderInterface) {
            BusinessQuery businessQuery = ((BusinessQueryProviderInterface) model).getBusinessQuery();
            if (businessQuery != null) {
                if (!businessQuery.getInputStructure().isOLAP()) {
                    // Relational queries return here, without looking at the result items.
                    boolean isFilterSupported = businessQuery.isActionSupported(BusinessQueryActionType.FILTER_ITEM);

                    return isFilterSupported ? 0 : 2;
                }
                else {
                    try {
                        // Column items come first and row items are appended to that list.
                        items = businessQuery.getResultItems(Role.COLUMN);
                        items.addAll(businessQuery.getResultItems(Role.ROW));
                    } catch (MetadataException me) {
                        // A metadata failure leaves items null, so the status falls back to 0.
                        items = null;
                    }
                }
            }
        }

        // Models that are not providers, and providers with no query, also reach this point and
        // report 0.
        if ( items != null ) {
            return _getCommandStatus(items);
        }
        return theStatus;
    }

    private int _getCommandStatus(List items) {
        int size = items.size();
        for (int i=0; i < size; i++) {
            DataItem di = (DataItem) items.get(i);
            // The first item that supports either filter type makes the status 0; an empty list
            // gives 4.
            if(di.isActionSupported(DataItemActionType.STEP_MEMBER_FILTER)
               || di.isActionSupported(DataItemActionType.STEP_DATABASED_FILTER)  ) {
               return 0;
            }
        }
        return 4;
    }

    /**
   * Determines if this filter selector command can support the given
   * model, or the model object stored in the input parm
   * The actionFilter containt at least a model parameter.
   *
   * @param actionFilter
   *          the filter holding the model attribute
   */

    public boolean isSupported(ActionSupportFilter actionFilter) {

      // Accepts only the five model types checked below; a null model is not supported.
      boolean supported = false;

      Object theModel = actionFilter.getAttribute("model");
      if (theModel != null &&
          (theModel instanceof AdvancedFilterModelInterface ||
           theModel instanceof DataSelection ||
           theModel instanceof BusinessQueryProviderInterface ||
           theModel instanceof BusinessModel ||
           theModel instanceof BusinessQuery)
          ) {
        supported = true;

      }

      return supported;
    }

    /**
     * Write-only property; the getter returns null.
     */
    public String getStartCalendar() {
        return null;
    }
    /**
     * Raw comma-separated fields, parsed by getCalendar according to the item type.
     */
    public void setStartCalendar(String calendar) {
        this.actionInfo.put("startCalendar", calendar );
    }

    public String getEndCalendar() {
        return null;
    }
    public void setEndCalendar(String calendar) {
        this.actionInfo.put("endCalendar", calendar );
    }

}
