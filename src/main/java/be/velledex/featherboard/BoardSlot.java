package be.velledex.featherboard;

public class BoardSlot {
	private int priority = Integer.MAX_VALUE;
	private BoardObjective board = null;
	private String label = "";

	public BoardSlot(BoardObjective board) {
		setBoard(board);
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		applyPriority(priority, true);
	}

	/**
	 * Apply priority to this slot via board
	 * 
	 * @param priority
	 */
	public void applyPriority(int priority, boolean triggerEvent) {
		// With the guard set, only the board is updated
		if (FlowGuard.getGuard() == null) {
			this.priority = priority;
			if (!triggerEvent)
				return;
		}
		getBoard().setCounter(getLabel(), priority);
	}

	public BoardObjective getBoard() {
		return board;
	}

	private void setBoard(BoardObjective board) {
		this.board = board;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
