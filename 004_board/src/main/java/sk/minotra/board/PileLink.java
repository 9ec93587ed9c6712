package sk.minotra.board;

/**
 * A pyramid slot's place among its neighbours, by slot index, -1 for none: the parents are the
 * slots above that its card covers in part, the children the slots below that cover it. A slot
 * can be played once both children have left.
 */
public final class PileLink {
	/** The slot's index; -1 once its card has left. */
	public int index;
	public int leftParent, rightParent, leftChild, rightChild;

	public PileLink(int index) {
		this.index = index;
		leftParent = rightParent = leftChild = rightChild = -1;
	}

	public void link(int leftParent, int rightParent, int leftChild, int rightChild) {
		this.leftParent = leftParent;
		this.rightParent = rightParent;
		this.leftChild = leftChild;
		this.rightChild = rightChild;
	}

	public PileLink copy() {
		PileLink link = new PileLink(index);
		link.link(leftParent, rightParent, leftChild, rightChild);
		return link;
	}
}
