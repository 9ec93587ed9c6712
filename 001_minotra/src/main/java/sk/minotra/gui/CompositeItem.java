/*
 * Item that owns an ordered list of child items and routes selection, painting, key and pointer
 * input through them. The children Vector serves as the lock for adding, removing, selecting and
 * pointer handling. Its first and last elements are cached again after each addChild or
 * removeChild. Selection holds one selectable child, moves forward or backward with wrap-around,
 * and hands the request to the parent composite when this one has nothing to select. Painting
 * updates the dirty, visible children and unions their updated rects. A pointer press picks a
 * target that the later drag and release events reuse.
 */
package sk.minotra.gui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class CompositeItem extends Item {
  
    /**
     * Children in insertion order. The pointer handlers test later children first, and this Vector
     * is also the lock object.
     */
    protected Vector children = new Vector();

    /**
     * The child that key events go to. It only ever holds a result of findSelectable or null, so
     * it is never a non-selectable child.
     */
    private Item selected;
    
    /**
     * Value returned by isSelectable. It is false only for composites built with the
     * three-argument constructor, so a parent's selection search passes over them.
     */
    private boolean selectable = true;
    
    private Graphics graphics;

    /**
     * Set by invalidate and cleared at the start of update. If it is set again by the end of
     * update, the composite invalidates itself once more.
     */
    private boolean dirty;

    /**
     * Clip for children without fixed bounds, recomputed on each update. When it is null, those
     * children are not updated.
     */
    private Rect childClip;
  
    private Layout layout = null;

    /**
     * Cached by updateEnds together with lastChild; both are null when there are no children.
     */
    private Item firstChild = null;

    private Item lastChild = null;

    /**
     * The item that accepted the last pointer press, or this composite. Drags go to it, and a
     * release clears it.
     */
    private Item pressedItem;
    
    public CompositeItem(ItemListener renderer, Graphics graphics) {
        super(renderer);
        this.graphics = graphics;
    }

    /**
     * Makes this composite non-selectable, so that a parent's selection search skips it.
     */
    public CompositeItem(ItemListener renderer, Graphics graphics, boolean dynamicBounds) {
        this(renderer, graphics);
        this.selectable = false;
        
    }

    
	/**
	 * Appends the child and makes this composite its parent. When nothing is selected yet, it
	 * selects the first selectable child, searching from index 0, even if the new child itself
	 * cannot be selected.
	 */
	public void addChild(Item item) {
    	synchronized (children) {
    		children.addElement(item);
            item.setParent(this);
            if (selected == null) {

                this.selectNext();

            }
            
            // An invisible child does not trigger a repaint.
            if (item.isVisible()) {
           
                invalidate();

            }
    
            updateEnds();
        }
     
    }

    public Vector getChildren() {
        return children;
    }

    private void updateEnds() {
    	synchronized (children) {
    		if (children.isEmpty()) {
                firstChild = null;
                lastChild = null;
            } else {
                firstChild = (Item) children.elementAt(0);
                lastChild = (Item) children.elementAt(children.size() - 1);
            }
    	}
    }

    public final Item getFirstItem() {
        return firstChild;
    }

    public final Item getLastItem() {
        return lastChild;
    }

   
	public void removeChild(Item item) {
    	if (item == null) {
    		return;
    	}
    	
    	synchronized (children) {
    		// Moves the selection off the child before removing it. For example, with selectable
    		// children A and B and A selected, the selection becomes B.
    		if (selected == item) {
    			selectNext();
    		}
    		
    		if (children.removeElement(item)) {
    			item.setParent(null);
    			invalidate();
    		}
    		// The removed child is still selected here only when the wrap-around in selectNext
    		// came back to it, meaning it was the only selectable child, so the selection is
    		// cleared.
    		if (selected == item) {
    			selected = null;
    		}
    	
    		updateEnds();
    	}
    }

    /**
     * Searches depth-first in child order. A child of the wanted type wins over anything inside
     * it, and a match nested in an earlier composite wins over a later sibling. Returns null when
     * nothing matches.
     */
    public Item getChild(int type) {
        synchronized (children) {
            for (Enumeration e = children.elements(); e.hasMoreElements();) {
            	Item child;
                if ((child = (Item) e.nextElement()).getItemType() == type) {
                    return child;
                }

                if (child instanceof CompositeItem) {
                    if ((child = ((CompositeItem) child).getChild(type)) != null) {
                        return child;
                    }
                }

            }

            return null;
        }
    }

   
    /**
     * Moves the selection to the next selectable child and wraps to the first when it reaches the
     * end. Each change dispatches event 13 on this composite and invalidates it. If there are no
     * children, or no child is selectable and nothing was selected before, the parent composite's
     * selectNext is called instead.
     */
    public final void selectNext() {
    

    	CompositeItem composite = this;
    	Item previous;
    	Item next;
    	int index;

        previous = composite.selected;

        synchronized (composite.children) {
        	if (composite.children.size() == 0) {
        		composite.selected = null;
        		if (composite.getParent() instanceof CompositeItem) {
        			composite.getParent().selectNext();
        		}
        		return;
        	} else if (composite.selected == null || (index = composite.children.indexOf(composite.selected)) == -1) {

        		// select the first selectable child
        		composite.selected = composite.findSelectable(0, 1);

        		// A change is announced. If the search found nothing and nothing was selected
        		// before, the parent composite is asked to move on instead.
        		if (composite.selected != previous) {
        			composite.dispatch(composite.getCanvas(), (short) 13);
        			composite.invalidate();
        		} else if (composite.selected == null && composite.getParent() instanceof CompositeItem) {
        			composite.getParent().selectNext();
        		}

        		return;
        	} else if ((next = composite.findSelectable(index + 1, 1)) == null) {
        		// nothing selectable after the current child: wrap around to the start
        		composite.selected = null;
        		// Example: with A not selectable, B and C selectable and C selected, the search
        		// from index 3 returns null, so this restarts at 0 and lands on B. If C is the
        		// only selectable child, the result equals previous and nothing is dispatched.
        		composite.selected = composite.findSelectable(0, 1);
        		if (composite.selected != previous) {
        			composite.dispatch(composite.getCanvas(), (short) 13);
        			composite.invalidate();
        		}
        	
        	} else {

        	
        		composite.selected = next;
            	if (composite.selected != previous) {
            		composite.dispatch(composite.getCanvas(), (short) 13);
            		composite.invalidate();
            	}

        	}

        }
    }
   
    /**
     * Selects the given child, or, when it cannot be selected, the next selectable child after it.
     * There is no wrap-around, so the selection becomes null if no selectable child follows. Items
     * that are not children of this composite are ignored.
     */
    public final void select(Item item) {
    	Item previous;
    	
    	previous = selected;
    	
    	synchronized (children) {
			if (!children.contains(item)) {
    			return;
    		}
			
			
    		selected = findSelectable(children.indexOf(item),1);
    	
    		if (selected != previous) {
    			dispatch(getCanvas(), (short) 13);
    			invalidate();
    		}
    	}
    }
    
    /**
     * Mirror of selectNext: it searches backward from the current child and wraps to the last
     * selectable child. With no children, or with none selectable and nothing selected before, the
     * parent's selectPrevious is called.
     */
    public final void selectPrevious() {
        CompositeItem composite = this;
        Item previous;

    	Item next;
    	int index;

        previous = composite.selected;

        synchronized (composite.children) {
        	if (composite.children.size() == 0) {
        		composite.selected = null;
        		if (composite.getParent() instanceof CompositeItem) {
        			composite.getParent().selectPrevious();
        		}
        		return;
        	} else if (composite.selected == null || (index = composite.children.indexOf(composite.selected)) == -1) {

        	
        		composite.selected = composite.findSelectable(composite.children.size() - 1, -1);
        
        		if (composite.selected != previous) {
        			
        			composite.dispatch(composite.getCanvas(), (short) 13);
        			composite.invalidate();
        		} else if (composite.selected == null && composite.getParent() instanceof CompositeItem) {
        			composite.getParent().selectPrevious();
        		}

        		return;
        	} else if ((next = composite.findSelectable(index - 1, -1)) == null) {
        		// nothing selectable before the current child: wrap around to the end
        		composite.selected = null;
        		// Example: with selectable children A and B and A selected, the search from index
        		// -1 returns null at once, so this restarts at the last index and selects B.
        		composite.selected = composite.findSelectable(composite.getChildren().size() - 1,-1);
        		if (composite.selected != previous) {

        			composite.dispatch(composite.getCanvas(), (short) 13);
        			composite.invalidate();
        		}
        	
        	} else {

        		composite.selected = next;
            	if (composite.selected != previous) {
            		
                	composite.dispatch(composite.getCanvas(), (short) 13);
            		composite.invalidate();
            	}
        	}
        }
    }

 
  /**
   * Walks from start in steps of increment (1 or -1 in this class) and returns the first
   * selectable child. It returns null once the index leaves the range, so a start of -1 or size()
   * returns null immediately. All callers hold the children lock.
   */
  private Item findSelectable(int start, int increment) {
   

	  for (; start >= 0 && start < children.size(); start += increment) {
	      if (((Item) children.elementAt(start)).isSelectable()) {
	    	  return (Item) children.elementAt(start);
	      }
	      
	      
	  }
	  
	  return null;
  }

  public final Item getSelected() {
        return selected;
    }


    /**
     * Shifts this composite's bounds, and recursively the bounds of every descendant, by the same
     * delta. Leaf children without bounds are skipped. The Rect objects returned by getBounds are
     * changed in place.
     */
    public final void translate(int deltaX, int deltaY) {
		synchronized (children) {
			Item item;
	    	getBounds().x += deltaX;
	        getBounds().y += deltaY;
	

	        for (Enumeration e = children.elements(); e.hasMoreElements();) {
	            if ((item = (Item) e.nextElement()) instanceof CompositeItem) {
	                ((CompositeItem) item).translate(deltaX, deltaY);
	            } else if (item.getBounds() != null) {
	                item.getBounds().x += deltaX;
	                item.getBounds().y += deltaY;
	            }

	        }
		}
	}


    public final void setActive(boolean active) {
       
        super.setActive(active);

        // children is still null if this runs while the superclass constructor executes, because
        // field initializers run after it.
        if (children == null) {
            return;
        }
     
        synchronized (children) {

            for (Enumeration e = children.elements(); e.hasMoreElements();) {
                ((Item) e.nextElement()).setActive(active);
            }
   		
    	}
    }

    public final Graphics getGraphics() {
    	return graphics;
    }

    
	/**
	 * Marks this composite and every child dirty; child composites recurse through this same
	 * override.
	 */
	public final void invalidate() {
    	
        dirty = true;

        super.invalidate();

        // Same guard as in setActive.
        if (children == null) {
            return;
        }

        for (Enumeration e = children.elements(); e.hasMoreElements();) {
            ((Item) e.nextElement()).invalidate();
        }
    }

    /**
     * Paints the dirty, visible children and adds each painted child's updated rect to dirtyRect,
     * which it returns. finishUpdate is called on every child, whether or not it was painted.
     */
    protected final Rect update(Graphics g, Rect clip) {

        dirty = false;
    
        super.update(g, clip);
        
   
        if (getRenderer() == null) {
    
        	// Children are confined to this composite's area: the clip intersected with its
        	// bounds, or with the bounds its renderer reports.
        	childClip = clip.intersection(getBounds());
        } else {
    
        
        	childClip = clip.intersection(getRenderer().getBounds(this));
        }

    	Item item;

        for (Enumeration e = children.elements(); e.hasMoreElements();) {
            if ((item = (Item) e.nextElement()).isDirty() && item.isVisible()) {

                // items with fixed bounds are drawn within their own bounds, the others within the clip
            	if (item.hasFixedBounds()) {
                 
            		if (item.update(g, item.getBounds()) != null) {
                       
            			// The first painted child starts the union with a new Rect, and later
            			// children are merged into it.
            			if (dirtyRect == null) {
            				dirtyRect = new Rect(item.getUpdatedRect());
            			} else {
            				dirtyRect.union(item.getUpdatedRect());
            			}
                	}
                } else {
               
                    // Children without fixed bounds are painted only when childClip exists.
                    if (childClip != null
                                    && item.update(g, childClip) != null) {
                 
                    	if (dirtyRect == null) {
            				dirtyRect = new Rect(item.getUpdatedRect());
            			} else {
            				dirtyRect.union(item.getUpdatedRect());
            			}
                    }
                }
            }

            item.finishUpdate();
        }
   
        // dirty was cleared at the top, so if it is set here, something invalidated this composite
        // during painting, and it is marked for the next pass.
        if (dirty) {
           invalidate();
        }
    
     
        return dirtyRect;
    }

    /**
     * True when this item or any direct child is dirty; child composites look further down through
     * this same override.
     */
    public final boolean isDirty() {
    	if (super.isDirty()) {
    		return true;
    	}
        for (Enumeration e = children.elements(); e.hasMoreElements();) {
        	if (((Item) e.nextElement()).isDirty()) {
        		return true;
        	}
            
    	}
    	return false;
    }

    protected final void onShow() {
        showChildren(true);
    }

    protected final void onHide() {
        showChildren(false);
    }

    /**
     * Applies show or hide to the children. This composite's own Item hide hook runs on every
     * hide, and also on show when the composite has fixed bounds.
     */
    private void showChildren(boolean show) {

        if (!show || (show && hasFixedBounds())) {
            super.onHide();
        }

        Item item = null;

        for (Enumeration e = children.elements(); e.hasMoreElements();) {
            // Composite children always receive the hook; leaves receive it only when they are
            // visible and the same fixed-bounds rule applies. A leaf has no show hook.
            if ((item = (Item) e.nextElement()) instanceof CompositeItem
                            || (item.isVisible() && (!show || (show && item.hasFixedBounds())))) {
     
                if (!show) {
                    item.onHide();
                } else if (item instanceof CompositeItem) {
                    ((CompositeItem) item).onShow();
                }

            }
        }
    }

    /**
     * Key events go only to the selected child; with nothing selected, they are reported as not
     * handled.
     */
    public boolean handleKey(short type, int keyCode, int gameAction) {

        if (selected != null) {
            return selected.handleKey(type, keyCode, gameAction);
        }

        return false;
    }

    public final boolean isSelectable() {
        return selectable;
    }
    
    /**
     * Walks the children from last to first, giving focus to the child that took the press and
     * clearing it on the others. The release goes to the first child under the point that accepts
     * it, and the walk stops there, so earlier children keep their focus state. If no child
     * accepts, this composite handles the release itself when it has a canvas and its bounds
     * contain the point. The pressed target is always cleared, and true is returned.
     */
    public final boolean pointerReleased(int y, int x) {
    	Item item = null;
    	boolean itemFound = false;
   
    	
    	synchronized (children) {
    		for (int i = children.size() -1; i >= 0; i--) {
    			if ((item = (Item) children.elementAt(i)) == pressedItem) {
    			
    				item.setFocused(true);
    				
    			} else {
    		
    				
    				item.setFocused(false);
    			}
    		
    			if (item.getBounds() == null || !item.getBounds().contains(y, x)) {
    				continue;
    			}
    			itemFound = item.pointerReleased(y, x);
    		
    		
    			if (itemFound) {
    				break;
    			}
    		}
    	
    		if (!itemFound && getCanvas() != null && getBounds() != null && getBounds().contains(y, x)) {
    		
    			if (this == pressedItem) {
    				super.setFocused(true);
    			} else {
    				super.setFocused(false);
    			}
    			
    			super.pointerReleased(y, x);
    			
    		}	
    		
    		
    	}
    	pressedItem = null;
		return true;
    }
    /**
     * Offers the press to children from last to first, among those whose bounds contain the point;
     * the first child that accepts becomes pressedItem. Otherwise this composite takes the press
     * when it has a canvas and its bounds contain the point. It always returns true, so an
     * enclosing CompositeItem stops searching here whenever this composite's bounds contain the
     * point.
     */
    public final boolean pointerPressed(int y, int x) {
    	Item item = null;
    	boolean itemFound = false;
    	
    	synchronized (children) {
    		for (int i = children.size() -1; i >= 0; i--) {
    			if ((item = (Item) children.elementAt(i)).getBounds() == null || !item.getBounds().contains(y, x)) {
    				continue;
    			}
    			itemFound = item.pointerPressed(y, x);
    			
    			if (itemFound) {
    				pressedItem = item;
    				break;
    			}
    		}
    	
    		if (!itemFound && getCanvas() != null && getBounds() != null && getBounds().contains(y, x)) {
    			super.pointerPressed(y, x);
    			pressedItem = this;
    		}	
    		
    		
    	}
		return true;
    }
    /**
     * Sends drags to whatever took the press: Item's handler when that was this composite,
     * otherwise the child. Nothing happens when no press is pending.
     */
    public final boolean pointerDragged(int y, int x) {
    	if (pressedItem == this) {
    	super.pointerDragged(y,x);
    	} else if ( pressedItem != null) {
    		pressedItem.pointerDragged(y, x);
    		
    	}
    	return true;
    }

    public final Layout getLayout() {
    
        return layout;
    }

    public final void setLayout(Layout layout) {
 
        this.layout = layout;
    }
    /**
     * add, getItems, getFocused and getFocusedItem are alternate names for addChild, getChildren
     * and getSelected.
     */
    public void add(Item item) {
        addChild(item);
    }

    public Vector getItems() {
        return children;
    }

    public final Item getFocused() {
        return selected;
    }

    public final Item getFocusedItem() {
        return selected;
    }

    /**
     * show and hide only move the selection forward and backward; they do not call the onShow or
     * onHide hooks.
     */
    public final void show() {
        selectNext();
    }

    public final void hide() {
        selectPrevious();
    }
}
