package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A player's profile from a list row: avatar, name, title and id. Left writes mail to the player,
 * right goes back to the return screen (the city map when there is none).
 */
public final class ProfileScreen extends GameScreen {

	private static final int MAIL = 0;

	private static final int BACK = 1;

	private static ProfileScreen instance;

	private BaseScreen returnScreen;

	private int playerId;

	private String name;

	/** The list row of the player, or null when the player is in no loaded list. */
	private Npc player;

	public static ProfileScreen getInstance() {
		if (instance == null) {
			instance = new ProfileScreen();
		}
		return instance;
	}

	/**
	 * Shows the player with this id; the avatar and title come from the rows on the friend list
	 * screen or from the friend list.
	 */
	public final void show(int id, String name) {
		this.playerId = id;
		this.name = name;
		this.player = findRow(id);
		show();
	}

	public final void show() {
		leftCommand = new MenuItem(Strings.mailLabel, MAIL);
		rightCommand = new MenuItem(Strings.backLabel, BACK);
		centerCommand = null;
		Game.scroller.active = false;
		HeaderBar.getInstance().setText(this.name, Game.screenWidth - 40, Game.screenHeight - Game.bottomBarHeight - 10, 1);
		HeaderBar.getInstance().top = 10;
		super.show();
	}

	/** The row of the player on the friend list screen, else in the friend list, else null. */
	static Npc findRow(int id) {
		if (FriendListScreen.friends != null) {
			for (int i = 0; i < FriendListScreen.friends.size(); i++) {
				Object row = FriendListScreen.friends.elementAt(i);
				if (row instanceof Npc && ((Npc) row).id == id) {
					return (Npc) row;
				}
			}
		}
		return FriendListScreen.findFriend(id);
	}

	public final void setReturnScreen(BaseScreen screen) {
		this.returnScreen = screen;
	}

	public final void onCommand(int id) {
		if (id == MAIL) {
			MailScreen.writeTo(this.playerId);
		} else if (id == BACK) {
			returningTo = this.returnScreen;
			if (this.returnScreen == null) {
				CityMapScreen.getInstance().show();
			} else {
				this.returnScreen.show();
			}
		}
	}

	public final void update() {
		if (this.player != null) {
			this.player.advanceAnimation();
		}
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		GameScreen.paintBackground(g);
		HeaderBar header = HeaderBar.getInstance();
		header.paint(g);
		int y = header.top + HeaderBar.titleHeight + BaseScreen.padding;
		g.setClip(Game.centerX - header.width / 2, y, header.width, header.height - HeaderBar.titleHeight - BaseScreen.padding);
		if (this.player != null) {
			y += 40 * BaseScreen.scale;
			this.player.drawAt(g, Game.centerX, y);
			y += BaseScreen.padding;
		}
		Game.titleFont.drawString(g, this.name, Game.centerX, y, Graphics.HCENTER | Graphics.TOP);
		y += Game.titleFont.height() + BaseScreen.padding;
		if (this.player != null && this.player.title != null) {
			Game.font.drawString(g, this.player.title, Game.centerX, y, Graphics.HCENTER | Graphics.TOP);
			y += Game.font.height() + BaseScreen.padding;
		}
		Game.font.drawString(g, Strings.idLabel + this.playerId, Game.centerX, y, Graphics.HCENTER | Graphics.TOP);
		super.paint(g);
	}
}
