/*
 * Callbacks for the game-session lifecycle, ticks, pausing, item lists, moves with message
 * templates, outcomes, hints and skips, plus an elapsed-time query.
 */
package unnamed;

public interface GameListener
{
	public void onEnter();
	public void onExit();
	public void onTick();
	
	public void onResume();
	public void setPaused(boolean newState);
	
	public void setItems(TextRef[] textRs);
	public void onReset();
	public void onFinish();
	public void onMove(Event event, MessageTemplate[] messageTs);
	public void onLose();
	public void onWin();
	public void onHint();
	public void onSkip();
	
	public long getElapsedTime();
}
