package com.ibm.forms.rational.draw2d.widgets;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.AbstractHintLayout;
import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FocusEvent;
import org.eclipse.draw2d.FocusListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * A figure laid out as follows:
 * <ul>
 * <li>a top row made of an optional toggle, an optional title and an optional text client
 * <li>separator line (optional)
 * <li>description (optional)
 * <li>Client figure
 * </ul>
 * 
 * Clicking the toggle or the title expands or collapses the client and the description.
 *
 */
public abstract class ExpandableFigure extends Figure {

    /**
     * Indents the description and the client past the toggle.
     */
    public final static int INDENT = 1;
    /**
     * Causes the title figure to get the focus rather than the toggle figure.
     * If this style is NOT set, the title is not focusable.
     *
     */
    public final static int FOCUS_TITLE = 4;
    /**
     * Keeps the figure as narrow as possible.
     */
    public final static int COMPACT = 8;
    /**
     * Creates the figure expanded by default rather than collapsed.
     */
    public final static int EXPANDED = 16;



    /**
     * Two passes each way: rows share the height, and top-row figures share the width. Any share a
     * figure leaves unused goes back to the others, and a pass repeats until sizes settle or the
     * space runs out.
     */
    private class ExpandableLayout extends AbstractHintLayout {

        /**
         * Horizontal spacing between the figures of the top row.
         */
        private final static int besideSpacing = 4;
        /**
         * Vertical spacing between the rows.
         */
        private final static int belowSpacing = 3;

        private static final int PREF = 1;
        private static final int MIN = 2;
        private static final int MAX = 3;


        private Vector figureStats = null;

        private final int invalidIndex = -1;
        private final Object empty = new Object();
        private int toggleIndex;
        private int titleIndex;
        private int textClientIndex;
        private int separatorIndex;
        private int descriptionIndex;
        private int clientIndex;
        private IFigure separator;
        private IFigure descriptionFigure;

        /**
         * @see org.eclipse.draw2d.AbstractHintLayout#calculateMinimumSize(IFigure, int, int)
         */
        @Override
        protected Dimension calculateMinimumSize(IFigure container, int wHint, int hHint) {
            return calculateSize(container, wHint, hHint, MIN);
        }
        
        /**
         * @see org.eclipse.draw2d.AbstractHintLayout#calculatePreferredSize(IFigure, int, int)
         */
        protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint) {
            return calculateSize(container, wHint, hHint, PREF);
        }
        
        /**
         * The client is required, so numControls.height is at least 1 and the divisions by it
         * below cannot be by zero. Negative hints mean "unconstrained" and pass through as
         * negative values.
         */
        private Dimension calculateSize(IFigure container, int wHint, int hHint, int calculation) {
            assertClientSet();

            // COMPACT only narrows the figure while it is collapsed.
            boolean compact = !isExpanded() && (COMPACT & expansionStyle) != 0;
            Dimension clientArea = new Dimension(wHint, hHint);
            int rightInset = 0;
            Insets insets = null;
            Border border = getBorder();
            if(border != null){
                insets = border.getInsets(ExpandableFigure.this);
                rightInset = insets.right;
                clientArea.width =   clientArea.width - (insets.left  + insets.right);
                clientArea.height =  clientArea.height - (insets.top + insets.bottom);
            }
            
            Dimension numControls = setup();
            // setup() counts a non-empty top row as one row, so it is subtracted here to get the
            // rows below it.
            int numBottomControls = (numControls.width == 0 ? numControls.height : numControls.height - 1);
            int displayedBottomControls = numBottomControls;
            int availableheight;
            int spacingsheight;
            
            // Collapsed description and client are not shown, so no spacing is reserved for them.
            // For example, top row, separator, description and expanded client give 3 gaps of 3,
            // so 9 pixels.
            if(validIndex(descriptionIndex) && !isExpanded()){
                displayedBottomControls--;
            }
            
            if(validIndex(clientIndex) && !isExpanded()){
                displayedBottomControls--;
            }

            spacingsheight = displayedBottomControls * belowSpacing;
            availableheight = clientArea.height - spacingsheight;

            Dimension topSize = new Dimension();
            Dimension bottomSize = new Dimension();

            int oldTopHeight = 0, oldBottomHeight = 0;
            boolean topDone = !(validIndex(toggleIndex) || validIndex(textClientIndex) || validIndex(titleIndex));
            boolean bottomDone = !(validIndex(separatorIndex) || validIndex(descriptionIndex) || validIndex(clientIndex));
            boolean incomplete = !topDone || !bottomDone;
            // Initial share per row, e.g. 90 pixels over 3 rows gives 30 each.
            int equallyDividedHeight = availableheight >= 0 ? availableheight / numControls.height : availableheight;
            // Repeats while height is left over and either row's size is still changing. It stops
            // at once on overflow or when there is no height hint.
            while(incomplete){
                if(numControls.width > 0){
                    topSize = getTopRowSizeForHHint(calculation, numControls.width,  equallyDividedHeight, clientArea.width);
                } else {
                    topSize = new Dimension();
                }
                
                int totalWidthHint;
                // When compact, the bottom rows get only the top row's width, so they cannot widen
                // the figure.
                if(compact){
                    totalWidthHint = wHint >= 0 ? topSize.width : wHint;
                } else {
                    totalWidthHint = wHint >= 0 ? Math.max(topSize.width, clientArea.width) : wHint;
                }
                
                bottomSize = getBottomRowsSizeForWHint(calculation, rightInset, numBottomControls, availableheight - topSize.height, totalWidthHint);

                int unusedHeight = availableheight - topSize.height - bottomSize.height;
                // Hands the unused height back, e.g. 20 unused over 2 rows adds 10 to each share.
                equallyDividedHeight = equallyDividedHeight + unusedHeight / numControls.height;
                incomplete = unusedHeight > 0 && (oldTopHeight != topSize.height || oldBottomHeight != bottomSize.height);
                if(unusedHeight < 0 || hHint < 0){
                    //quit if we can't get any more height or if there was negative height hint
                    break;
                }
                oldTopHeight = topSize.height;
                oldBottomHeight = bottomSize.height;
            }
            
            Dimension result = new Dimension();
            result.width = Math.max(topSize.width, bottomSize.width);
            result.height = spacingsheight + topSize.height + bottomSize.height;
            
            // Insets were subtracted from the hints above, so they are added back to the result.
            if(insets != null){
                result.width = result.width + insets.left + insets.right;
                result.height = result.height + (insets.top + insets.bottom);
            }
            return result;
        }

        /**
         * Records a figure in figureStats.
         * 
         * @param fig The figure to record
         * @return The index at which the figure was recorded, or -1 if the figure is null.
         */
        private int createIndex(IFigure fig){
            if(fig == null){
                return invalidIndex;
            }
            Object[] figInfo = new Object[3];
            figInfo[0] = fig;
            int index = figureStats.size();
            figureStats.add(figInfo);
            return index;
        }


        /**
         * Rebuilds all indexes on every size calculation, which also discards the previous
         * measurements. Returns width = number of top-row figures and height = number of rows,
         * with the top row counted once.
         */
        private Dimension setup(){
            if(figureStats != null){
                figureStats.clear();
            } else {
                figureStats = new Vector();
            }
            descriptionFigure = getDescriptionFigure();
            if(descriptionFigure != null){
                descriptionFigure.setVisible(isExpanded());
            }
            
            separator = getSeparator();
            int xindex = 0;
            int yindex = 0;
            toggleIndex = createIndex(_toggle);
            if(validIndex(toggleIndex)){
                xindex++;
            }
            titleIndex = createIndex(_text);
            if(validIndex(titleIndex)){
                xindex++;
            }
            textClientIndex = createIndex(_textClient);
            if(validIndex(textClientIndex)){
                xindex++;
            }
            
            if(xindex > 0){
                yindex++;
            }
            separatorIndex = createIndex(separator);
            if(validIndex(separatorIndex)){
                yindex++;
            }
            descriptionIndex = createIndex(descriptionFigure);
            if(validIndex(descriptionIndex)){
                yindex++;
            }
            clientIndex = createIndex(_client);
            if(validIndex(clientIndex)){
                yindex++;
            }
            return new Dimension(xindex, yindex);
        }
        
        private boolean validIndex(int i){
            if(i < 0){
                return false;
            }
            return true;
        }


        /**
         * Uses toggleIndex's measured width for the indent, so the top row must be measured first.
         * With a 200-pixel width and a 16-pixel toggle, the description hint is 180 and the client
         * hint is 180 minus rightInset.
         */
        private Dimension getBottomRowsSizeForWHint(int calculation, int rightInset, int numBottomControls, int availableheight, int availableWidth) {
            if(numBottomControls <= 0){ return new Dimension(); }
            Dimension bottomDividedEqually = new Dimension();
            bottomDividedEqually.height = availableheight >= 0 ? availableheight / numBottomControls : availableheight;
            
            int separatorWidthHint = availableWidth; 
            int descriptionWidthHint = separatorWidthHint;
            int indent = 0;
            if((expansionStyle & INDENT) != 0){
                Dimension toggleSize = getDimension(toggleIndex);
                if(toggleSize != null){
                    indent = besideSpacing + toggleSize.width;
                    descriptionWidthHint = descriptionWidthHint - indent;
                }
            }
            int clientWidthHint = descriptionWidthHint - rightInset;

            boolean compact = !isExpanded() && (COMPACT & expansionStyle) != 0;

            boolean separatorDone = !validIndex(separatorIndex);
            // When compact, the description and client are never measured, and the totals below
            // skip them.
            boolean descriptionDone = compact  || !validIndex(descriptionIndex);
            boolean clientDone = compact || !validIndex(clientIndex);

            int unusedHeight = 0;
            boolean incomplete = true;
            
            while(incomplete){
                Dimension tmp;
                
                if(!separatorDone){
                    bottomDividedEqually.width = separatorWidthHint;
                    getFigSize(separatorIndex, bottomDividedEqually, calculation);
                    tmp = getDimension(separatorIndex);
                    separatorDone = true;

                    // In compact mode the separator is sized to the width hint. If it is narrower,
                    // its maximum size is taken and clamped to the hint. If it is wider and the
                    // preferred size is being computed, its minimum size is used.
                    if(compact 
                            && tmp.width != separatorWidthHint
                            && separatorWidthHint >= 0
                            ){
                        if(tmp.width < separatorWidthHint){
                            //In case it can't get as wide as the wanted width
                            getFigSize(separatorIndex, bottomDividedEqually, MAX);
                            tmp = getDimension(separatorIndex);
                            if(separatorWidthHint < tmp.width){
                                tmp.width = separatorWidthHint;
                                setDimension(separatorIndex, tmp);
                            }
                        } else if(PREF == calculation){
                            //make it fit since it's too wide
                            getFigSize(separatorIndex, bottomDividedEqually, MIN);
                            tmp = getDimension(separatorIndex);
                        }
                    } 
                    // This can go negative when a figure is taller than its share.
                    unusedHeight = unusedHeight + (bottomDividedEqually.height - tmp.height);
                }

                if(!descriptionDone){
                    bottomDividedEqually.width = descriptionWidthHint;
                    descriptionDone = getFigSize(descriptionIndex, bottomDividedEqually, calculation);
                    
                    if(!validIndex(descriptionIndex)){
                        descriptionDone = true;
                    }
                    tmp = getDimension(descriptionIndex);
                    unusedHeight = unusedHeight + (bottomDividedEqually.height - tmp.height);
                }

                if(!clientDone){
                    bottomDividedEqually.width = clientWidthHint;
                    clientDone = getFigSize(clientIndex, bottomDividedEqually, calculation);
                    tmp = getDimension(clientIndex);
                    unusedHeight = unusedHeight + (bottomDividedEqually.height - tmp.height);
                }
                
                // The loop repeats only while some figure is still changing size, the rows used at
                // least their whole share, and the height budget is positive.
                bottomDividedEqually.height = bottomDividedEqually.height + unusedHeight / numBottomControls;
                incomplete = !((separatorDone && descriptionDone && clientDone));
                incomplete = incomplete && unusedHeight <= 0 && availableheight > 0;
                unusedHeight = 0;
            }

            Dimension results = new Dimension(0, 0);
            Dimension sepSize;
            if(validIndex(separatorIndex)){
                sepSize = getDimension(separatorIndex);
                results.height = results.height + sepSize.height;
                results.width = Math.max(results.width, sepSize.width);
            }
            
            Dimension descrSize;
            // The width counts even while collapsed, so expanding or collapsing does not change
            // the figure's width outside compact mode.
            if(validIndex(descriptionIndex) && !compact){
                descrSize = getDimension(descriptionIndex);
                if(isExpanded()){
                    results.height = results.height + descrSize.height;
                }
                results.width = Math.max(results.width, descrSize.width + indent);
            }
            
            Dimension clientSize;
            if(validIndex(clientIndex) && !compact){
                clientSize = getDimension(clientIndex);
                if(isExpanded()){
                    results.height = results.height + clientSize.height;
                }
                results.width = Math.max(results.width, clientSize.width + indent + rightInset);
            }
            return results;
        }


        /**
         * Measures in the order toggle, text client, title, so the title gets whatever width is
         * left. With 300 pixels and 3 figures, the toggle is offered 100. If it uses 16, the text
         * client is offered (300-16)/2 = 142.
         */
        private Dimension getTopRowSizeForHHint(int calculation, int numColsInTop, int hHint, int totalWidth) {
            if(numColsInTop <= 0) {return new Dimension(); }
            int spacingswidth = ((numColsInTop - 1 > 0) ? numColsInTop - 1 : 0) * besideSpacing;
            int availablewidth = totalWidth - spacingswidth;
            int usedWidth;
            Dimension tmp = new Dimension(-1, hHint);
            boolean incomplete = true; //Assume incomplete until we discover otherwise

            //The order of these determines the order in which the calculations are performed.
            int[] indexes = new int[numColsInTop];
            int i = 0;
            if(validIndex(toggleIndex)){
                indexes[i++] = toggleIndex;
            }
            if(validIndex(textClientIndex)){
                indexes[i++] = textClientIndex;
            }
            if(validIndex(titleIndex)){
                indexes[i++] = titleIndex;
            }

            boolean[] figDone = new boolean[indexes.length];

            while(incomplete){
                usedWidth = 0;
                incomplete = false; //Assume complete until we discover otherwise
                // setup() cleared all cached sizes, so every figure reports "not settled" on the
                // first pass.
                for(i = 0; i < indexes.length && validIndex(indexes[i]); i++){
                    if(!figDone[i]){
                        tmp.width = (availablewidth >= 0) ? (availablewidth - usedWidth) / (indexes.length - i) : availablewidth;
                        figDone[i] = getFigSize(indexes[i], tmp, calculation);
                        usedWidth = usedWidth + getDimension(indexes[i]).width;
                        incomplete = incomplete || !figDone[i]; //Has any control not yet finished?
                    }
                }
                // Stops once every figure is stable, the whole width is used, or there was no
                // width hint.
                incomplete = incomplete && usedWidth < availablewidth && totalWidth >= 0;
            }

            Dimension results = new Dimension(spacingswidth, 0);
            for(i = 0; i < indexes.length && validIndex(indexes[i]); i++){
                tmp = getDimension(indexes[i]);
                results.width = results.width + tmp.width;
                results.height = Math.max(results.height, tmp.height);
            }
            return results;
        }

        /**
         * Gets the size of the figure from the hint and the calculation, and
         * stores it at the given index. If the return value of this method
         * is false, then it is unlikely that the size of the figure has
         * stabilized, and it may be necessary to invoke it again with a
         * different hint.
         * 
         * @param index The index in figureStats where the result will be stored
         * @param hint The hint
         * @param calculation PREF, MIN or MAX for preferred, minimum or maximum size calculations
         * 
         * @return Whether the figure's size has stabilized. When this method
         *         returns false, it is likely that the component may use more
         *         space if presented with a different hint
         */
        private boolean getFigSize(int index, Dimension hint, int calculation){
            IFigure fig = getFigure(index);
            if(fig == null){
                return true;
            }
            Dimension old = getDimension(index);
            // Every negative hint is normalized to -1 before it reaches the figure.
            int wHint = hint.width < 0 ? -1 : hint.width;
            int hHint = hint.height < 0 ? -1 : hint.height;
            Dimension result;
            if(MIN == calculation){
                result = fig.getMinimumSize(wHint, hHint);
            } else if(MAX == calculation){
                // A maximum size takes no hints.
                result = fig.getMaximumSize();
            } else {
                result = fig.getPreferredSize(wHint, hHint);
            }
            setDimension(index, result);
            // With no previous measurement, the size cannot yet be called stable.
            if(old == null){ return false; }
            if(result.width != old.width || result.height != old.height){
                return false;
            }
            return true;
        }

        /**
         * @param p where the figure will be set
         * @param fig the figure
         */
        private void setFigure(int p, IFigure fig) {
            setObject(p, fig, 0);
        }

        /**
         * @param i
         * @return the figure that was set in setFigure
         */
        private IFigure getFigure(int i) {
            Object obj = getObject(i, 0);
            if(obj instanceof IFigure){
                return (IFigure)obj;
            }
            return null;
        }
        
        /**
         * @param p where the dimension will be set
         * @param d the dimension
         */
        private void setDimension(int p, Dimension d) {
            setObject(p, d, 1);
        }

        /**
         * @param i
         * @return the dimension that was set in setDimension
         */
        private Dimension getDimension(int i) {
            Object obj = getObject(i, 1);
            if(obj instanceof Dimension){
                return (Dimension)obj;
            }
            return null;
        }

        /**
         * Invalid indexes and null values are ignored, so absent figures never get an entry
         * written.
         */
        private void setObject(int p, Object d, int objIndex) {
            if(!validIndex(p)){
                return;
            } else if (d == null){
                return;
            } else {
                Object[] figInfo = (Object[]) figureStats.get(p);
                figInfo[objIndex] = d;
            }
        }
        
        private Object getObject(int i, int objIndex) {
            if(!validIndex(i) || objIndex < 0){
                return null;
            }
            Object[] figInfo = (Object[]) figureStats.get(i);
            if(objIndex >= figInfo.length){
                return null;
            }
            return figInfo[objIndex];
        }


        /** 
         * {@inheritDoc}
         */
        public void layout(IFigure container) {
            // Force the figure to recalculate the sizes of the children
            // figures if need be.
            Rectangle clientArea = getClientArea();
            Dimension figSize = getSize();
            // Recomputes the cached sizes in figureStats for the current size; layout places
            // children from those cached sizes. If the preferred size does not fit, it measures
            // again at minimum size so the cache holds minimum sizes.
            Dimension prefSize = getPreferredSize(container, figSize.width, figSize.height);
            if(!figSize.contains(prefSize)){
                getMinimumSize(container, figSize.width, figSize.height);
            }

            Dimension totalSize = getClientArea().getSize();
            Point topLeft = clientArea.getLocation();
            Point rowLoc = topLeft.getCopy();
            Dimension figureSize;
            int topHeight = 0;
            if(validIndex(toggleIndex)){
                figureSize = getDimension(toggleIndex);
                _toggle.setBounds(new Rectangle(rowLoc, figureSize));
                rowLoc.x = rowLoc.x + figureSize.width + besideSpacing;
                topHeight = Math.max(topHeight, figureSize.height);
            }
            if(validIndex(titleIndex)){
                figureSize = getDimension(titleIndex);
                _text.setBounds(new Rectangle(rowLoc, figureSize));
                rowLoc.x = rowLoc.x + figureSize.width + besideSpacing;
                topHeight = Math.max(topHeight, figureSize.height);
            }
            
            if(validIndex(textClientIndex)){
                figureSize = getDimension(textClientIndex);
                // Right-aligns the text client but never lets it overlap the title, e.g. a width
                // of 300 and a 50-pixel text client gives x = left + 250.
                rowLoc.x = Math.max(rowLoc.x, (topLeft.x + (totalSize.width - figureSize.width)));
                _textClient.setBounds(new Rectangle(rowLoc, figureSize));
                topHeight = Math.max(topHeight, figureSize.height);
            }
            rowLoc = topLeft.getCopy();

            rowLoc.y = rowLoc.y + topHeight;
            Point colLoc = rowLoc.getCopy();
            if(validIndex(separatorIndex)){
                if(topHeight > 0){
                    colLoc.y = colLoc.y + belowSpacing;
                }
                figureSize = getDimension(separatorIndex);
                // The separator always spans the full client width, whatever width it was measured
                // at.
                Dimension tmp = new Dimension(totalSize.width, figureSize.height);
                separator.setBounds(new Rectangle(colLoc, tmp));
                colLoc.y = colLoc.y + figureSize.height + belowSpacing;
            }
            
            Dimension toggleSize;
            if((expansionStyle & INDENT) != 0 && validIndex(toggleIndex)){
                toggleSize = getDimension(toggleIndex);
                colLoc.x = colLoc.x + besideSpacing + toggleSize.width;
            }
            
            // Collapsed figures are not repositioned; setup() and internalToggle() have already
            // hidden them.
            if(validIndex(descriptionIndex) && isExpanded()){
                figureSize = getDimension(descriptionIndex);
                descriptionFigure.setBounds(new Rectangle(colLoc, figureSize));
                colLoc.y = colLoc.y + figureSize.height + belowSpacing;
            }
            
            if(validIndex(clientIndex) && isExpanded()){
                figureSize = getDimension(clientIndex);
                _client.setBounds(new Rectangle(colLoc, figureSize));
            }
        }
    }

    /**
     * Indicates that the ExpandableFigure's client was not set.
     */
    public static class ClientNotSetException extends RuntimeException {
        public ClientNotSetException() {
            super();
        }

        public ClientNotSetException(String message, Throwable cause) {
            super(message, cause);
        }

        public ClientNotSetException(String message) {
            super(message);
        }

        public ClientNotSetException(Throwable cause) {
            super(cause);
        }
    }

    private IFigure _toggle;
    private IFigure _text;
    private IFigure _client;
    private IFigure _textClient;
    private boolean _expanded;
    private final int expansionStyle;
    private List expandListeners;
    private MouseListener mouseUpListener;
    private FocusListener focusToggle;
    
    /**
     * Constructor for ExpandableFigure.
     * 
     * @param style The style, comprised of zero or more of:
     * <ul>
     * <li> INDENT
     * <li> FOCUS_TITLE
     * <li> EXPANDED
     * <li> COMPACT - Keep the width short if possible
     * </ul>
     */
    public ExpandableFigure(int style){
        // Calls super because this class's setLayoutManager ignores every call.
        super.setLayoutManager(new ExpandableLayout());
        expansionStyle = style;
        _expanded = (style & EXPANDED) != 0;
    }

    /**
     * Gets the textClient
     * @return
     */
    public IFigure getTextClient() {
        return _textClient;
    }

    /**
     * Sets the textClient
     * @param textClient
     */
    public void setTextClient(IFigure textClient) {
        if(_textClient != null){
            super.remove(_textClient);
        }
        
        _textClient = textClient;
        if (_textClient != null){
            // Added as the last child; passing null just removes the old text client.
            super.add(_textClient, null, -1);
        }
    }

    /**
     * Ignored; the figure always uses its own layout.
     * 
     * @param manager The layout manager, which is not used.
     * 
     * @see org.eclipse.draw2d.Figure#setLayoutManager(org.eclipse.draw2d.LayoutManager)
     */
    @Override
    public void setLayoutManager(LayoutManager manager) {
        //Do nothing
    }

    
    
    /**
     * Returns true if the figure is expanded, and false otherwise.
     * @return
     */
    public boolean isExpanded() {
        return _expanded;
    }

    /**
     * Sets whether or not the client figure is expanded
     * 
     * @param expanded
     */
    synchronized public void setExpanded(boolean expanded) throws ClientNotSetException {
        // An unchanged state returns without notifying listeners. Otherwise the change goes
        // through internalToggle, which ignores it when the figure is disabled.
        if(_expanded == expanded){
            //Already set
            return;
        }
        
        internalToggle();
    }

    /**
     * Gets the client
     * @return
     */
    public IFigure getClient() {
        return _client;
    }

    /**
     * Sets the client
     * @param client
     */
    synchronized public void setClient(IFigure client) throws ClientNotSetException {
        // With a null client the old one has already been removed when the exception is thrown,
        // leaving no client set.
        if(_client != null){
            super.remove(_client);
        }
        
        _client = client;
        assertClientSet();
        super.add(_client, null, -1);
        // A new client starts with the figure's current expanded state.
        _client.setVisible(isExpanded());
    }

    /**
     * Gets the title text figure for the expandable figure.
     * @return The IFigure used to display the title text.
     */
    protected IFigure getTextFigure() {
        return _text;
    }

    /**
     * Sets the title figure for the expandable figure.
     * @param textFigure The IFigure for the title text.
     */
    protected void setTextFigure(IFigure textFigure) {
        boolean titleFocuses = (expansionStyle & FOCUS_TITLE) != 0;
        if(_text != null){
            stopListeningTo(_text);
            // FOCUS_TITLE is final, so this matches whether the listener was added.
            if(!titleFocuses){
                _text.removeFocusListener(focusToggle);
            }
            super.remove(_text);
        }
        
        _text = textFigure;
        
        if(_text != null){
            super.add(_text, null, -1);
            listenTo(_text);
            // Without FOCUS_TITLE the title is skipped in traversal, and focus it still gets is
            // passed on to the toggle.
            if(!titleFocuses){
                _text.setFocusTraversable(false);
                if(focusToggle == null){
                    focusToggle = new FocusToggle();
                }
                _text.addFocusListener(focusToggle);
            }
        }

    }
    private class FocusToggle extends FocusListener.Stub {
        public void focusGained(FocusEvent e) {
            if(_toggle != null){
                _toggle.requestFocus();
            }
        }
    }



    /**
     * Gets the toggle figure for the expandable figure.
     * @return The IFigure for the toggle image.
     */
    protected IFigure getToggle() {
        return _toggle;
    }

    /**
     * Sets the toggle figure for the expandable figure.
     * @param toggle The IFigure for the toggle image.
     */
    protected void setToggle(IFigure toggle) {
        if(_toggle != null){ 
            if(_toggle instanceof IExpandListener){
                removeExpandListener((IExpandListener) _toggle);
            }
            stopListeningTo(_toggle);
            remove(_toggle);
        }

        _toggle = toggle; 

        if(_toggle != null){
            listenTo(_toggle);
            super.add(_toggle, null, -1);
            // A toggle that is an expand listener is told of every state change; a replaced toggle
            // is unregistered above.
            if(_toggle instanceof IExpandListener){
                addExpandListener((IExpandListener) _toggle);
            }
        }

    }

    /**
     * @return The line that separates the title from the client, or null if there is none.
     */
    protected IFigure getSeparator() {
        return null;
    }

    /**
     * Override this to incorporate a description into your figure.
     * 
     * @return an IFigure which contains the description of the client
     */
    protected IFigure getDescriptionFigure() {
        return null;
    }

    private void assertClientSet() {
        if (_client == null)
            throw new ClientNotSetException();
    }

    /**
     * Adds an expand listener to this figure.
     * @param listener The listener to be registered for this figure.
     */
    public void addExpandListener(IExpandListener listener){
        // Duplicates are kept and notified once per registration, in the order added.
        if(expandListeners == null){
            expandListeners = new Vector();
        }
        expandListeners.add(listener);
    }
    
    /**
     * Removes an expand listener from this figure.
     * @param listener The listener to be removed.
     */
    public void removeExpandListener(IExpandListener listener){
        if(expandListeners != null){
            expandListeners.remove(listener);
        }
    }


    /**
     * Sets the color for the toggle figure, if it implements the IDecorated
     * interface.
     * @param color The color to be set.
     */
    public void setToggleColor(Color color) {
        if(_toggle instanceof IDecorated){
            ((IDecorated)_toggle).setDecorationColor(color);
        } else if (_toggle != null) {
            _toggle.setForegroundColor(color);
        }
    }

    /**
     * Sets the color for the toggle figure, when it is active (the mouse is over it).
     * @param color The color to be set.
     */
    public void setActiveToggleColor(Color color){
        if (_toggle instanceof IDecorated) {
            ((IDecorated) _toggle).setHoverDecorationColor(color);
        }
    }
    
    private void notifyExpandListeners(boolean newState){
        if(expandListeners == null){
            return; //No listeners
        }
        
        ExpandEvent e = new ExpandEvent(this, newState);
        // The Vector iterator is fail-fast, so listeners must not add or remove expand listeners
        // while being notified.
        Iterator iter = expandListeners.iterator();
        while (iter.hasNext()) {
            IExpandListener listener = (IExpandListener) iter.next();
            if (newState) {
                listener.expanded(e);
            } else {
                listener.collapsed(e);
            }
        }
    }

    
    private void listenTo(IFigure fig){
        if (mouseUpListener == null) {
            // One listener is shared by the title and the toggle, so releasing the mouse on either
            // toggles the figure.
            mouseUpListener = new MouseListener.Stub() {
                public void mouseReleased(MouseEvent me) {
                    internalToggle();
                }
            };
        }
        fig.addMouseListener(mouseUpListener);
        fig.setCursor(Cursors.HAND);
    }
    
    private void stopListeningTo(IFigure fig){
        if(mouseUpListener != null){
            fig.removeMouseListener(mouseUpListener);
        }
    }

    /**
     * Toggles the expanded state of the figure and notifies the expand listeners.
     */
    protected void internalToggle() {
        if(!isEnabled()){
            return;
        }

        // Checked before the state flips, so a failure leaves the state unchanged.
        assertClientSet();
        synchronized(this) {
            _expanded = !_expanded;

            _client.setVisible(_expanded);
            IFigure descr = getDescriptionFigure();
            if(descr != null ){
                descr.setVisible(_expanded);
            }
            
            // Visible rows and their sizes change, so the whole tree must be laid out again.
            invalidateTree();
        }
        // Listeners are notified outside the lock.
        notifyExpandListeners(_expanded);
    }

    /**
     * As the styles for the figure indicate, this is how the figure will expand, contract, etc.
     * 
     * 
     * @return The style, comprised of some subset of COMPACT, INDENT, FOCUS_TITLE and EXPANDED
     */
    public int getExpansionStyle() {
        return expansionStyle;
    }
}
