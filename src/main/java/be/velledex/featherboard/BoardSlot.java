package be.velledex.featherboard;

public class BoardSlot {
	private int priority = Integer.MAX_VALUE;
	private PlayerData3 board = null;
	private String label = "";

	public BoardSlot(PlayerData3 board) {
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

	public PlayerData3 getBoard() {
		return board;
	}

	private void setBoard(PlayerData3 board) {
		this.board = board;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
