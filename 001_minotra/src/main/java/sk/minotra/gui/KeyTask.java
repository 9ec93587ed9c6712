/*
 * Runs one key press or release on its own thread. The target is the top CompositeItem on the
 * owner's stack, or the root when the stack is empty. Keys the target does not handle become
 * events, except that a soft key goes to a BorderItem's side item, and only on press. Afterwards
 * the owner's pending press or release slot is cleared.
 */
package sk.minotra.gui;

/**
 * Used internally.
 */

final class KeyTask extends Thread
{
	private int keyCode;
	private int param;
	private short mode;
	private CompositeItem target;	
	private final Canvas owner;
	
	/**
	 * Used internally.
	 */	
	
	public KeyTask(Canvas owner, short action, int externalCode, int internalCode)
	{
		this.owner = owner;
		this.keyCode = externalCode;
		this.param = internalCode;
		this.mode = action;
		// The target is fixed here, so a stack change before run does not move the key to another
		// item.
		this.target = owner.getStack().size() == 0 ? owner.getRoot() : (CompositeItem)owner.getStack().elementAt(owner.getStack().size()-1);
	}

	/**
	 * Used internally. Mode 0 is a key press, mode 1 a key release.
	 */
	public final void run()
	{
		if(!target.handleKey(mode, keyCode, param))
		{
			// When a BorderItem has the matching side item, soft key releases are dropped.
			if(keyCode == Canvas.LEFT_SOFT_KEY)
			{
				if(target instanceof BorderItem && ((BorderItem)target).getLeftItem() != null)
				{
					if(mode == 0)
						((BorderItem)target).getLeftItem().dispatchEvent(((BorderItem)target).getLeftItem().self(), (short)0);
				}	
				else
					target.dispatchEvent(target.self(), mode == 1 ? (short)9 : (short)8);
			}
			else if(keyCode == Canvas.RIGHT_SOFT_KEY)
			{
				if(target instanceof BorderItem && ((BorderItem)target).getRightItem() != null)
				{
					if(mode == 0)
						((BorderItem)target).getRightItem().dispatchEvent(((BorderItem)target).getRightItem().self(), (short)0);
				}	
				else
					target.dispatchEvent(target.self(), mode == 1 ? (short)11 : (short)10);
			}
			else if(param == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.FIRE_KEY)
				target.dispatchEvent(target.self(), mode == 1 ? (short)14 : (short)15, keyCode, param);
			else
				target.dispatchEvent(target.self(), mode == 1 ? (short)17 : (short)16, keyCode, param);
		}

		// This slot is cleared whether or not the target handled the key.
		if(mode == 1)
			owner.setPendingRelease(null);
		else
			owner.setPendingPress(null);
	}
}
