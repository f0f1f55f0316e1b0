/*
 * Records the chosen option with Stats under key 1, then closes all open menus.
 */
package unnamed;

final class ItemChoiceCallback implements Action {
  private final int choice;
  
  ItemChoiceCallback(int c) {
    choice = c;
  }
  
  public final void execute() {
    Stats.getInstance().record(1, choice);
    main.Game.closeAll();
  }
}
